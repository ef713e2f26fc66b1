package up;

import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;

/**
 * Provides access to tree transformers.
 */
public class TreeTransformers {
    
    /** Label prefix for the binarization process. */
    private static final String BIN_LABEL_PREFIX = "@BIN_";

    /** Label delimiter for the binarization process. */
    private static final String BIN_LABEL_DELIMITER = "_";

    
    /** Strips terminal nodes. */
    private static TreeTransformer terminalNodesStripper;

    /** Strips function annotations. */
    private static TreeTransformer functionAnnotationStripper;
    
    /** Strips empty subtrees. */
    private static TreeTransformer emptySubtreeStripper;
    
    /** Splices unary chains with the same label. */
    private static TreeTransformer unaryChainsSplicer;
    
    /** Left-binarizes trees. */
    private static TreeTransformer binarizer;
    
    /** Reverses binarizations. */
    private static TreeTransformer debinarizer;
    
    /** Annotates parent symbols. */
    private static TreeTransformer parentAnnotator;
    
    /** Strips parent annotations. */
    private static TreeTransformer parentAnnotationStripper;


    /**
     * Constructs a tree transformers accessor.
     */
    private TreeTransformers() {}


    /**
     * Returns a tree transformer that strips function annotations.
     *
     * @return the function annotation stripper.
     */
    public static TreeTransformer getFunctionAnnotationStripper() {
        if (functionAnnotationStripper == null)
            functionAnnotationStripper = new FunctionAnnotationStripper();
        return functionAnnotationStripper;
    }


    /**
     * Returns a tree transformer that recursively strips empty subtrees.
     *
     * @return the empty subtree stripper.
     */
    public static TreeTransformer getEmptySubtreeStripper() {
        if (emptySubtreeStripper == null)
            emptySubtreeStripper = new EmptySubtreeStripper();
        return emptySubtreeStripper;
    }


    /**
     * Returns a tree transformer that recursively splices unary chains
     * with the same label.
     *
     * @return the unary chains splicer.
     */
    public static TreeTransformer getUnaryChainsSplicer() {
        if (unaryChainsSplicer == null)
            unaryChainsSplicer = new UnaryChainsSplicer();
        return unaryChainsSplicer;
    }


    /**
     * Returns a tree transformer that performs appropriate CNF binarizations.
     * While the resulting tree is in CNF, it is not guaranteed
     * that the grammar extracted from it is as well,
     * because of unary chains and because some binarized symbols may
     * become inactive.
     *
     * @return the binarizer.
     */
    public static TreeTransformer getBinarizer() {
        if (binarizer == null)
            binarizer = new Binarizer();
        return binarizer;
    }


    /**
     * Returns a tree transformer that recursively reverses binarizations
     * performed by the {@link #getBinarizer() binarizer}.
     *
     * @return the debinarizer.
     */
    public static TreeTransformer getDebinarizer() {
        if (debinarizer == null)
            debinarizer = new Debinarizer();
        return debinarizer;
    }


    /**
     * Returns a tree transformer that recursively annotates parent labels.
     *
     * @return the parent annotator.
     */
    public static TreeTransformer getParentAnnotator() {
        if (parentAnnotator == null)
            parentAnnotator = new ParentAnnotator();
        return parentAnnotator;
    }


    /**
     * Returns a tree transformer that strips
     * {@link #getParentAnnotator() parent annotations}.
     *
     * @return the parent annotation stripper.
     */
    public static TreeTransformer getParentAnnotationStripper() {
        if (parentAnnotationStripper == null)
            parentAnnotationStripper = new ParentAnnotationStripper();
        return parentAnnotationStripper;
    }


