/*
 * Records how a chart entry was derived, as a tree of rule applications: a preterminal rule ends a
 * branch, a unary rule links one child backpointer and a binary rule links two. extract walks this
 * structure depth first and rebuilds the labelled parse tree, turning category and word codes back
 * into strings through the grammar.
 */
package up;

public class Backpointer {
    
    private final Rule rule;
    private final Backpointer pointerL;
    private final Backpointer pointerR;
    
    public Backpointer(final PreterminalRule rule) {
        this.rule = rule;
        this.pointerL = null;
        this.pointerR = null;
    }
    
    public Backpointer(final UnaryRule rule, final Backpointer preterminal) {
        assert preterminal != null;
        this.rule = rule;
        this.pointerL = preterminal;
        this.pointerR = null;
    }
    
    public Backpointer(final BinaryRule rule,
                       final Backpointer leftSubtree,
                       final Backpointer rightSubtree) {
        assert leftSubtree != null;
        assert rightSubtree != null;
        this.rule = rule;
        this.pointerL = leftSubtree;
        this.pointerR = rightSubtree;
    }
    
    public Rule getRule() {
        return rule;
    }
    
    public Backpointer getPointerL() {
        return pointerL;
    }
    
    public Backpointer getPointerR() {
        return pointerR;
    }
    
    /**
     * Extracts a single optimal tree from this backpointer.
     */
    public Tree extract(final Grammar grammar) {
        final Tree tree = new Tree(grammar.getCategory(rule.getLHS()));
        // Rule kinds are told apart by exact runtime class, so a rule of any other class yields a
        // node with no subtrees; a preterminal adds one leaf labelled with its word.
        if (rule.getClass() == PreterminalRule.class) {
            final PreterminalRule preterminalRule = (PreterminalRule)rule;
            final String label = grammar.getWord(preterminalRule.getRHS());
            tree.addAsRightmostSubtree(new Tree(label));
        }
        if (rule.getClass() == UnaryRule.class) {
            tree.addAsRightmostSubtree(pointerL.extract(grammar));
        }
        if (rule.getClass() == BinaryRule.class) {
            tree.addAsRightmostSubtree(pointerL.extract(grammar));
            tree.addAsRightmostSubtree(pointerR.extract(grammar));
        }
        return tree;
    }
    
}
