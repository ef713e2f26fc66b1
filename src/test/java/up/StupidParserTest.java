/*
 * StupidParser ignores the empty grammar and nests the words right-branching, with every node
 * labelled ROOT.
 */
package up;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class StupidParserTest {

    @Test
    void buildsARightBranchingRootTree() {
        Tree parse = new StupidParser(new Grammar()).getBestParse(List.of("a", "b", "c"));
        assertEquals("(ROOT (ROOT (ROOT a) (ROOT (ROOT b) (ROOT c))))", parse.toString());
    }
}
