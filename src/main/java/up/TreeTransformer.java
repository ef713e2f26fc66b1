package up;

/**
 * A tree transformer.
 */
public interface TreeTransformer {
    
    /**
     * Returns a transformed copy of the specified tree.
     * The original tree remains unchanged.
     *
     * @param tree the tree.
     * @return the transformation.
     */
    public Tree transform(Tree tree);


}
