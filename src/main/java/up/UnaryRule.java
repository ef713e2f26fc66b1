package up;

/**
 * A CNF unary rule <code>a -> b</code>.
 */
public class UnaryRule extends Rule {
	
	/** The left-hand side symbol index. */
	private final int lhs;
	
	/** The right-hand side symbol index. */
	private final int rhs;

	
	/**
	 * Constructs a unary rule.
	 * 
	 * @param lhs The left-hand side symbol index.
	 * @param rhs The right-hand side symbol index.
	 */
	public UnaryRule(int lhs, int rhs) {
		this.lhs = lhs;
		this.rhs = rhs;
	}
	
	
	/**
	 * Returns the left-hand side symbol index of this rule.
	 * 
	 * @return The left-hand side symbol index of this rule.
	 */
	@Override
	public int getLHS() {
		return lhs;
	}
	
	
	/**
	 * Returns the right-hand side symbol index of this rule.
	 * 
	 * @return The right-hand side symbol index of this rule.
	 */
	public int getRHS() {
		return rhs;
	}


	/**
	 * {@inheritDoc}.
	 */
	@Override
	public boolean equals(Object obj) {
		// Equal only for the exact same class with the same lhs and rhs, so subclasses never
		// compare equal to a UnaryRule.
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final UnaryRule other = (UnaryRule) obj;
		if (this.lhs != other.lhs) {
			return false;
		}
		if (this.rhs != other.rhs) {
			return false;
		}
		return true;
	}


	/**
	 * {@inheritDoc}.
	 */
	@Override
	public int hashCode() {
		int hash = 3;
		// Combines both indices in order, so a -> b and b -> a usually give different hashes;
		// overflow just wraps, as int arithmetic does in Java.
		hash = 43 * hash + lhs;
		hash = 43 * hash + rhs;
		return hash;
	}
}
