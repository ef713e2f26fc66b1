/*
 * Shared TreeHandler whose init, next and exit all do nothing; getInstance creates it on the first
 * call and returns that same object afterwards.
 */
package up;

public class NullTreeHandler implements TreeHandler {
    private static NullTreeHandler instance = null;
    
    private NullTreeHandler() {
    }
    
    public static NullTreeHandler getInstance() {
        if (instance == null) {
            instance = new NullTreeHandler();
        }
        return instance;
    }
    
    public void init() {
    }

    public void next(Tree tree) {
    }

    public void exit() {
    }
}
