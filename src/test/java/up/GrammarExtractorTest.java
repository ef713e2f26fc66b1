/*
 * Feeds three small trees to GrammarExtractor through the handler calls init, next and exit. It
 * then checks that each rule's score is its count divided by the count of its left-hand category.
 * A second extractor is given a node with three children and must throw.
 */
package up;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GrammarExtractorTest {

    @Test
    void countsRulesIntoRelativeFrequencies() throws Exception {
        GrammarExtractor extractor = new GrammarExtractor();
        // The calls follow the handler order: init once, next for each tree, exit once, and only
        // then is the grammar read.
        extractor.init();
        extractor.next(Trees.parse("( (S (NP (NN dogs)) (VP (VB bark))) )"));
        extractor.next(Trees.parse("( (S (NP (NN cats)) (VP (VB purr))) )"));
        extractor.next(Trees.parse("( (S (VP (VB run))) )"));
        extractor.exit();
        Grammar grammar = extractor.getGrammar();

        // Rules are keyed as text so that the whole grammar can be compared with one map; category
        // rules use -> and word rules use =>.
        Map<String, Double> scores = new HashMap<>();
        for (BinaryRule rule : grammar.getBinaryRules()) {
            scores.put(grammar.getCategory(rule.getLHS()) + " -> " + grammar.getCategory(rule.getRHS1())
                    + " " + grammar.getCategory(rule.getRHS2()), rule.getScore());
        }
        for (UnaryRule rule : grammar.getUnaryRules()) {
            scores.put(grammar.getCategory(rule.getLHS()) + " -> " + grammar.getCategory(rule.getRHS()),
                    rule.getScore());
        }
        for (PreterminalRule rule : grammar.getPreterminalRules()) {
            scores.put(grammar.getCategory(rule.getLHS()) + " => " + grammar.getWord(rule.getRHS()),
                    rule.getScore());
        }
        // S occurs three times, twice as NP VP, which gives 2/3 and 1/3. NN totals 1310 with a
        // large UNK share, and CD, JJ, NNP and NNS get UNK rules with no word seen, so the
        // extractor adds unknown-word counts beyond the treebank words. VB gets none, so its three
        // words get 1/3 each.
        assertEquals(Map.ofEntries(Map.entry("ROOT -> S", 1.0), Map.entry("S -> NP VP", 2.0 / 3),
                Map.entry("S -> VP", 1.0 / 3), Map.entry("NP -> NN", 1.0), Map.entry("VP -> VB", 1.0),
                Map.entry("NN => dogs", 1.0 / 1310), Map.entry("NN => cats", 1.0 / 1310),
                Map.entry("NN => UNK", 1308.0 / 1310), Map.entry("VB => bark", 1.0 / 3),
                Map.entry("VB => purr", 1.0 / 3), Map.entry("VB => run", 1.0 / 3),
                Map.entry("CD => UNK", 1.0), Map.entry("JJ => UNK", 1.0), Map.entry("NNP => UNK", 1.0),
                Map.entry("NNS => UNK", 1.0)), scores);

        GrammarExtractor flat = new GrammarExtractor();
        flat.init();
        // S here has three children (NP, VP and the period); the assertion expects next to reject
        // it with a RuntimeException.
        Tree tree = Trees.parse("( (S (NP (NN dogs)) (VP (VB bark)) (. .)) )");
        assertThrows(RuntimeException.class, () -> flat.next(tree));
    }
}
