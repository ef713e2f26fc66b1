/*
 * Declares enter and leave callbacks, each given a Tree.
 */
package up;

public interface TraversalHandler {
    void enter(Tree tree);
    void leave(Tree tree);
}
