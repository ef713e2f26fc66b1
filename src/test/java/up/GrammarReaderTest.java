/*
 * Writes a grammar file with one word rule, one unary rule and one binary rule, reads it with
 * GrammarReader, and checks that each rule can be looked up by its left and right sides and keeps
 * its score. It then replaces the second line with each malformed form and expects an IOException
 * whose message ends with that line number.
 */
package up;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GrammarReaderTest {

    @Test
    void readsRulesAndRefusesMalformedLines(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("grammar.txt");
        // Each line holds the left category, -> before categories or => before a word, the right
        // side, and a trailing score.
        Files.writeString(file, "NN => dog 0.5\nNP -> NN 0.25\nS -> NP VP 1.0\n");
        Grammar grammar = GrammarReader.read(file.toString());
        int nn = grammar.getCodeCategory("NN");
        int np = grammar.getCodeCategory("NP");
        int vp = grammar.getCodeCategory("VP");

        PreterminalRule preterminal =
                grammar.getPreterminalRulesWithRHS(grammar.getCodeWord("dog")).get(0);
        assertEquals(List.of(preterminal), grammar.getPreterminalRulesWithLHS(nn));
        assertEquals(0.5, preterminal.getScore());
        UnaryRule unary = grammar.getUnaryRulesWithLHS(np).get(0);
        assertEquals(List.of(unary), grammar.getUnaryRulesWithRHS(nn));
        assertEquals(0.25, unary.getScore());
        BinaryRule binary = grammar.getBinaryRulesWithLHS(grammar.getCodeCategory("S")).get(0);
        // The binary rule keeps its two right-hand categories in file order.
        assertEquals(List.of(np, vp), List.of(binary.getRHS1(), binary.getRHS2()));
        assertEquals(1.0, binary.getScore());

        // Each line breaks one part of the format: three right-hand categories, an unknown arrow,
        // a word rule with two right symbols, and a non-numeric score.
        String[] badLines = {"S -> NP VP PP 1.0", "NP <- NN 0.5", "S => NP VP 1.0", "NP -> NN x"};
        for (String bad : badLines) {
            Files.writeString(file, "NN => dog 0.5\n" + bad + "\n");
            IOException e = assertThrows(IOException.class, () -> GrammarReader.read(file.toString()));
            assertTrue(e.getMessage().endsWith("line no. 2"), bad + ": " + e.getMessage());
        }
    }
}
