/*
 * Checks that PennTreebankReader parses a tree spread over several lines, giving the unlabelled
 * outer bracket the label ROOT. It also checks that reading a directory visits only wsj_NNNN.mrg
 * files whose number lies in the range, searching subdirectories, with one init before the trees
 * and one exit after them.
 */
package up;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PennTreebankReaderTest {

    @Test
    void readsTreesOverLinesAndOnlyFilesInRange(@TempDir Path root) throws Exception {
        Tree tree = Trees.parse("( (S \n    (NP-SBJ (DT The) (NN dog) )\n    (VP (VBD ran) ))\n)\n");
        assertEquals("(ROOT (S (NP-SBJ (DT The) (NN dog)) (VP (VBD ran))))", tree.toString());

        // 0199 and 0300 fall outside the range; the .txt file, the foo_ prefix and the non-digit
        // number have the wrong form. The remaining three, including the nested c/d file, qualify.
        String[] names = {"b/wsj_0200.mrg", "a/wsj_0201.mrg", "a/wsj_0199.mrg", "wsj_0300.mrg",
            "wsj_0250.txt", "foo_0250.mrg", "wsj_02x0.mrg", "c/d/wsj_0299.mrg"};
        for (String name : names) {
            File file = root.resolve(name).toFile();
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), "( (X " + name + ") )\n");
        }
        List<String> events = new ArrayList<>();
        new PennTreebankReader(new TreeHandler() {
            public void init() {
                events.add("init");
            }

            public void next(Tree tree) {
                // Each file's only leaf is its own name, so the events record which files were
                // read and in what order.
                events.add(tree.getYield().get(0));
            }

            public void exit() {
                events.add("exit");
            }
        }).read(root.toFile(), 200, 299);
        // a/wsj_0201 comes before b/wsj_0200, so the order follows the paths rather than the file
        // numbers.
        assertEquals(List.of("init", "a/wsj_0201.mrg", "b/wsj_0200.mrg", "c/d/wsj_0299.mrg", "exit"),
                events);
    }
}
