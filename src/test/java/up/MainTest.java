/*
 * Runs up.Main as a separate java process for each command and checks the exit status, the stderr
 * text and the files written. A @BeforeAll runs extract and prepare once; their grammar and tree
 * files in the shared temp directory feed the later tests, so the parse test depends on both. Each
 * run sends stderr to its own temp file and discards stdout.
 */
package up;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each command of up.Main in a child JVM, as a user does, on the sample treebank in stubs/.
 */
class MainTest {
    /**
     * The path is resolved against the current working directory, so the tests find stubs/ only
     * when run from the directory that contains it.
     */
    private static final Path STUBS = Paths.get("stubs").toAbsolutePath();
    private static final String WSJ = STUBS.resolve("treebank-3/parsed/mrg/wsj/").toString();
    private static final String USAGE = "Usage: up (extract|help|parse|prepare) [options]";

    /**
     * Because the field is static, one directory serves every test in the class and holds the
     * grammar, the prepared trees and each run's stderr file.
     */
    @TempDir
    static Path dir;
    static File grammarFile;
    static File validateFile;
    static Run extract;
    static Run prepare;

    @BeforeAll
    static void extractAndPrepare() throws Exception {
        grammarFile = dir.resolve("grammar.txt").toFile();
        validateFile = dir.resolve("validate.mrg").toFile();
        extract = run(null, "extract", "--root", WSJ, "--grammar", grammarFile.getPath());
        // The range 2200 to 2209 equals the prepare defaults, which the second run in
        // prepareWritesPreprocessedTrees relies on.
        prepare = run(null, "prepare", "--root", WSJ, "--min", "2200", "--max", "2209",
                "--outfile", validateFile.getPath());
    }

    @Test
    void usageAndHelp() throws Exception {
        // No command, an unknown command and help on an unknown topic must each exit with status 1
        // and print the usage line.
        for (String[] args : new String[][] {{}, {"nosuch"}, {"help", "nosuch"}}) {
            Run run = run(null, args);
            assertEquals(1, run.status, Arrays.toString(args));
            assertTrue(run.err.contains(USAGE), Arrays.toString(args));
        }
        String[][] topics = {
            {"extract", "--grammar", "--min", "--max", "--root"},
            {"parse", "--grammar", "--infile", "--outfile"},
            {"prepare", "--min", "--max", "--outfile", "--root"}};
        for (String[] topic : topics) {
            Run run = run(null, "help", topic[0]);
            assertEquals(0, run.status, topic[0]);
            // Help for a known topic goes to stderr, begins with the topic name and a colon, and
            // exits with 0.
            assertTrue(run.err.startsWith(topic[0] + ": "), run.err);
            for (int i = 1; i < topic.length; i++) {
                assertTrue(run.err.contains(topic[i]), topic[0] + " " + topic[i]);
            }
        }
    }

    @Test
    void extractWritesANormalizedGrammar() throws Exception {
        assertEquals(0, extract.status, extract.err);
        List<String> lines = Files.readAllLines(grammarFile.toPath());
        assertTrue(lines.stream().anyMatch(line -> line.contains(" -> ")));
        assertTrue(lines.stream().anyMatch(line -> line.contains(" => ")));
        // The exact text shows the written format: left side, arrow, right side, score.
        assertTrue(lines.contains("ROOT -> S 1.0"));
        for (String tag : new String[] {"CD", "JJ", "NN", "NNP", "NNS"}) {
            assertTrue(lines.stream().anyMatch(line -> line.startsWith(tag + " => UNK ")), tag);
        }
        Grammar grammar = GrammarReader.read(grammarFile.getPath());
        // Scores are summed per left-hand category over all three rule kinds; every category that
        // is a left side must total 1 within 1e-9, so each category's rules form a probability
        // distribution.
        double[] sums = new double[grammar.getNCategories()];
        List<Rule> rules = new ArrayList<>(grammar.getPreterminalRules());
        rules.addAll(grammar.getUnaryRules());
        rules.addAll(grammar.getBinaryRules());
        for (Rule rule : rules) {
            sums[rule.getLHS()] += rule.getScore();
        }
        for (Rule rule : rules) {
            assertEquals(1.0, sums[rule.getLHS()], 1e-9, grammar.getCategory(rule.getLHS()));
        }
    }

    @Test
    void prepareWritesPreprocessedTrees() throws Exception {
        assertEquals(0, prepare.status, prepare.err);
        List<String> lines = Files.readAllLines(validateFile.toPath());
        // The stub files in range yield five trees, written one per line.
        assertEquals(5, lines.size());
        // No label that follows an opening bracket may contain a hyphen, which shows that tags
        // such as NP-SBJ lost their suffixes.
        Matcher label = Pattern.compile("\\((\\S+)").matcher(String.join("\n", lines));
        while (label.find()) {
            assertFalse(label.group(1).contains("-"), label.group(1));
        }

        // The default range 2200-2209 takes wsj_2205.mrg too; the default root is relative.
        File outFile = dir.resolve("default.mrg").toFile();
        // Run from stubs/ with no --root, --min or --max, so the defaults must select the same
        // files and give identical lines.
        Run run = run(STUBS.toFile(), "prepare", "--outfile", outFile.getPath());
        assertEquals(0, run.status, run.err);
        assertEquals(lines, Files.readAllLines(outFile.toPath()));
    }

    @Test
    void parseWritesATreePerSentenceAndScoresIt() throws Exception {
        File outFile = dir.resolve("parsed.mrg").toFile();
        Run run = run(null, "parse", "--grammar", grammarFile.getPath(),
                "--infile", validateFile.getPath(), "--outfile", outFile.getPath());
        assertEquals(0, run.status, run.err);
        List<Tree> gold = Trees.read(validateFile);
        List<Tree> parsed = Trees.read(outFile);
        assertEquals(gold.size(), parsed.size());
        for (int i = 0; i < gold.size(); i++) {
            // Parsing must keep the sentence: the yield of each parsed tree equals the yield of
            // its gold tree.
            assertEquals(gold.get(i).getYield(), parsed.get(i).getYield());
        }
        // The stderr summary must report F1 and the average seconds per sentence; F1 is then
        // parsed and must lie in [0, 1].
        Matcher results = Pattern.compile(
                "FINAL RESULTS:\n.*, F1: ([^,]+), seconds/sentence \\(avg\\.\\): \\d+\\.\\d+\n")
                .matcher(run.err);
        assertTrue(results.find(), run.err);
        double score = Double.parseDouble(results.group(1));
        assertTrue(0 <= score && score <= 1, results.group(1));
    }

    /**
     * Uses the same java binary and class path as the test JVM, so the child sees the compiled
     * classes.
     */
    private static Run run(File workDir, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "up.Main"));
        command.addAll(Arrays.asList(args));
        File err = Files.createTempFile(dir, "err", ".txt").toFile();
        // A null directory makes the child inherit this JVM's working directory.
        Process process = new ProcessBuilder(command).directory(workDir)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(err).start();
        // Blocks until the child exits, so the stderr file is complete before it is read.
        int status = process.waitFor();
        return new Run(status, Files.readString(err.toPath()));
    }

    private record Run(int status, String err) {
    }
}
