/*
 * Scores parsed trees against gold trees by labelled brackets: update is called once per sentence
 * pair and adds to running counts, and the getters compute corpus-level scores from those totals.
 * Each tree is walked left to right by a handler that tracks token positions and records one
 * bracket per phrase node, and the gold and parsed bracket sets are intersected to count matches.
 */
package up;

import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Tree scorer based on bracketing. It computes precision,
 * recall, and F-measure.
 */
public class BracketScorer {

    /**
     * Running totals over all update calls; nothing resets them, so one instance scores one whole
     * corpus.
     */
    private int nBracketsGold;
    private int nBracketsParsed;
    private int nMatchedBrackets;

    public void update(final Tree gold, final Tree parsed) {
        Set<Bracket> bracketsGold = getBrackets(gold);
        nBracketsGold += bracketsGold.size();
        Set<Bracket> bracketsParsed = getBrackets(parsed);
        nBracketsParsed += bracketsParsed.size();
        // retainAll changes bracketsGold, a set built just for this call, leaving only the matched
        // brackets; a span and label occurring twice in one tree count once because brackets are
        // kept in sets.
        bracketsGold.retainAll(bracketsParsed);
        nMatchedBrackets += bracketsGold.size();
    }
    
    public double getPrecision() {
        // With no parsed brackets yet this is 0/0 in double arithmetic and gives NaN rather than
        // throwing.
        return (double)nMatchedBrackets / nBracketsParsed;
    }
    
    public double getRecall() {
        return (double)nMatchedBrackets / nBracketsGold;
    }
    
    public double getFMeasure() {
        final double p = getPrecision();
        final double r = getRecall();
        // Harmonic mean of precision and recall, e.g. p = 0.5 and r = 1.0 give 1.0 / 1.5 ≈ 0.667;
        // if both are 0 the result is NaN.
        return 2.0 * p * r / (p + r);
    }
    
    private static Set<Bracket> getBrackets(final Tree tree) {
        final BracketHandler bracketHandler = new BracketHandler();
        tree.traverseLeftToRight(bracketHandler);
        return bracketHandler.getBrackets();
    }

    /*
     * Collects the brackets of a tree, skipping preterminals.
     */
    private static class BracketHandler implements TraversalHandler {

        private final Set<Bracket> brackets;
        private final Deque<Integer> minPositions;
        private int position;

        public BracketHandler() {
            brackets = new HashSet<>();
            minPositions = new LinkedList<>();
        }

        public Set<Bracket> getBrackets() {
            return brackets;
        }

        @Override
        public void enter(final Tree tree) {
            // Every node pushes the token position where it starts and the matching leave pops it,
            // so the deque mirrors the current path from the root.
            minPositions.addLast(position);
        }

        @Override
        public void leave(final Tree tree) {
            final int min = minPositions.removeLast();
            // Only terminals advance the position, so max is the exclusive end of a span: in (S
            // (NP (DT the) (NN dog)) (VP (VBZ runs))) the brackets are NP [0, 2], VP [2, 3] and S
            // [0, 3], while the DT, NN and VBZ preterminals are skipped.
            if (tree.isTerminal()) {
                ++position;
            } else if (tree.getNSubtrees() != 1 || !tree.getLeftmostSubtree().isTerminal()) {
                brackets.add(new Bracket(min, position, tree.getLabel()));
            }
            
        }

    }
    
    /*
     * A single labelled bracket spanning the tokens from min to max.
     */
    private static class Bracket {

        public final int min;
        public final int max;
        public final String label;

        public Bracket(final int min, final int max, final String label) {
            this.min = min;
            this.max = max;
            this.label = label;
        }

        @Override
        public String toString() {
            return "[" + min + ", " + max + ", " + label + "]";
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Bracket other = (Bracket) obj;
            if (this.min != other.min) {
                return false;
            }
            if (this.max != other.max) {
                return false;
            }
            if ((this.label == null) ? (other.label != null) : !this.label.equals(other.label)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 5;
            hash = 71 * hash + this.min;
            hash = 71 * hash + this.max;
            hash = 71 * hash + (this.label != null ? this.label.hashCode() : 0);
            return hash;
        }

    }

}
