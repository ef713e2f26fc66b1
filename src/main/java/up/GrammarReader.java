/*
 * Parses a text grammar file line by line into a Grammar, adding each rule and setting its score
 * from the last field, then seals the grammar so its lookup lists are built before it is returned.
 * Any line with a wrong field count, arrow or score aborts the read with an IOException naming the
 * line number.
 */
package up;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * A reader that scans a text file and extracts the grammar rules. The rules are
 * expected to follow the format "<tt>C1 => C2 [score]</tt>" for preterminal
 * rules, "<tt>C1 -> C2 [score]</tt>" for unary rules, and
 * "<tt>C1 -> C2 C3 [score]</tt>" for binary rules.
 */
public class GrammarReader {

    private GrammarReader() {}

    public static Grammar read(final String fileName) throws IOException {
        final Grammar grammar = new Grammar();

        final BufferedReader reader = new BufferedReader(new FileReader(fileName));
        int lineNumber = 0;
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                ++lineNumber;
                // Splitting on single whitespace characters means fields are separated by exactly
                // one space or tab: "A -> B 0.5" gives four tokens, and a blank line gives one
                // token and is rejected.
                final String[] tokens = line.split("\\s");
                if (tokens.length != 4 && tokens.length != 5) {
                    throw new IOException("Cannot parse the rule in line no. " + lineNumber);
                }
                final String lhs = tokens[0];
                Rule rule = null;
                // Four tokens are a preterminal or unary rule told apart by the arrow; five tokens
                // are a binary rule, which only accepts "->".
                if (tokens.length == 4) {
                    if (!tokens[1].equals("=>") && !tokens[1].equals("->")) {
                        throw new IOException("Cannot parse the rule in line no. " + lineNumber);
                    }
                    final String rhs = tokens[2];
                    if (tokens[1].equals("=>")) {
                        rule = grammar.addPreterminalRule(lhs, rhs);
                    } else {
                        rule = grammar.addUnaryRule(lhs, rhs);
                    }
                } else {
                    if (!tokens[1].equals("->")) {
                        throw new IOException("Cannot parse the rule in line no. " + lineNumber);
                    }
                    final String rhs1 = tokens[2];
                    final String rhs2 = tokens[3];
                    rule = grammar.addBinaryRule(lhs, rhs1, rhs2);
                }
                try {
                    // The rule is already stored when its score is parsed; if an equal rule
                    // appeared on an earlier line, this overwrites that rule's score with the
                    // later value.
                    final double score = Double.parseDouble(tokens[tokens.length - 1]);
                    rule.setScore(score);
                } catch (final NumberFormatException e) {
                    throw new IOException("Cannot parse the rule score in line no. " + lineNumber);
                }
            }
        } finally {
            reader.close();
        }
        grammar.seal();
        System.err.format("Read a grammar with %d categories, %d words, and %d rules.%n",
                grammar.getNCategories(), grammar.getNWords(), grammar.getNRules());
        return grammar;
    }

}
