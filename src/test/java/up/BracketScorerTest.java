/*
 * Checks that BracketScorer compares labelled spans of two trees and leaves preterminal tags out
 * of the counts.
 */
package up;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BracketScorerTest {

    @Test
    void scoresLabelledBracketsWithoutPreterminals() throws Exception {
        BracketScorer scorer = new BracketScorer();
        // Gold brackets: ROOT, S, NP(0,2), VP(2,5), NP(3,5); parsed: ROOT, S, NP(0,3), VP(3,5).
        scorer.update(
                Trees.parse("(ROOT (S (NP (DT the) (NN dog)) (VP (VBD saw) (NP (DT a) (NN cat)))))"),
                Trees.parse("(ROOT (S (NP (DT the) (NN dog) (VBD saw)) (VP (DT a) (NN cat))))"));
        // Only ROOT and S match: the second tree's VP(3,5) covers the same span as NP(3,5) in the
        // first, but the labels differ.
        assertEquals(2.0 / 4, scorer.getPrecision(), 1e-12);
        assertEquals(2.0 / 5, scorer.getRecall(), 1e-12);
        // F1 is the harmonic mean 2PR/(P+R), so 2 × 0.5 × 0.4 / 0.9 = 4/9.
        assertEquals(4.0 / 9, scorer.getFMeasure(), 1e-12);
    }
}
