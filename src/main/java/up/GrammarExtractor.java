/*
 * Builds a probabilistic grammar from a stream of training trees passed through the handler chain.
 * init creates a fresh grammar seeded with fixed counts for five UNK preterminal rules, next walks
 * each tree and counts every rule it contains, and exit seals the grammar and turns the counts
 * into relative frequencies per left-hand category. getGrammar returns a finished grammar only
 * after exit, and next before init fails because no grammar exists yet.
 */
package up;

/**
 * A tree handler which builds a probabilistic grammar. The grammar only
 * supports unary/binary branching trees. Preterminal symbols represent
 * part-of-speech symbols, and each preterminal rule (X, w) implies that the
 * word w has a part-of-speech X. The grammar also supports unknown words that
 * belong to the "UNK" symbol and whose part-of-speech symbols are fixed.
 */
public class GrammarExtractor extends DefaultTreeHandler {

    private static final String UNKNOWN = "UNK";

    private Grammar grammar;

    public Grammar getGrammar() {
        return grammar;
    }

    @Override
    public void init() {
        grammar = new Grammar();
        // These seeded values go into the same per-category totals as counts taken from trees, so
        // they are normalized the same way.
        grammar.addPreterminalRule("CD", UNKNOWN).setScore(696);
        grammar.addPreterminalRule("JJ", UNKNOWN).setScore(1184);
        grammar.addPreterminalRule("NN", UNKNOWN).setScore(1308);
        grammar.addPreterminalRule("NNP", UNKNOWN).setScore(1799);
        grammar.addPreterminalRule("NNS", UNKNOWN).setScore(724);
        super.init();
    }

    @Override
    public void next(Tree tree) {
        // Counts this tree's rules before passing it down the chain.
        tree.traverseLeftToRight(new Handler());
        super.next(tree);
    }

    @Override
    public void exit() {
        // Sealed before normalizing; from here on no rule can be added, so the totals below cover
        // every rule.
        grammar.seal();

        // normalize the rule counts into relative frequencies per left-hand side
        double[] ruleCountsByLHS = new double[grammar.getNCategories()];
        for (final PreterminalRule rule : grammar.getPreterminalRules()) {
            ruleCountsByLHS[rule.getLHS()] += rule.getScore();
        }
        for (final UnaryRule rule : grammar.getUnaryRules()) {
            ruleCountsByLHS[rule.getLHS()] += rule.getScore();
        }
        for (final BinaryRule rule : grammar.getBinaryRules()) {
            ruleCountsByLHS[rule.getLHS()] += rule.getScore();
        }

        // Dividing by the total for the rule's left-hand category makes each category's scores sum
        // to 1, e.g. X -> Y counted 3 times and X -> Y Z once give 0.75 and 0.25. Every counted
        // rule has a score of at least 1, so no total used here is zero.
        for (final PreterminalRule rule : grammar.getPreterminalRules()) {
            rule.setScore(rule.getScore() / ruleCountsByLHS[rule.getLHS()]);
        }
        for (final UnaryRule rule : grammar.getUnaryRules()) {
            rule.setScore(rule.getScore() / ruleCountsByLHS[rule.getLHS()]);
        }
        for (final BinaryRule rule : grammar.getBinaryRules()) {
            rule.setScore(rule.getScore() / ruleCountsByLHS[rule.getLHS()]);
        }

        super.exit();
        System.err.format("Extracted a grammar with %d categories, %d words, and %d rules.%n",
                grammar.getNCategories(), grammar.getNWords(), grammar.getNRules());
    }

    private class Handler implements TraversalHandler {

        @Override
        public void enter(Tree tree) {
            if (!tree.isTerminal()) {
                // labels[0] is this node's category and labels[1..] its children's labels in
                // order; for a preterminal labels[1] is the word.
                final String[] labels = new String[tree.getNSubtrees() + 1];
                labels[0] = tree.getLabel();
                int i = 1;
                for (final Tree subtree : tree.getSubtrees()) {
                    labels[i] = subtree.getLabel();
                    assert labels[i] != null;
                    assert labels[i].length() > 0;
                    i++;
                }
                // A node with one terminal child becomes a word rule; any other node with one or
                // two children becomes a category rule, and three or more children stop extraction
                // with an exception. Terminal nodes add no rule.
                if (isPreterminal(tree)) {
                    PreterminalRule rule = grammar.addPreterminalRule(labels[0], labels[1]);
                    updateCount(rule);
                } else {
                    switch (tree.getNSubtrees()) {
                        case 1:
                            UnaryRule rule = grammar.addUnaryRule(labels[0], labels[1]);
                            updateCount(rule);
                            break;
                        case 2:
                            BinaryRule rule2 = grammar.addBinaryRule(labels[0], labels[1], labels[2]);
                            updateCount(rule2);
                            break;
                        default:
                            throw new RuntimeException("Can only process unary or binary branching trees.");
                    }
                }
            }
        }

        @Override
        public void leave(Tree tree) {}

        private boolean isPreterminal(final Tree tree) {
            return tree.getNSubtrees() == 1 && tree.getSubtrees().getFirst().isTerminal();
        }

    }

    private static void updateCount(Rule rule) {
        double count = rule.getScore();
        if (count < 0) {
            rule.setScore(1.0); // a negative score marks a rule that has not been counted yet
        } else {
            rule.setScore(count + 1);
        }
    }
}
