package up;

/**
 * Counts and reports the number of handled trees.
 */
public class TreeCounter extends DefaultTreeHandler {
    
    /** How often progress information is reported. */
    private final int interval;
    
    /** The number of trees counted so far. */
    private int count;


    /**
     * Constructs a handler that reports progress information
     * every <code>interval</code> trees.
     *
     * @param interval how often progress information is reported.
     */
    public TreeCounter(int interval) {
        this.interval = interval;
    }


    /**
     * Constructs a handler that reports progress information every 1000 trees.
     */
    public TreeCounter() {
        this(1000);
    }


    /**
     * Reports the initialization.
     */
    @Override
    public void init() {
        System.err.print("read:");
        super.init();
    }


    /**
     * Reports progress every <code>interval</code> trees.
     *
     * @param tree the tree.
     */
    @Override
    public void next(Tree tree) {
        count++;
        // Prints the running count each time it reaches a multiple of interval, for example " 1000
        // 2000" with the default. An interval of 0 makes this throw an ArithmeticException.
        if (count % interval == 0) {
            System.err.print(" ");
            System.err.print(count);
        }
        super.next(tree);
    }


    /**
     * Reports the total number of trees counted.
     */
    @Override
    public void exit() {
        // The final total is printed after the delegated exit, on the same stderr line as the
        // progress counts.
        super.exit();
        System.err.print(" ");
        System.err.println(count);
    }

}
