/*
 * Holds one score per category for each span from min to max, indexed by start and span length, so
 * row i holds only lengths 0 to nTokens - i; unset cells read 0.0.
 */
package up;

public class ScoreChart {
    private final double[][][] chart;
    
    public ScoreChart(int nCategories, int nTokens) {
        chart = new double[nTokens + 1][][];
        for (int i = nTokens; i >= 0; i--) {
            chart[i] = new double[nTokens + 1 - i][nCategories];
        }
    }
    
    public double get(int cat, int min, int max) {
        return chart[min][max - min][cat];
    }
    
    public void set(int cat, int min, int max, double score) {
        chart[min][max - min][cat] = score;
    }
}
