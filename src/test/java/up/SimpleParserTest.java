/*
 * Builds a small grammar by hand, seals it, and checks that SimpleParser returns the
 * highest-scoring tree for an ambiguous PP attachment and null when no tree spans the words.
 */
package up;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class SimpleParserTest {

    @Test
    void returnsTheMostProbableParseOrNull() {
        Grammar grammar = new Grammar();
        grammar.addUnaryRule("ROOT", "S").setScore(1.0);
        grammar.addBinaryRule("S", "NP", "VP").setScore(1.0);
        grammar.addBinaryRule("VP", "V", "NP").setScore(0.6);
        grammar.addBinaryRule("VP", "VP", "PP").setScore(0.4);
        grammar.addBinaryRule("NP", "NP", "PP").setScore(0.2);
        grammar.addBinaryRule("NP", "D", "N").setScore(0.5);
        grammar.addUnaryRule("NP", "NNP").setScore(0.3);
        grammar.addBinaryRule("PP", "P", "NP").setScore(1.0);
        grammar.addPreterminalRule("NNP", "John").setScore(1.0);
        grammar.addPreterminalRule("V", "saw").setScore(1.0);
        grammar.addPreterminalRule("D", "the").setScore(1.0);
        grammar.addPreterminalRule("N", "man").setScore(0.5);
        grammar.addPreterminalRule("N", "telescope").setScore(0.5);
        grammar.addPreterminalRule("P", "with").setScore(1.0);
        // seal comes after all rules are added and before the parser is built from the grammar.
        grammar.seal();
        SimpleParser parser = new SimpleParser(grammar);

        // PP on the verb: 0.4 * 0.6 * 0.25 * 0.25 = 0.015; on the noun: 0.6 * 0.2 * 0.25 * 0.25.
        Tree parse = parser.getBestParse(
                List.of("John", "saw", "the", "man", "with", "the", "telescope"));
        // 0.015 beats 0.6 × 0.2 × 0.25 × 0.25 = 0.0075, so the PP attaches to the VP. The factors
        // both parses share, such as 0.3 for NP -> NNP and 1.0 for PP -> P NP, are left out of the
        // comparison.
        assertEquals("(ROOT (S (NP (NNP John)) (VP (VP (V saw) (NP (D the) (N man)))"
                + " (PP (P with) (NP (D the) (N telescope))))))", parse.toString());
        // "the man" forms an NP, but "saw" has no NP after it and no rule joins an NP with a V, so
        // nothing spans all three words.
        assertNull(parser.getBestParse(List.of("the", "man", "saw")));
    }
}
