package up;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

/**
 * A generic tree, represented as a labeled node.
 */
public class Tree {

    /** This tree's label. */
    private String label;
    /** This tree's supertree; <code>null</code> if it is an initial tree. */
    private Tree supertree;
    /** This tree's left sibling; <code>null</code> if it is leftmost. */
    private Tree siblingL;
    /** This tree's right sibling; <code>null</code> if it is rightmost. */
    private Tree siblingR;
    /** This tree's number of subtrees. */
    private int nSubtrees;
    /** This tree's leftmost subtree; <code>null</code> if it is terminal. */
    private Tree subtreeL;
    /** This tree's rightmost subtree; <code>null</code> if it is terminal. */
    private Tree subtreeR;


    /**
     * Constructs a tree with the specified label and no subtrees.
     *
     * @param label the tree label.
     */
    public Tree(String label) {
        this.label = label;
    }


    /**
     * Constructs an empty tree.
     */
    public Tree() {
    }


    /**
     * Returns this tree's label.
     *
     * @return the tree label.
     */
    public String getLabel() {
        return label;
    }


    /**
     * Returns this tree's supertree.
     *
     * @return the supertree; <code>null</code> if it is an initial tree.
     */
    public Tree getSupertree() {
    	return supertree;
    }


    /**
     * Reports whether this tree is initial.
     *
     * @return <code>true</code> if this tree is initial;
     * <code>false</code> otherwise.
     */
    public boolean isInitial() {
        return supertree == null;
    }


    /**
     * Returns this tree's left sibling.
     *
     * @return the left sibling; <code>null</code> if it is leftmost.
     */
    public Tree getLeftSibling() {
        return siblingL;
    }


    /**
     * Reports whether this tree is leftmost.
     *
     * @return <code>true</code> if this tree is leftmost;
     * <code>false</code> otherwise.
     */
    public boolean isLeftmost() {
        return siblingL == null;
    }


    /**
     * Returns this tree's right sibling.
     *
     * @return the right sibling; <code>null</code> if it is rightmost.
     */
    public Tree getRightSibling() {
        return siblingR;
    }


    /**
     * Reports whether this tree is rightmost.
     *
     * @return <code>true</code> if this tree is rightmost;
     * <code>false</code> otherwise.
     */
    public boolean isRightmost() {
        return siblingR == null;
    }


    /**
     * Returns the number of direct subtrees that this tree has.
     *
     * @return the number of subtrees.
     */
    public int getNSubtrees() {
        return nSubtrees;
    }


    /**
     * Returns this tree's leftmost subtree.
     *
     * @return the leftmost subtree; <code>null</code> if this is a terminal.
     */
    public Tree getLeftmostSubtree() {
        return subtreeL;
    }


    /**
     * Returns this tree's rightmost subtree.
     *
     * @return the rightmost subtree; <code>null</code> if this is a terminal.
     */
    public Tree getRightmostSubtree() {
        return subtreeR;
    }


    /**
     * Reports whether this tree is terminal.
     *
     * @return <code>true</code> if this is a terminal tree;
     * <code>false</code> otherwise.
     */
    public boolean isTerminal() {
        return nSubtrees == 0;
    }


    /**
     * Returns an ordered list of this tree's direct subtrees.
     *
     * @return the ordered list of direct subtrees.
     */
    public Deque<Tree> getSubtrees() {
        Deque<Tree> subtrees = new LinkedList<Tree>();
        for (Tree t = getLeftmostSubtree(); t != null; t = t.getRightSibling())
            subtrees.addLast(t);
        return subtrees;
    }


    /**
     * Sets the label of this tree.
     *
     * @param label the new label.
     */
    public void setLabel(String label) {
        this.label = label;
    }


    /**
     * Makes the specified tree the sole subtree of this one.
     *
     * @param tree the new subtree;
     * must currently be terminal and initial itself.
     */
    private void makeSubtree(Tree tree) {
    	// Only ever called when this tree has no subtrees, so both end pointers can be set to the
    	// single new child and the count set to 1 without walking any sibling links.
    	assert nSubtrees == 0 && tree.supertree == null;
        nSubtrees = 1;
    	subtreeL = tree;
    	subtreeR = tree;
        tree.supertree = this;
    }


