/*
 * Rule rewriting a category code into a single word code. equals and hashCode use only these two
 * codes, not the inherited score, so two rules that differ only in score are equal; the getClass
 * test means no subclass instance ever equals one of this class.
 */
package up;

public class PreterminalRule extends Rule {
    private final int lhs;
    private final int rhs;
    
    public PreterminalRule(int lhs, int rhs) {
        this.lhs = lhs;
        this.rhs = rhs;
    }
    
    @Override
    public int getLHS() {
        return lhs;
    }
    
    public int getRHS() {
        return rhs;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PreterminalRule other = (PreterminalRule) obj;
        if (this.lhs != other.lhs) {
            return false;
        }
        if (this.rhs != other.rhs) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 43 * hash + this.lhs;
        hash = 43 * hash + this.rhs;
        return hash;
    }
}
