/*
 * Holds a binary rule as three integer codes, a left-hand category and two right-hand categories,
 * and gives it value equality so that equal rules collapse into one instance when stored in a
 * hash-based index.
 */
package up;

public class BinaryRule extends Rule {

    private final int lhs;
    private final int rhs1;
    private final int rhs2;

    public BinaryRule(final int lhs, final int rhs1, final int rhs2) {
        this.lhs = lhs;
        this.rhs1 = rhs1;
        this.rhs2 = rhs2;
    }

    @Override
    public int getLHS() {
        return lhs;
    }

    public int getRHS1() {
        return rhs1;
    }

    public int getRHS2() {
        return rhs2;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        // Comparing exact classes keeps a BinaryRule from equalling an instance of any other
        // class, even one with the same codes.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final BinaryRule other = (BinaryRule) obj;
        if (this.lhs != other.lhs) {
            return false;
        }
        if (this.rhs1 != other.rhs1) {
            return false;
        }
        if (this.rhs2 != other.rhs2) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 89 * hash + this.lhs;
        hash = 89 * hash + this.rhs1;
        hash = 89 * hash + this.rhs2;
        return hash;
    }

}
