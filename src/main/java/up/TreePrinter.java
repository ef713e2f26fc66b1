package up;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Prints trees to a text file.
 */
public class TreePrinter extends DefaultTreeHandler {

    /** The underlying writer. */
    private final PrintWriter writer;
    
    /** Should the writer be closed? */
    private final boolean close;


    /**
     * Constructs a tree printer to the {@link System#out standard output}.
     */
    public TreePrinter() {
        // Standard output uses autoflush and is never closed by exit, since the stream is shared.
        writer = new PrintWriter(System.out, true);
        close = false;
    }


    /**
     * Constructs a tree printer for the specified text file.
     *
     * @param file the file.
     * @throws IOException if an file error occurs.
     */
    public TreePrinter(File file) throws IOException {
        writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
        close = true;
    }


    /**
     * Prints the specified tree.
     *
     * @param tree the tree.
     */
    @Override
    public void next(Tree tree) {
        writer.println(tree);
        super.next(tree);
    }


    /**
     * Closes the underlying file.
     */
    @Override
    public void exit() {
        // Only a writer this class opened on a file is closed; the file output is buffered, so
        // skipping exit can lose trees.
        if (close)
            writer.close();
        super.exit();
    }

}
