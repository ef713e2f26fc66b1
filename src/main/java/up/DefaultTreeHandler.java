/*
 * Base for a chain of tree handlers: each of init, next and exit passes the call on to the
 * successor, so a subclass overrides a step, does its own work and calls super to keep the chain
 * going.
 */
package up;

/**
 * Default tree handler which forwards all method calls to a successor handler.
 */
public class DefaultTreeHandler implements TreeHandler {

    private TreeHandler successor;

    public DefaultTreeHandler(final TreeHandler successor) {
        this.successor = successor;
    }

    public DefaultTreeHandler() {
        successor = NullTreeHandler.getInstance();
    }

    public TreeHandler getSuccessor() {
        return successor;
    }

    public void setSuccessor(final TreeHandler handler) {
        assert handler != null;
        successor = handler;
    }

    @Override
    public void init() {
        successor.init();
    }

    @Override
    public void next(final Tree tree) {
        successor.next(tree);
    }

    @Override
    public void exit() {
        successor.exit();
    }

}
