package up;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper that reads trees in the bracket format through PennTreebankReader.
 */
final class Trees {
    private Trees() {
    }

    /**
     * Returns the trees of a file in the order they were read.
     */
    static List<Tree> read(File file) throws IOException {
        final List<Tree> trees = new ArrayList<>();
        new PennTreebankReader(new DefaultTreeHandler() {
            @Override
            public void next(Tree tree) {
                trees.add(tree);
            }
        }).read(file);
        return trees;
    }

    /**
     * Returns the single tree written in the bracket format.
     */
    static Tree parse(String text) throws IOException {
        // The reader takes only files, so the text goes through a temp file. That file is deleted
        // when the JVM exits.
        File file = File.createTempFile("tree", ".mrg");
        file.deleteOnExit();
        Files.writeString(file.toPath(), text);
        // Only the first tree is returned. Text with no tree makes get(0) throw.
        return read(file).get(0);
    }
}
