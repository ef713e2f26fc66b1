package up;

/**
 * A tree handler.
 */
public interface TreeHandler {

    /**
     * Initializes this handler.
     */
    public void init();


    /**
     * Handles the specified tree.
     *
     * @param tree the tree to be handled.
     */
    public void next(Tree tree);


    /**
     * Finalizes this handler.
     */
    public void exit();

}