    /**
     * Adds the specified tree as a sibling left of this one.
     *
     * @param tree the new sibling;
     * must currently be initial itself.
     */
    public void addLeftSibling(Tree tree) {
        // Siblings can only be added under an existing supertree, because the supertree's count
        // and end pointers must change too; calling this on an initial tree breaks the assertion.
        assert supertree != null && tree.supertree == null;
        supertree.nSubtrees++;
        // When this tree is leftmost, the new sibling becomes the supertree's leftmost subtree;
        // otherwise the old left neighbour must point right to it, or the chain would skip it.
        if (siblingL == null)
            supertree.subtreeL = tree;
        else
            siblingL.siblingR = tree;
        // The new tree is spliced between the old left sibling and this tree; this tree's own left
        // link is changed last, because the steps above still read its old value.
        tree.supertree = supertree;
        tree.siblingL = siblingL;
        tree.siblingR = this;
        siblingL = tree;
    }


    /**
     * Adds the specified tree as a sibling right of this one.
     *
     * @param tree the new sibling;
     * must currently be initial itself.
     */
    public void addRightSibling(Tree tree) {
        // Mirror of addLeftSibling: the count rises by one, and the supertree's rightmost pointer
        // moves only when this tree was the rightmost.
        assert supertree != null && tree.supertree == null;
        supertree.nSubtrees++;
        if (siblingR == null)
            supertree.subtreeR = tree;
        else
            siblingR.siblingL = tree;
        // The old right sibling must be copied into the new tree before this tree's right link is
        // overwritten.
        tree.supertree = supertree;
        tree.siblingL = this;
        tree.siblingR = siblingR;
        siblingR = tree;
    }


    /**
     * Adds the specified tree as the leftmost subtree.
     *
     * @param tree the new subtree;
     * must currently be initial itself.
     */
    public void addAsLeftmostSubtree(Tree tree) {
        assert tree.supertree == null;
        // A terminal tree has no end subtree to attach a sibling to, so its first child goes
        // through makeSubtree; later children are linked next to the current end subtree.
        if (nSubtrees == 0)
            makeSubtree(tree);
        else
            subtreeL.addLeftSibling(tree);
    }


    /**
     * Adds the specified tree as the rightmost subtree.
     *
     * @param tree the new subtree;
     * must currently be initial itself.
     */
    public void addAsRightmostSubtree(Tree tree) {
        assert tree.supertree == null;
        if (nSubtrees == 0)
            makeSubtree(tree);
        else
            subtreeR.addRightSibling(tree);
    }


    /**
     * Traverses this tree in a left-to-right depth-first order.
     *
     * @param handler the target traversal handler.
     */
    public void traverseLeftToRight(TraversalHandler handler) {
    	traverse(new TraversalItemLR(this), handler);
    }


    /**
     * Traverses this tree in a left-to-right depth-first order,
     * skipping specific subtrees.
     *
     * @param ignore the ignore predicate.
     * @param handler the target traversal handler.
     */
    public void traverseLeftToRight(TreePredicate ignore,
    		TraversalHandler handler) {
    	traverse(new IgnoreSubtreeItem(ignore, new TraversalItemLR(this)),
    			handler);
    }


    /**
     * Traverses this tree in a right-to-left depth-first order.
     *
     * @param handler the target traversal handler.
     */
    public void traverseRightToLeft(TraversalHandler handler) {
    	traverse(new TraversalItemRL(this), handler);
    }


    /**
     * Traverses this tree in a right-to-left depth-first order,
     * skipping specific subtrees.
     *
     * @param ignore the ignore predicate.
     * @param handler the target traversal handler.
     */
    public void traverseRightToLeft(TreePredicate ignore,
    		TraversalHandler handler) {
    	traverse(new IgnoreSubtreeItem(ignore, new TraversalItemRL(this)),
    			handler);
    }


    /**
     * Traverses the given tree item with the given handler.
     *
     * @param root the traversal path root.
     * @param handler the traversal handler.
     */
    private static void traverse(TraversalItem root, TraversalHandler handler) {
    	// The traversal uses an explicit stack instead of recursion, so deep trees do not hit the
    	// call stack limit. Each node gets enter once, when it is pushed, and leave once, when no
    	// children remain.
    	Deque<TraversalItem> agenda = new LinkedList<TraversalItem>();
        agenda.addLast(root);
        handler.enter(root.getTree());
        while (!agenda.isEmpty()) {
        	// An item with children left is pushed back under its next child, so the parent
        	// resumes only after that child's whole subtree has been left.
        	TraversalItem item = agenda.removeLast();
        	if (item.hasNext()) {
        		TraversalItem next = item.getNext();
        		agenda.addLast(item);
        		handler.enter(next.getTree());
                agenda.addLast(next);
        	}
        	else {
        		handler.leave(item.getTree());
        	}
        }
    }


