package up;

/**
 * A tree predicate.
 */
public interface TreePredicate {
    
    /**
     * Reports whether this predicate applies to the specified tree.
     *
     * @param tree the tree to consider.
     * @return <code>true</code> if this predicate applies;
     * <code>false</code> otherwise.
     */
    public boolean applies(Tree tree);

}
