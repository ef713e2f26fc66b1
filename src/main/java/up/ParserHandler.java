/*
 * Parses the words of each incoming gold tree and scores the result against that tree. Words the
 * grammar does not know become UNK. SimpleParser runs first and StupidParser takes over when it
 * returns null; then the original words go back on the leaves, and the tree is debinarized,
 * compared by BracketScorer and passed on. Progress prints every 10 sentences and a summary prints
 * on exit.
 */
package up;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ParserHandler extends DefaultTreeHandler {
    private static final String UNKNOWN = "UNK";
    private final Grammar grammar;
    private final Parser parser;
    private final Parser fallbackParser;
    private final BracketScorer bracketScorer;
    private int nSentences;
    private long totalTime;
    
    public ParserHandler(Grammar grammar) {
        this.grammar = grammar;
        this.parser = new SimpleParser(grammar);
        this.fallbackParser = new StupidParser(grammar);
        this.bracketScorer = new BracketScorer();
    }

    @Override
    public void next(Tree tree) {
        List<String> yield = tree.getYield();
        
        // Only accept words known to the grammar.
        List<String> words = new LinkedList<String>();
        for (String word : yield) {
            // A negative code means the grammar has no such word.
            if (grammar.getCodeWord(word) < 0) {
                words.add(UNKNOWN);
            } else {
                words.add(word);
            }
        }

        // Parse the sentence.
        long time = System.currentTimeMillis();
        Tree parse = parser.getBestParse(words);
        // Only the main parser's time is counted; the fallback is not timed.
        totalTime += System.currentTimeMillis() - time;
        nSentences++;
        // Try finding a parse using a stupid, greedy parser.
        if (parse == null) {
            parse = fallbackParser.getBestParse(words);
        }
        // The parse's leaves carry UNK where words were unknown; copying the gold yield back makes
        // scoring and output use the real words.
        parse = replaceYield(parse, yield);
        
        // Postprocess the parse tree.
        Tree postprocessed = TreeTransformers.getDebinarizer().transform(parse);
        
        // Store scoring information.
        bracketScorer.update(tree, postprocessed);

        // Report progress every 10 sentences.
        if (nSentences % 10 == 0) {
            reportProgress();
        }
        
        // Continue processing by passing the parse tree to the next handler.
        super.next(postprocessed);
    }
    
    @Override
    public void exit() {
        super.exit();
        
        System.err.println();
        System.err.println("FINAL RESULTS:");
        reportProgress();
        // Integer division truncates, so 2999 ms prints as 2 seconds.
        System.err.println("Total time: " + (totalTime / 1000) + " seconds.");
    }
    
    private void reportProgress() {
        System.err.print("#sentences: ");
        System.err.print(nSentences);
        System.err.print(", F1: ");
        System.err.print(bracketScorer.getFMeasure());
        System.err.print(", seconds/sentence (avg.): ");
        // Guards against dividing by zero when no sentence was parsed; Locale.ROOT keeps '.' as
        // the decimal point, e.g. 2500 ms over 10 sentences prints 0.250000.
        System.err.println(nSentences > 0
                ? String.format(Locale.ROOT, "%f", totalTime / 1000.0 / nSentences) : 0);
    }
    
    /**
     * Works on a copy so the parser's tree stays as it was, relabeling leaves left to right;
     * leaves beyond the yield keep their labels and extra words are ignored.
     */
    private static Tree replaceYield(Tree source, List<String> yield) {
        Tree target = source.getCopy();
        List<Tree> terminalSubtrees = target.getLeaves();
        Iterator<String> yieldI = yield.iterator();
        for (Tree terminalSubtree : terminalSubtrees) {
            if (yieldI.hasNext()) {
                terminalSubtree.setLabel(yieldI.next());
            }
        }
        return target;
    }
}
