/*
 * Reads bracketed tree text character by character, building nodes on a stack and handing each
 * complete outermost tree to the handler. The one-file read wraps a single file in handler init
 * and exit. The ranged read collects files named wsj_NNNN.mrg with NNNN in range, sorts them and
 * reads them all between one init and one exit.
 */
package up;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class PennTreebankReader {
    public static final String ROOT_LABEL = "ROOT";
    
    private TreeHandler handler;
    
    public PennTreebankReader(TreeHandler handler) {
        this.handler = handler;
    }
    
    private void readInternal(File file) throws FileNotFoundException, IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            // Open nodes, innermost first; this stack and readLabel persist across lines, so one
            // tree may span many lines.
            Deque<Tree> trees = new LinkedList<Tree>();
            boolean readLabel = false;
        
            String line;
            while ((line = reader.readLine()) != null) {
                int indexL = 0;
                int indexR = 0;
                while (indexR < line.length()) {
                    char c = line.charAt(indexR);
                    if (Character.isWhitespace(c)) {
                        indexR++;
                        indexL = indexR;
                    } else if (c == '(') {
                        indexR++;
                        // Each node starts labeled ROOT; in '( (S ...) )' the outer '(' is
                        // followed by another '(' rather than a token, so that node keeps ROOT.
                        trees.addFirst(new Tree(ROOT_LABEL));
                        readLabel = true;
                        indexL = indexR;
                    } else if (c == ')') {
                        indexR++;
                        Tree tree = trees.removeFirst();
                        // An empty stack after closing means the node was outermost, so it is
                        // complete.
                        if (trees.isEmpty()) {
                            handler.next(tree);
                        } else {
                            trees.getFirst().addAsRightmostSubtree(tree);
                        }
                        indexL = indexR;
                    } else {
                        // A token ends at whitespace, a parenthesis or the end of the line, and
                        // the inner check keeps charAt in range; in '(NN dog)', 'NN' becomes the
                        // label and 'dog' a leaf.
                        while (indexR < line.length() && !Character.isWhitespace(c) && c != '(' && c != ')') {
                            indexR++;
                            if (indexR < line.length()) {
                                c = line.charAt(indexR);
                            }
                        }
                        String text = line.substring(indexL, indexR);
                        if (readLabel) {
                            assert text.length() > 0;
                            trees.getFirst().setLabel(text);
                            readLabel = false;
                        } else {
                            trees.getFirst().addAsRightmostSubtree(new Tree(text));
                        }
                        indexL = indexR;
                    }
                }
            }
        } finally {
            // Closing in finally releases the file even if the handler throws.
            reader.close();
        }
    }
    
    public void read(File file) throws FileNotFoundException, IOException {
        handler.init();
        readInternal(file);
        handler.exit();
    }
    
    public void read(File root, int from, int to) throws FileNotFoundException, IOException {
        FileFilter filter = new MyFileFilter(from, to);
        List<File> files = new ArrayList<File>();
        Deque<File> agenda = new LinkedList<File>();
        agenda.addLast(root);
        while (!agenda.isEmpty()) {
            // The agenda is used as a stack, giving depth-first order; the sort below makes
            // directory listing order irrelevant.
            File next = agenda.removeLast();
            // The filter rejects anything that is not a file, so directories reach the branch
            // below and are expanded.
            if (filter.accept(next)) {
                files.add(next);
            } else if (next.isDirectory()) {
                for (File child : next.listFiles()) {
                    agenda.addLast(child);
                }
            }
        }
        Collections.sort(files);
        handler.init();
        for (File file : files) {
            readInternal(file);
        }
        handler.exit();
    }
    
    private static class MyFileFilter implements FileFilter {
        private final int lo;
        private final int hi;
        
        public MyFileFilter(int lo, int hi) {
            this.lo = lo;
            this.hi = hi;
        }
        
        public boolean accept(File file) {
            if (!file.isFile()) {
                return false;
            }
            String name = file.getName();
            if (!name.startsWith("wsj_") || !name.endsWith(".mrg")) {
                return false;
            }
            try {
                // The prefix and suffix guarantee at least 8 characters, so this substring stays
                // in range: wsj_0231.mrg gives 231, while wsj_1.mrg gives '1.mr', which fails to
                // parse and is rejected.
                int number = Integer.parseInt(name.substring(4, 8));
                return lo <= number && number <= hi;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }
}