    /**
     * Strips of common function annotations.
     */
    private static class FunctionAnnotationStripper
    implements TreeTransformer {

        /** The transformation handler. */
        private static final TraversalHandler HANDLER = new Handler();


        /**
         * {@inheritDoc}
         */
        public Tree transform(Tree tree) {
            Tree copy = tree.getCopy();
            copy.traverseLeftToRight(HANDLER);
            return copy;
        }


        /**
         * Strips function annotations from node labels.
         */
        private static class Handler implements TraversalHandler {

        	/**
        	 * Constructs a function annotation stripper.
        	 */
            public Handler() {}


            /**
             * {@inheritDoc}
             */
            public void enter(Tree tree) {
                tree.setLabel(getStrippedLabel(tree.getLabel()));
            }


            /**
             * {@inheritDoc}
             */
            public void leave(Tree tree) {}


            /**
             * Returns the specified label stripped
             * of hyphenated, equals, and carret annotations.
             *
             * @param label the label.
             * @return the label stripped of annotation.
             */
            private static String getStrippedLabel(String label) {
                int[] positions = new int[3];
                // A label that starts with a hyphen is kept unchanged, so that "-NONE-" and
                // similar labels are not cut down to empty.
                if (label.startsWith("-"))
                    return label;
                positions[0] = label.indexOf('-');
                positions[1] = label.indexOf('=');
                positions[2] = label.indexOf('^');
                // After sorting, the absent markers (-1) come first; the first non-negative entry
                // is the earliest marker. For example, "NP-SBJ=2" becomes "NP".
                Arrays.sort(positions);
                for (int i = 0; i < positions.length; i++)
                    if (positions[i] >= 0)
                        return label.substring(0, positions[i]);
                return label;
            }
        }
    }


    /**
     * Recursively strips empty subtrees.
     */
    private static class EmptySubtreeStripper implements TreeTransformer {

        /**
         * {@inheritDoc}
         */
        public Tree transform(Tree tree) {
            return tree.getCopy(new TreePredicate() {
            	public boolean applies(Tree tree) {
            		// A subtree is dropped if it is "-NONE-" or if all its children would be
            		// dropped, so subtrees that hold only empty elements go as a whole.
            		return tree.getLabel().equals("-NONE-")
            		|| !tree.isTerminal() && tree.getSubtrees().stream().allMatch(this::applies);
            	}
            });
        }
    }


    /**
     * Recursively splices unary chains with the same label.
     */
    private static class UnaryChainsSplicer implements TreeTransformer {

        /**
         * {@inheritDoc}
         */
        public Tree transform(Tree tree) {
        	return tree.splice(new TreePredicate() {
        		public boolean applies(Tree tree) {
        			// Only a same-label parent over a single nonterminal child is spliced, so
        			// preterminals above words are kept. For example, (NP (NP ...)) becomes (NP
        			// ...).
        			return tree.getNSubtrees() == 1
        			&& !tree.getLeftmostSubtree().isTerminal()
        			&& tree.getLabel().equals(tree.getLeftmostSubtree().getLabel());
        		}
        	});
        }
    }


    /**
     * Binarizes trees by using left subgrouping.
     */
    private static class Binarizer implements TreeTransformer {

        /**
         * {@inheritDoc}
         */
        public Tree transform(Tree tree) {
            BinarizeLHandler handler = new BinarizeLHandler();
            // Runs right to left and attaches each finished child as the leftmost subtree, which
            // rebuilds the children in their original order.
            tree.traverseRightToLeft(handler);
            return handler.getTree();
        }


        /**
         * Binarizes trees by using left subgrouping.
         * The first two constituents are never binarized.
         * As a consequence, the resulting trees are not necessarily
         * in Chomsky normal form.
         * However, there may be no unary chains.
         */
        private static class BinarizeLHandler implements TraversalHandler {

        	/** The current handler agenda. */
            private final Deque<Tree> agenda;

            /** The last binarized tree. */
            private Tree last;
            
            
            /**
             * Constructs a binarize L handler.
             */
            public BinarizeLHandler() {
                agenda = new LinkedList<Tree>();
            }


            /**
             * Returns the binarized tree.
             *
             * @return the binarized tree.
             */
            public Tree getTree() {
                assert agenda.isEmpty();
                return last;
            }


            /**
             * {@inheritDoc}
             */
            public void enter(Tree tree) {
                // Every child that is neither leftmost nor rightmost pushes an extra unlabelled
                // node first. These nodes become the hooks that leave labels and nests. For n
                // children there are n-2 of them.
                if (!tree.isInitial()
                        && !tree.isLeftmost() && !tree.isRightmost()) {
                    agenda.addLast(new Tree());
                }
                agenda.addLast(new Tree(tree.getLabel()));
            }