    /**
     * Returns a deep copy of this tree.
     *
     * @return the deep copy.
     */
    public Tree getCopy() {
        CopyHandler handler = new CopyHandler();
        traverseLeftToRight(handler);
        return handler.getTree();
    }


    /**
     * Returns a deep copy of this tree,
     * pruning subtrees matching the given predicate.
     *
     * @param ignore the ignore predicate.
     * @return the deep copy.
     */
    public Tree getCopy(TreePredicate ignore) {
        CopyHandler handler = new CopyHandler();
        traverseLeftToRight(ignore, handler);
        return handler.getTree();
    }


    /**
     * Returns a deep copy of this tree
     * with subtrees matching the given predicate spliced.
     *
     * @param predicate the splice predicate.
     * @return the spliced copy.
     */
    public Tree splice(TreePredicate predicate) {
    	// The root itself must not match: if it were spliced, its children would have no parent
    	// copy to attach to, and the copy handler could finish with several separate trees.
    	assert !predicate.applies(this);
    	CopyHandler copyHandler = new CopyHandler();
    	// Matching nodes raise no enter or leave events, so their children attach straight to the
    	// nearest kept ancestor copy. For example, splicing B out of (A (B x y) z) gives (A x y
    	// z).
    	IgnoreHandler ignoreHandler = new IgnoreHandler(predicate, copyHandler);
    	traverseLeftToRight(ignoreHandler);
    	return copyHandler.getTree();
    }


    /**
     * Returns an ordered list of this tree's terminal labels.
     *
     * @return the ordered list of terminal labels.
     */
    public List<String> getYield() {
        YieldHandler handler = new YieldHandler();
        traverseLeftToRight(handler);
        return handler.getYield();
    }


    /**
     * Returns an ordered list of this tree's terminal nodes.
     *
     * @return the ordered list of terminal nodes.
     */
    public List<Tree> getLeaves() {
    	GetLeavesHandler handler = new GetLeavesHandler();
    	traverseLeftToRight(handler);
    	return handler.getLeaves();
    }


    /**
     * Returns a Penn Treebank like string for this tree.
     *
     * @return the Penn Treebank like string.
     */
    @Override
    public String toString() {
        ToStringHandler handler = new ToStringHandler();
        traverseLeftToRight(handler);
        return handler.getString();
    }


    /**
     * An item for left-to-right, depth-first traversal of a tree.
     */
    private class TraversalItemLR implements TraversalItem {
    	
    	/** The tree. */
    	private final Tree tree;
    	
    	/** The tree's leftmost child yet to be traversed.
    	 * Set to <code>null</code> if all children have been traversed. */
    	private Tree child;
    	
    	
    	/**
    	 * Constructs a traversal item for the specified tree.
    	 * 
    	 * @param node the tree to traverse.
    	 */
    	public TraversalItemLR(Tree node) {
        	tree = node;
        	// Starts at the leftmost child; a terminal gives null here, so hasNext is false at
        	// once.
        	child = node.subtreeL;
    	}
    	

		/**
		 * Returns the tree this item is associated with.
		 * 
		 * @return the tree this item is associated with.
		 */
		public Tree getTree() {
			return tree;
		}
    	
    	
		/**
		 * Reports whether there are more traversal items.
		 *
		 * @return <code>true</code> if there are more traversal items.
		 */
		public boolean hasNext() {
	    	return child != null;
		}
    	

		/**
		 * Returns the next traversal item.
		 * 
		 * @return the next traversal item.
		 */
		public TraversalItem getNext() {
        	// The cursor is moved to the right sibling after the child item is built, so each
        	// child is handed out exactly once, in order.
        	TraversalItemLR next = new TraversalItemLR(child);
			child = child.getRightSibling();
        	return next;
		}
    }
    

    /**
     * An item for right-to-left, depth-first traversal of a tree.
     */
    private class TraversalItemRL implements TraversalItem {
    	
    	/** The tree. */
    	private final Tree tree;
    	
