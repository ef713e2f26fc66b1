package up;

/**
 * A packed backpointer chart which maps tuples of the form
 * (category, min, max) to backpointers.
 */
public class BackpointerChart {
    
    private final Backpointer[][][] chart;
    
    public BackpointerChart(final int nCategories, final int nTokens) {
        // Triangular storage: row min holds spans of length 0 through nTokens - min, so 4 tokens
        // give rows of 5, 4, 3, 2 and 1 entries.
        chart = new Backpointer[nTokens + 1][][];
        for (int i = nTokens; i >= 0; --i) {
            chart[i] = new Backpointer[nTokens + 1 - i][nCategories];
        }
    }
    
    public Backpointer get(final int cat, final int min, final int max) {
        // Requires min <= max <= nTokens; the span length max - min selects the column.
        return chart[min][max - min][cat];
    }
    
    public void set(final int cat, final int min, final int max, final Backpointer bp) {
        chart[min][max - min][cat] = bp;
    }
    
}