            /**
             * {@inheritDoc}
             */
            public void leave(Tree tree) {
                if (tree.getNSubtrees() > 2) {
                    // The group label starts from the leftmost child's label, which is on the node
                    // on top of the agenda at this point.
                    String label = agenda.getLast().getLeftmostSubtree().getLabel();
                    // Each pass pops a hook, builds its label from the previous label plus the
                    // hook's rightmost child, and hangs it under the next node down. For (X A B C
                    // D) this gives (X (@BIN_X_A_B_C (@BIN_X_A_B A B) C) D).
                    for (int i = 0; i < tree.getNSubtrees() - 2; i++) {
                    	Tree hook = agenda.removeLast();
                    	StringBuilder builder = new StringBuilder();
                        builder.append(label);
                        builder.append(BIN_LABEL_DELIMITER);
                        builder.append(hook.getRightmostSubtree().getLabel());
                        label = builder.toString();
                        String taggedLabel = getTaggedLabel(tree, label);
                        hook.setLabel(taggedLabel);
                        agenda.getLast().addAsLeftmostSubtree(hook);
                    }
                }
                last = agenda.removeLast();
                if (!agenda.isEmpty())
                    agenda.getLast().addAsLeftmostSubtree(last);
            }

            
            /**
             * Constructs a label for a binarization hook.
             *
             * @param tree the binarized tree.
             * @param label the hook label.
             */
            private static String getTaggedLabel(Tree tree, String label) {
                StringBuilder builder = new StringBuilder();
                builder.append(BIN_LABEL_PREFIX);
                builder.append(tree.getLabel());
                builder.append(BIN_LABEL_DELIMITER);
                builder.append(label);
                return builder.toString();
            }
        }
    }


    /**
     * Recursively reverses binarizations
     * performed by the {@link #getBinarizer() binarizer}.
     */
    private static class Debinarizer implements TreeTransformer {

        /**
         * {@inheritDoc}
         */
        public Tree transform(Tree tree) {
        	return tree.splice(new TreePredicate() {
        		public boolean applies(Tree tree) {
                    // Every node whose label starts with the binarization prefix is spliced, which
                    // undoes the binarizer's hooks. A label that already had this prefix before
                    // binarizing would be removed too.
                    return tree.getLabel().startsWith(BIN_LABEL_PREFIX);
        		}
        	});
        }
    }


    /**
     * Annotates each node with it's parent's label.
     * Terminal nodes and nodes who have a single terminal child are not
     * annotated.
     * The root node is never annotated.
     */
    private static class ParentAnnotator implements TreeTransformer {

        /** The transformation handler. */
        private static final TraversalHandler HANDLER = new Handler();


        /**
         * {@inheritDoc}
         */
        public Tree transform(Tree tree) {
            Tree copy = tree.getCopy();
            copy.traverseLeftToRight(HANDLER);
            return copy;
        }


        /**
         * Annotates node labels with their parent labels.
         */
        private static class Handler implements TraversalHandler {

        	/**
        	 * Constructs a parent annotator.
        	 */
            public Handler() {}

            
            /**
             * {@inheritDoc}
             */
            public void enter(Tree tree) {}


            /**
             * {@inheritDoc}
             */
            public void leave(Tree tree) {
                // Work is done on leave, so each parent's label is still unannotated when its
                // children read it, because a parent is left only after all its children.
                if (!tree.isTerminal()
                        && !tree.isInitial()
                        && (tree.getNSubtrees() != 1
                        		|| !tree.getLeftmostSubtree().isTerminal())) {
                    String parentLabel = tree.getSupertree().getLabel();
                    tree.setLabel(tree.getLabel() + "^" + parentLabel);
                }
            }
        }
    }


    /**
     * Strips {@link #getParentAnnotator() parent annotations}.
     */
    private static class ParentAnnotationStripper implements TreeTransformer {

        /** The transformation handler. */
        private static final TraversalHandler HANDLER = new Handler();


        /**
         * {@inheritDoc}
         */
        public Tree transform(Tree tree) {
            Tree copy = tree.getCopy();
            copy.traverseLeftToRight(HANDLER);
            return copy;
        }


        /**
         * Strips parent annotations from node labels.
         */
        private static class Handler implements TraversalHandler {

        	/**
        	 * Constructs a parent annotation stripper.
        	 */
            public Handler() {}


            /**
             * {@inheritDoc}
             */
            public void enter(Tree tree) {
                // Cuts at the first caret, which removes every chained annotation; it also removes
                // a caret that was part of the original label.
                int p = tree.getLabel().indexOf("^");
                if (p >= 0)
                    tree.setLabel(tree.getLabel().substring(0, p));
            }


            /**
             * {@inheritDoc}
             */
            public void leave(Tree tree) {}
        }
    }
}