    	/** The tree's rightmost child yet to be traversed.
    	 * Set to <code>null</code> if all children have been traversed. */
    	private Tree child;
    	
    	
    	/**
    	 * Constructs a traversal item for the specified tree.
    	 * 
    	 * @param node the tree to traverse.
    	 */
    	public TraversalItemRL(Tree node) {
        	tree = node;
        	child = node.subtreeR;
    	}
    	

		/**
		 * Returns the tree this item is associated with.
		 * 
		 * @return the tree this item is associated with.
		 */
		public Tree getTree() {
			return tree;
		}
    	
    	
		/**
		 * Reports whether there are more traversal items.
		 *
		 * @return <code>true</code> if there are more traversal items.
		 */
		public boolean hasNext() {
	    	return child != null;
		}
    	

		/**
		 * Returns the next traversal item.
		 * 
		 * @return the next traversal item.
		 */
		public TraversalItemRL getNext() {
        	// Walks children from the rightmost one leftwards, so the traversal visits siblings in
        	// reverse order.
        	TraversalItemRL next = new TraversalItemRL(child);
			child = child.getLeftSibling();
        	return next;
		}
    }
    

    /**
     * A traversal item that ignores subtrees
     * based on specific tree information.
     */
    private class IgnoreSubtreeItem implements TraversalItem {
    	
    	/** The delegate traversal item. */
    	private final TraversalItem delegate;
    	
    	/** The ignore predicate. */
    	private final TreePredicate ignore;
    	
    	/** The next item, or <code>null</code> if there isn't one. */
    	private TraversalItem next;
    	

        /**
         * Constructs an ignore subtree traversal item.
         *
         * @param ignore the ignore predicate.
         * @param delegate the delegate traversal item.
         */
        public IgnoreSubtreeItem(TreePredicate ignore, TraversalItem delegate) {
        	this.ignore = ignore;
        	this.delegate = delegate;
        	// Computed eagerly so hasNext is a plain null check; matching children are skipped
        	// here together with their whole subtrees.
        	updateNext();
        }
    	

		/**
		 * Returns the tree this item is associated with.
		 * 
		 * @return the tree this item is associated with.
		 */
		public Tree getTree() {
			return delegate.getTree();
		}
    	
    	
		/**
		 * Reports whether there are more traversal items.
		 *
		 * @return <code>true</code> if there are more traversal items.
		 */
		public boolean hasNext() {
	    	return next != null;
		}
    	

		/**
		 * Returns the next item in this traversal path.
		 * 
		 * @return the next item in this traversal path.
		 */
		public TraversalItem getNext() {
			TraversalItem result = next;
			updateNext();
			return result;
		}
    	

		/**
		 * Updates the next item in this traversal path.
		 */
		private void updateNext() {
			next = null;
			// Skips every consecutive child the predicate matches. Each kept child is wrapped
			// again so that filtering also applies further down.
			while (delegate.hasNext()) {
				TraversalItem delegateNext = delegate.getNext();
				if (!ignore.applies(delegateNext.getTree())) {
					next = new IgnoreSubtreeItem(ignore, delegateNext);
					break;
				}
			}
		}
    }
    
    
    /**
     * A traversal handler that copies the traversed tree.
     */
    private class CopyHandler implements TraversalHandler {

    	/** The copies still under construction. */
        private final Deque<Tree> agenda;
        
    	/** The most recently created or completed copy. */
        private Tree last;


        /**
         * Constructs a copy handler.
         */
        public CopyHandler() {
        	agenda = new LinkedList<Tree>();
        }


        /**
         * Returns the copied tree.
         * 
         * @return the copied tree.
         */
        public Tree getTree() {
            assert agenda.isEmpty();
            return last;
        }
        
        
        /**
         * {@inheritDoc}
         */
        public void enter(Tree tree) {
            // Each copy is created on enter and pushed; on leave it is popped and appended as the
            // rightmost subtree of the copy below it. This only works because traversal is left to
            // right.
            last = new Tree(tree.getLabel());
            agenda.addLast(last);
        }

        
        /**
         * {@inheritDoc}
         */
        public void leave(Tree tree) {
            last = agenda.removeLast();
            // An empty agenda means the root copy was just completed; it stays in last for
            // getTree.
            if (!agenda.isEmpty())
                agenda.getLast().addAsRightmostSubtree(last);
        }
    }
    
        
    /**
     * A traversal handler decorator that ignores specific tree information.
     */
    private class IgnoreHandler implements TraversalHandler {
    	
