/*
 * Returns the best tree for a word list; ParserHandler treats null as no parse found.
 */
package up;

import java.util.List;

public interface Parser {
    Tree getBestParse(List<String> words);
}
