/*
 * Applies the TreeTransformers in preprocessing order and checks the text of each result: function
 * tags are stripped, then -NONE- subtrees, then unary chains are spliced. The binarizer and the
 * parent annotator are each checked against the transformer that undoes them.
 */
package up;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TreeTransformersTest {

    @Test
    void preprocessingStripsTagsAndEmptySubtreesThenSplicesChains() throws Exception {
        Tree tree = Trees.parse("( (S (NP-SBJ-1 (NP (DT The) (NN report)) (SBAR (-NONE- *ICH*)))"
                + " (VP (VBD said) (NP=2 (NNS sales)) (SBAR (-NONE- 0) (S (-NONE- *T*)))) (. .)) )");
        Tree stripped = TreeTransformers.getFunctionAnnotationStripper().transform(tree);
        // Only the suffixes after a hyphen or an equals sign go; the -NONE- tag itself is kept.
        assertEquals("(ROOT (S (NP (NP (DT The) (NN report)) (SBAR (-NONE- *ICH*)))"
                + " (VP (VBD said) (NP (NNS sales)) (SBAR (-NONE- 0) (S (-NONE- *T*)))) (. .)))",
                stripped.toString());
        // Nodes left with no children once the -NONE- leaves go are removed as well, as both SBARs
        // show.
        Tree nonEmpty = TreeTransformers.getEmptySubtreeStripper().transform(stripped);
        assertEquals("(ROOT (S (NP (NP (DT The) (NN report))) (VP (VBD said) (NP (NNS sales))) (. .)))",
                nonEmpty.toString());
        // An NP whose only child is an NP collapses to one NP, while a node over a single
        // preterminal, such as NP over NNS, is kept.
        Tree spliced = TreeTransformers.getUnaryChainsSplicer().transform(nonEmpty);
        assertEquals("(ROOT (S (NP (DT The) (NN report)) (VP (VBD said) (NP (NNS sales))) (. .)))",
                spliced.toString());
    }

    @Test
    void binarizerGroupsFromTheLeftAndDebinarizerUndoesIt() throws Exception {
        Tree tree = Trees.parse("( (X (A a) (Y (B b) (C c) (E e)) (C c) (D d)) )");
        Tree binarized = TreeTransformers.getBinarizer().transform(tree);
        // Each @BIN label names the parent and the children grouped so far, left to right, so X's
        // children A Y C D become ((A Y) C) D.
        assertEquals("(ROOT (X (@BIN_X_A_Y_C (@BIN_X_A_Y (A a) (Y (@BIN_Y_B_C (B b) (C c)) (E e)))"
                + " (C c)) (D d)))", binarized.toString());
        assertEquals(tree.toString(), TreeTransformers.getDebinarizer().transform(binarized).toString());
    }

    @Test
    void parentAnnotatorMarksInnerNodesAndStripperUndoesIt() throws Exception {
        Tree tree = Trees.parse("( (S (NP (DT the) (NN dog)) (VP (VBD ran))) )");
        Tree annotated = TreeTransformers.getParentAnnotator().transform(tree);
        // Each label above the preterminals, except ROOT, gets ^ and its parent's label;
        // preterminals such as DT stay unmarked.
        assertEquals("(ROOT (S^ROOT (NP^S (DT the) (NN dog)) (VP^S (VBD ran))))", annotated.toString());
        assertEquals(tree.toString(),
                TreeTransformers.getParentAnnotationStripper().transform(annotated).toString());
    }
}
