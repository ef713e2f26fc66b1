package up;

import java.util.List;

/**
 * Parser stub that never finds a parse.
 */
public class MyParser implements Parser {
    /**
     * Parser that always returns null, which makes ParserHandler use its fallback parser for every
     * sentence.
     */
    private final Grammar grammar;
    
    public MyParser(Grammar grammar) {
        this.grammar = grammar;
    }

    public Tree getBestParse(List<String> words) {
        return null;
    }
}
