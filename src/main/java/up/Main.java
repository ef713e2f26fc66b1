/*
 * Command-line tool that dispatches on its first argument. extract reads a numbered range of WSJ
 * treebank files, cleans and binarizes each tree and writes the resulting grammar as text. prepare
 * cleans a range of files the same way and prints the trees to one file. parse reads a grammar and
 * a tree file, parses each tree's words and reports bracket scores. Options are --name value pairs
 * turned into a map, with defaults per command, and each command links handlers with setSuccessor
 * before a PennTreebankReader pushes every tree into the first handler.
 */
package up;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class Main {
    /**
     * Starting contents copied into every option map built by parseCommandLine; working on the
     * copy leaves this shared map unchanged.
     */
    private static final Map<String, String> OPTIONS_MAP = new HashMap<String, String>();
    
    private Main() {
    }

    /**
     * Exits with status 0 after a command or a known help topic runs, and with status 1 whenever
     * usage is shown.
     */
    public static void main(String[] args) throws FileNotFoundException, IOException {
        // Do least possible work to show the next step if no command is specified.
        if (args.length == 0) {
            usage();
            // Exiting here keeps the checks below from reading args[0] of an empty array.
            System.exit(1);
        }
        // Check if the user wants to extract a grammar from a corpus.
        if (args[0].equals("extract")) {
            extract(args);
            // Each command ends the process at once, so at most one of the branches below ever
            // runs.
            System.exit(0);
        }
        // Check if the user wants some help.
        if (args[0].equals("help")) {
            if (args.length == 1) {
                usage();
                System.exit(1);
            }
            // An unknown topic, as in 'up help foo', matches none of these and none of the command
            // checks, so it falls through to usage and status 1.
            if (args[1].equals("extract")) {
                extractHelp();
                System.exit(0);
            }
            if (args[1].equals("parse")) {
                parseHelp();
                System.exit(0);
            }
            if (args[1].equals("prepare")) {
                prepareHelp();
                System.exit(0);
            }
        }
        // Check if the user wants to parse a validation dataset.
        if (args[0].equals("parse")) {
            parse(args);
            System.exit(0);
        }
        // Check if the user wants to prepare a validation dataset.
        if (args[0].equals("prepare")) {
            prepare(args);
            System.exit(0);
        }
        // No valid command was specified
        usage();
        System.exit(1);
    }

    private static void usage() {
        System.err.println("Usage: up (extract|help|parse|prepare) [options]");
        System.err.println();
        System.err.println("Type 'up help (extract|parse|prepare)' for more specific usage.");
    }

    private static void extract(String[] args) throws FileNotFoundException, IOException {
        // Parse command-line arguments.
        Map<String, String> options = parseCommandLine(args);
        String rootFileName = getValueOrUseDefault(options, "--root", "treebank-3/parsed/mrg/wsj/");
        String grammarFileName = getValueOrUseDefault(options, "--grammar", "grammar.txt");
        // '0200' parses to 200 and is compared with the four digits of names like wsj_0231.mrg; if
        // --min is given with no value the map holds null, the default is not used, and parseInt
        // throws NumberFormatException.
        int min = Integer.parseInt(getValueOrUseDefault(options, "--min", "0200"));
        int max = Integer.parseInt(getValueOrUseDefault(options, "--max", "0299"));
        
        // Set up a pipeline of trees.
        StandardPreprocessor preprocessor = new StandardPreprocessor();
        TransformerHandler binarizer = new TransformerHandler(TreeTransformers.getBinarizer());
        GrammarExtractor grammarExtractor = new GrammarExtractor();
        TreeCounter counter = new TreeCounter();
        // Trees flow preprocessor, binarizer, grammar extractor, counter, so the extractor only
        // sees cleaned, binarized trees.
        preprocessor.setSuccessor(binarizer);
        binarizer.setSuccessor(grammarExtractor);
        grammarExtractor.setSuccessor(counter);

        // Read in a bunch of trees.
        PennTreebankReader reader = new PennTreebankReader(preprocessor);
        // This read wraps all files in one init and exit, so the grammar below is taken only after
        // every tree has passed through.
        reader.read(new File(rootFileName), min, max);
        Grammar grammar = grammarExtractor.getGrammar();
        
        // Write the grammar to file.
        PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(grammarFileName)));
        // Rules are grouped by left-hand category code from 0 up, with unary rules before binary
        // ones for each code.
        for (int lhs = 0; lhs < grammar.getNCategories(); lhs++) {
            for (UnaryRule rule : grammar.getUnaryRulesWithLHS(lhs)) {
                writer.print(grammar.getCategory(rule.getLHS()));
                writer.print(" -> ");
                writer.print(grammar.getCategory(rule.getRHS()));
                writer.print(" ");
                writer.print(rule.getScore());
                writer.println();
            }
            for (BinaryRule rule : grammar.getBinaryRulesWithLHS(lhs)) {
                writer.print(grammar.getCategory(rule.getLHS()));
                writer.print(" -> ");
                writer.print(grammar.getCategory(rule.getRHS1()));
                writer.print(" ");
                writer.print(grammar.getCategory(rule.getRHS2()));
                writer.print(" ");
                writer.print(rule.getScore());
                writer.println();
            }
        }
        // Preterminal rules come after all other rules and are grouped by word code; the '=>'
        // arrow sets them apart from unary rules.
        for (int rhs = 0; rhs < grammar.getNWords(); rhs++) {
            for (PreterminalRule rule : grammar.getPreterminalRulesWithRHS(rhs)) {
                writer.print(grammar.getCategory(rule.getLHS()));
                writer.print(" => ");
                writer.print(grammar.getWord(rule.getRHS()));
                writer.print(" ");
                writer.print(rule.getScore());
                writer.println();
            }
        }
        writer.close();
    }

    private static void extractHelp() {
        System.err.println("extract: Extract a grammar from a set of WSJ files.");
        System.err.println();
        System.err.println("Command-specific options:");
        System.err.println("  --grammar  file in which to store the grammar");
        System.err.println("  --min      minimal file number to extract from (default: 0200)");
        System.err.println("  --max      maximal file number to extract from (default: 0299)");
        System.err.println("  --root     root of the directory in which to look for WSJ files");
    }
    
    private static void parse(String[] args) throws FileNotFoundException, IOException {
        // Parse command-line arguments.
        Map<String, String> options = parseCommandLine(args);
        String grammarFileName = getValueOrUseDefault(options, "--grammar", "grammar.txt");
        String inFileName = getValueOrUseDefault(options, "--infile", "validate.mrg");
        // There is no default here: without --outfile, or with it but no value, this is null and
        // no TreePrinter is attached.
        String outFileName = options.get("--outfile");
        
        // Set up a pipeline of trees.
        Grammar grammar = GrammarReader.read(grammarFileName);
        ParserHandler parserHandler = new ParserHandler(grammar);
        PennTreebankReader reader = new PennTreebankReader(parserHandler);
        if (outFileName != null) {
            TreePrinter treePrinter = new TreePrinter(new File(outFileName));
            parserHandler.setSuccessor(treePrinter);
        }
        
        // Parse the trees.
        reader.read(new File(inFileName));
    }

    private static void parseHelp() {
        System.err.println("parse: Parse a tree file using a grammar.");
        System.err.println();
        System.err.println("Command-specific options:");
        System.err.println("  --grammar  file from which to read the grammar");
        System.err.println("  --infile   file containing the validation data");
        System.err.println("  --outfile  file to which the parse trees will be written");
    }

    private static void prepare(String[] args) throws FileNotFoundException, IOException {
        // Parse command-line arguments.
        Map<String, String> options = parseCommandLine(args);
        String rootFileName = getValueOrUseDefault(options, "--root", "treebank-3/parsed/mrg/wsj/");
        String outFileName = getValueOrUseDefault(options, "--outfile", "validate.mrg");
        // These defaults select files numbered 2200 to 2209, e.g. wsj_2205.mrg.
        int min = Integer.parseInt(getValueOrUseDefault(options, "--min", "2200"));
        int max = Integer.parseInt(getValueOrUseDefault(options, "--max", "2209"));
        
        // Set up a pipeline of trees.
        StandardPreprocessor preprocessor = new StandardPreprocessor();
        TreePrinter treePrinter = new TreePrinter(new File(outFileName));
        preprocessor.setSuccessor(treePrinter);

        // Read in a bunch of trees.
        PennTreebankReader reader = new PennTreebankReader(preprocessor);
        reader.read(new File(rootFileName), min, max);
    }

    private static void prepareHelp() {
        System.err.println("prepare: Prepare a tree file from a set of WSJ files.");
        System.err.println();
        System.err.println("Command-specific options:");
        System.err.println("  --min      minimal file number to extract from (default: 2200)");
        System.err.println("  --max      maximal file number to extract from (default: 2209)");
        System.err.println("  --outfile  file used to store the trees");
        System.err.println("  --root     root of the directory in which to look for WSJ files");
    }
    
    /**
     * Scans every argument. One that starts with -- takes the next argument as its value unless
     * there is none or it also starts with --, in which case it maps to null; other words, such as
     * the command name, are skipped. For 'parse --grammar g.txt --outfile' the result is
     * {--grammar=g.txt, --outfile=null}, and a repeated option keeps its last value.
     */
    private static Map<String, String> parseCommandLine(String[] args) {
        Map<String, String> map = new HashMap<String, String>(OPTIONS_MAP);
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("--")) {
                if (i + 1 < args.length && !args[i + 1].startsWith("--")) {
                    map.put(args[i], args[i + 1]);
                    // Skips the value so it is not examined as an option.
                    i++;
                } else {
                    map.put(args[i], null);
                }
            }
        }
        return map;
    }
    
    /**
     * Uses containsKey rather than a null check, so an option present with a null value returns
     * null instead of the default.
     */
    private static <K, V> V getValueOrUseDefault(Map<K, V> map, K key, V defaultValue) {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return defaultValue;
    }
    
    /**
     * Cleans each tree with three transforms, each applied to the previous result: function
     * annotations stripped, empty subtrees stripped, unary chains spliced; the result goes to the
     * inherited next.
     */
    private static class StandardPreprocessor extends DefaultTreeHandler {
        public StandardPreprocessor() {
        }
        
        @Override
        public void next(Tree tree) {
            Tree tree0 = TreeTransformers.getFunctionAnnotationStripper().transform(tree);
            Tree tree1 = TreeTransformers.getEmptySubtreeStripper().transform(tree0);
            Tree tree2 = TreeTransformers.getUnaryChainsSplicer().transform(tree1);
            super.next(tree2);
        }
    }
}
