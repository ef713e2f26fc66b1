/*
 * Chart parser over the grammar's codes. It seeds one-token spans from preterminal rules, then
 * fills every span with the best product score over binary rules and split points, and afterwards
 * over unary rules, keeping a backpointer beside each score. The tree comes from the root
 * category's backpointer over the whole input, or null if that cell has none.
 */
package up;

import java.util.List;

public class SimpleParser implements Parser {
    private final Grammar grammar;
    private final int nCategories;
    
    public SimpleParser(Grammar grammar) {
        this.grammar = grammar;
        this.nCategories = grammar.getNCategories();
    }

    public Tree getBestParse(List<String> tokens) {
        int nTokens = tokens.size();
        ScoreChart sChart = new ScoreChart(nCategories, nTokens);
        BackpointerChart bChart = new BackpointerChart(nCategories, nTokens);

        int tokenI = 0;
        for (String token : tokens) {
            // Add preterminal rule scores.
            int rhs = grammar.getCodeWord(token);
            for (PreterminalRule rule : grammar.getPreterminalRulesWithRHS(rhs)) {
                sChart.set(rule.getLHS(), tokenI, tokenI + 1, rule.getScore());
                bChart.set(rule.getLHS(), tokenI, tokenI + 1, new Backpointer(rule));
            }
            tokenI++;
        }

        // Spans are visited by rising end and, for each end, falling start, so both [min, mid),
        // which has a smaller end, and [mid, max), which has a later start, are finished before
        // they are read.
        for (int max = 1; max <= nTokens; max++) {
            for (int min = max - 1; min >= 0; min--) {
                for (int lhs = 0; lhs < nCategories; lhs++) {
                    // Starting from the stored cell keeps the preterminal entries of one-token
                    // spans unless a rule beats them.
                    double bestScore = sChart.get(lhs, min, max);
                    Backpointer bestBackpointer = bChart.get(lhs, min, max);
                    
                    // Add binary rule scores.
                    for (BinaryRule rule : grammar.getBinaryRulesWithLHS(lhs)) {
                        // For a one-token span this loop is empty, leaving only preterminal and
                        // unary entries.
                        for (int mid = max - 1; mid > min; mid--) {
                            double score1 = sChart.get(rule.getRHS1(), min, mid);
                            double score2 = sChart.get(rule.getRHS2(), mid, max);
                            // Scores combine by multiplication; a child cell never filled reads
                            // 0.0, so its product does not exceed a starting 0.0 and no
                            // backpointer is built from it.
                            double newScore = rule.getScore() * score1 * score2;
                            if (newScore > bestScore) {
                                bestScore = newScore;
                                Backpointer bp1 = bChart.get(rule.getRHS1(), min, mid);
                                Backpointer bp2 = bChart.get(rule.getRHS2(), mid, max);
                                bestBackpointer = new Backpointer(rule, bp1, bp2);
                            }
                        }
                    }
                    
                    // Write out the best score.
                    sChart.set(lhs, min, max, bestScore);
                    bChart.set(lhs, min, max, bestBackpointer);
                }

                // Unary rules run in a second pass over the span so they can build on the binary
                // results just written.
                for (int lhs = 0; lhs < nCategories; lhs++) {
                    double bestScore = sChart.get(lhs, min, max);
                    Backpointer bestBackpointer = bChart.get(lhs, min, max);
                    
                    // Add unary rule scores.
                    for (UnaryRule rule : grammar.getUnaryRulesWithLHS(lhs)) {
                        double score = sChart.get(rule.getRHS(), min, max);
                        double newScore = rule.getScore() * score;
                        if (newScore > bestScore) {
                            bestScore = newScore;
                            Backpointer bp = bChart.get(rule.getRHS(), min, max);
                            bestBackpointer = new Backpointer(rule, bp);
                        }
                    }

                    // Write out the best score.
                    sChart.set(lhs, min, max, bestScore);
                    bChart.set(lhs, min, max, bestBackpointer);
                }
            }
        }
        
        // A missing backpointer for the root over all tokens means no derivation was found.
        Backpointer bp = bChart.get(grammar.getRootCode(), 0, nTokens);
        if (bp == null) {
            return null;
        } else {
            return bp.extract(grammar);
        }
    }
}