    	/** The ignore predicate. */
    	private final TreePredicate predicate;
    	
    	/** The delegate handler. */
    	private final TraversalHandler delegate;
    	
    	
        /**
         * Constructs an ignore handler.
         *
         * @param predicate the ignore predicate.
         * @param handler the delegate handler.
         */
    	public IgnoreHandler(TreePredicate predicate,
    			TraversalHandler handler) {
    		this.predicate = predicate;
    		delegate = handler;
    	}
    	
    	
    	/**
    	 * {@inheritDoc}
    	 */
		public void enter(Tree tree) {
    		// The same predicate is tested on enter and on leave, so matched nodes stay balanced:
    		// both events are dropped. The predicate must therefore give the same answer both
    		// times.
    		if (!predicate.applies(tree))
    			delegate.enter(tree);
		}
		
		
    	/**
    	 * {@inheritDoc}
    	 */
		public void leave(Tree tree) {
    		if (!predicate.applies(tree))
    			delegate.leave(tree);
		}
    }
    
    
    /**
     * A traversal handler that computes the yield of a tree.
     */
    private class YieldHandler implements TraversalHandler {

    	/** The tokens. */
        private final List<String> tokens;


        /**
         * Constructs a yield handler.
         */
        public YieldHandler() {
        	tokens = new LinkedList<String>();
        }


        /**
         * Returns the yield.
         * 
         * @return the yield.
         */
        public List<String> getYield() {
            return tokens;
        }


        /**
         * {@inheritDoc}
         */
        public void enter(Tree tree) {
            if (tree.isTerminal())
                tokens.add(tree.getLabel());
        }


        /**
         * {@inheritDoc}
         */
        public void leave(Tree tree) {}
    }

  
    /**
     * A traversal handler that computes the terminal nodes of a tree.
     */
    private class GetLeavesHandler implements TraversalHandler {

    	/** The terminal nodes. */
        private final List<Tree> leaves;


        /**
         * Constructs a leaves computation handler.
         */
        public GetLeavesHandler() {
        	leaves = new LinkedList<Tree>();
        }


        /**
         * Returns the leaves.
         * 
         * @return the leaves.
         */
        public List<Tree> getLeaves() {
            return leaves;
        }


        /**
         * {@inheritDoc}
         */
        public void enter(Tree tree) {
            if (tree.isTerminal())
                leaves.add(tree);
        }


        /**
         * {@inheritDoc}
         */
        public void leave(Tree tree) {}
    }

  
    /**
     * A traversal handler that computes a Penn Treebank like string for a tree.
     */
    private class ToStringHandler implements TraversalHandler {

    	/** The string builder. */
        private final StringBuilder builder;


        /**
         * Constructs a string computation handler.
         */
        public ToStringHandler() {
            builder = new StringBuilder();
        }


        /**
         * Returns the computed Penn Treebank like string.
         * 
         * @return the computed Penn Treebank like string.
         */
        public String getString() {
            return builder.toString();
        }


        /**
         * {@inheritDoc}
         */
        public void enter(Tree tree) {
            // Every node except the root is preceded by a space. For example, (S (NP John) (VP
            // runs)).
            if (!tree.isInitial())
                builder.append(" ");
            if (tree.isTerminal())
                builder.append(tree.getLabel());
            else {
                builder.append("(");
                builder.append(tree.getLabel());
            }
        }


        /**
         * {@inheritDoc}
         */
        public void leave(Tree tree) {
            if (!tree.isTerminal())
                builder.append(")");
        }
    }


    /**
     * An item representing a path in a tree being traversed in a depth-first
     * manner.
     */
    private interface TraversalItem {
    	
    	/**
    	 * Returns the tree this item is associated with.
    	 * 
    	 * @return the tree this item is associated with.
    	 */
    	public Tree getTree();
    	
    	
    	/**
    	 * Reports whether there are more traversal items.
    	 *
    	 * @return <code>true</code> if there are more traversal items.
    	 */
    	public boolean hasNext();
    	

    	/**
    	 * Returns the next traversal item.
    	 * 
    	 * @return the next traversal item.
    	 */
    	public TraversalItem getNext();
    }
}
