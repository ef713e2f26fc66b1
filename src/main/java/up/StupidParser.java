/*
 * Builds a tree for any word list using only the root category. Each word goes under its own
 * root-labeled node, then the last two trees are joined repeatedly, so words a b c nest as a (b
 * c), and one more root node wraps the result.
 */
package up;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class StupidParser implements Parser {
    private final Grammar grammar;
    
    public StupidParser(Grammar grammar) {
        this.grammar = grammar;
    }

    public Tree getBestParse(List<String> words) {
        String rootSymbol = grammar.getCategory(grammar.getRootCode());
        Deque<Tree> trees = new LinkedList<Tree>();
        Tree root = new Tree(rootSymbol);
        
        // Push all the nodes on the stack.
        for (String token : words) {
            Tree tagNode = new Tree(rootSymbol);
            Tree tokenNode = new Tree(token);
            tagNode.addAsRightmostSubtree(tokenNode);
            trees.addLast(tagNode);
        }
        
        // Put them all together.
        while (trees.size() > 1) {
            Tree subtree1 = trees.removeLast();
            Tree subtree0 = trees.removeLast();
            Tree tree = new Tree(rootSymbol);
            tree.addAsRightmostSubtree(subtree0);
            tree.addAsRightmostSubtree(subtree1);
            trees.addLast(tree);
        }
        
        // Needs at least one word: with none the deque is empty here and removeLast throws
        // NoSuchElementException.
        root.addAsRightmostSubtree(trees.removeLast());
        return root;
    }
}
