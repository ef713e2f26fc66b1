/*
 * Base for scored rules; every rule starts at negative infinity until setScore is called.
 */
package up;

public abstract class Rule {
    private double score = Double.NEGATIVE_INFINITY;

    public abstract int getLHS();
    
    public double getScore() {
        return score;
    }
    
    public void setScore(double score) {
        this.score = score;
    }
}
