/*
 * Collects grammar rules as integer codes and, once sealed, serves lookup lists of rules by their
 * left- or right-hand symbols. Adding a rule maps its category and word strings to codes through
 * two Index instances, creating codes as needed, and internalizes the rule so that an equal rule
 * added again returns the stored instance. seal must run after the last addition: it builds the
 * per-symbol lists from the rules stored so far and then refuses further additions.
 */
package up;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

	/**
	 * A grammar which has been internalized and indexed. The grammar
	 * maintains a distinguished root category "ROOT" and an "UNK" word which
	 * can be used to represent any out-of-vocabulary word.
	 */
	public class Grammar {

	/**
	 * Added to the indexes first in the constructor, so ROOT always has category code 0 and UNK
	 * has word code 0.
	 */
	private static final String ROOT = "ROOT";
	private static final String UNKNOWN = "UNK";

	private final Index<String> categoryIndex;
	private final Index<String> wordIndex;

	private final Index<PreterminalRule> preterminalRules;
	private final ArrayList<List<PreterminalRule>> preterminalRulesByLHS;
	private final ArrayList<List<PreterminalRule>> preterminalRulesByRHS;

	private final Index<UnaryRule> unaryRules;
	private final ArrayList<List<UnaryRule>> unaryRulesByLHS;
	private final ArrayList<List<UnaryRule>> unaryRulesByRHS;

	private final Index<BinaryRule> binaryRules;
	private final ArrayList<List<BinaryRule>> binaryRulesByLHS;
	private final ArrayList<List<BinaryRule>> binaryRulesByRHS1;
	private final ArrayList<List<BinaryRule>> binaryRulesByRHS2;

	/**
	 * Checked by the add methods only; seal itself may be called again and rebuilds the lists.
	 */
	private boolean isSealed;

	public Grammar() {
		categoryIndex = new Index<>();
		categoryIndex.add(ROOT);

		wordIndex = new Index<>();
		wordIndex.add(UNKNOWN);

		preterminalRules = new Index<>();
		preterminalRulesByLHS = new ArrayList<>();
		preterminalRulesByRHS = new ArrayList<>();

		unaryRules = new Index<>();
		unaryRulesByLHS = new ArrayList<>();
		unaryRulesByRHS = new ArrayList<>();

		binaryRules = new Index<>();
		binaryRulesByLHS = new ArrayList<>();
		binaryRulesByRHS1 = new ArrayList<>();
		binaryRulesByRHS2 = new ArrayList<>();

		isSealed = false;
	}

	public int getNCategories() {
		return categoryIndex.getNEntries();
	}

	public int getNWords() {
		return wordIndex.getNEntries();
	}

	public int getCodeCategory(final String category) {
		// Returns -1 for a category that has no code, since Index.getIndex does not add entries.
		return categoryIndex.getIndex(category);
	}

	public int getRootCode() {
		return getCodeCategory(ROOT);
	}

	public String getCategory(final int code) {
		return categoryIndex.getEntry(code);
	}

	public int getCodeWord(final String word) {
		return wordIndex.getIndex(word);
	}

	public int getUnknownCode() {
		return getCodeWord(UNKNOWN);
	}

	public String getWord(final int code) {
		return wordIndex.getEntry(code);
	}

	public PreterminalRule addPreterminalRule(final String lhs, final String rhs) {
		if (isSealed) {
			throw new RuntimeException("This grammar does not allow the addition of new rules.");
		}
		// Index.add returns the existing code for a known string or assigns the next free one, so
		// adding a rule can grow the category and word sets. Internalizing returns the first
		// stored equal rule, which is the object whose score callers then read or change.
		final PreterminalRule rule = new PreterminalRule(categoryIndex.add(lhs), wordIndex.add(rhs));
		return preterminalRules.internalize(rule);
	}

	public UnaryRule addUnaryRule(final String lhs, final String rhs) {
		if (isSealed) {
			throw new RuntimeException("This grammar does not allow the addition of new rules.");
		}
		final UnaryRule rule = new UnaryRule(categoryIndex.add(lhs), categoryIndex.add(rhs));
		return unaryRules.internalize(rule);
	}

	public BinaryRule addBinaryRule(final String lhs, final String rhs1, final String rhs2) {
		if (isSealed) {
			throw new RuntimeException("This grammar does not allow the addition of new rules.");
		}
		final BinaryRule rule = new BinaryRule(categoryIndex.add(lhs), categoryIndex.add(rhs1), categoryIndex.add(rhs2));
		return binaryRules.internalize(rule);
	}

	public void seal() {
		// Each rebuild sizes its lists by the current numbers of categories and words, which
		// cannot grow afterwards because the flag set below makes the add methods reject new
		// rules.
		rebuildPreterminalRulesIndexes();
		rebuildUnaryRulesIndexes();
		rebuildBinaryRulesIndexes();
		isSealed = true;
	}

	public int getNRules() {
		return getNPreterminalRules() + getNUnaryRules() + getNBinaryRules();
	}

	public List<PreterminalRule> getPreterminalRules() {
		return preterminalRules.getEntries();
	}

	public int getNPreterminalRules() {
		return preterminalRules.getNEntries();
	}

	public List<PreterminalRule> getPreterminalRulesWithLHS(final int lhs) {
		// Before seal the per-symbol lists are empty, so this get throws
		// IndexOutOfBoundsException; the returned list is the internal one.
		return preterminalRulesByLHS.get(lhs);
	}

	public List<PreterminalRule> getPreterminalRulesWithRHS(final int rhs) {
		// Indexed by word code, not category code, since a preterminal's right-hand side is a
		// word.
		return preterminalRulesByRHS.get(rhs);
	}

	private void rebuildPreterminalRulesIndexes() {
		preterminalRulesByLHS.clear();
		preterminalRulesByRHS.clear();

		// make room for each category
		for (int i = 0; i < getNCategories(); ++i) {
			preterminalRulesByLHS.add(new LinkedList<PreterminalRule>());
		}

		// make room for each word
		for (int i = 0; i < getNWords(); ++i) {
			preterminalRulesByRHS.add(new LinkedList<PreterminalRule>());
		}
		// Drops spare capacity since the list counts stay fixed until the next rebuild.
		preterminalRulesByLHS.trimToSize();
		preterminalRulesByRHS.trimToSize();

		// Each rule lands once in the list of its left category and once in the list of its word,
		// in the order rules were first added.
		for (final PreterminalRule rule : preterminalRules.getEntries()) {
			preterminalRulesByLHS.get(rule.getLHS()).add(rule);
			preterminalRulesByRHS.get(rule.getRHS()).add(rule);
		}
	}

	public List<UnaryRule> getUnaryRules() {
		return unaryRules.getEntries();
	}

	public int getNUnaryRules() {
		return unaryRules.getNEntries();
	}

	public List<UnaryRule> getUnaryRulesWithLHS(final int lhs) {
		return unaryRulesByLHS.get(lhs);
	}

	public List<UnaryRule> getUnaryRulesWithRHS(final int rhs) {
		return unaryRulesByRHS.get(rhs);
	}

	private void rebuildUnaryRulesIndexes() {
		unaryRulesByLHS.clear();
		unaryRulesByRHS.clear();

		// make room for each category
		for (int i = 0; i < getNCategories(); ++i) {
			unaryRulesByLHS.add(new LinkedList<UnaryRule>());
			unaryRulesByRHS.add(new LinkedList<UnaryRule>());
		}
		unaryRulesByLHS.trimToSize();
		unaryRulesByRHS.trimToSize();

		for (final UnaryRule rule : unaryRules.getEntries()) {
			unaryRulesByLHS.get(rule.getLHS()).add(rule);
			unaryRulesByRHS.get(rule.getRHS()).add(rule);
		}
	}

	public List<BinaryRule> getBinaryRules() {
		return binaryRules.getEntries();
	}

	public int getNBinaryRules() {
		return binaryRules.getNEntries();
	}

	public List<BinaryRule> getBinaryRulesWithLHS(final int lhs) {
		return binaryRulesByLHS.get(lhs);
	}

	public List<BinaryRule> getBinaryRulesWithRHS1(final int rhs1) {
		return binaryRulesByRHS1.get(rhs1);
	}

	public List<BinaryRule> getBinaryRulesWithRHS2(final int rhs2) {
		return binaryRulesByRHS2.get(rhs2);
	}

	private void rebuildBinaryRulesIndexes() {
		binaryRulesByLHS.clear();
		binaryRulesByRHS1.clear();
		binaryRulesByRHS2.clear();

		// make room for each category
		for (int i = 0; i < getNCategories(); ++i) {
			binaryRulesByLHS.add(new LinkedList<BinaryRule>());
			binaryRulesByRHS1.add(new LinkedList<BinaryRule>());
			binaryRulesByRHS2.add(new LinkedList<BinaryRule>());
		}
		binaryRulesByLHS.trimToSize();
		binaryRulesByRHS1.trimToSize();
		binaryRulesByRHS2.trimToSize();

		// A rule whose two right-hand categories are equal, such as X -> Y Y, appears in both the
		// RHS1 and the RHS2 list of Y.
		for (final BinaryRule rule : binaryRules.getEntries()) {
			binaryRulesByLHS.get(rule.getLHS()).add(rule);
			binaryRulesByRHS1.get(rule.getRHS1()).add(rule);
			binaryRulesByRHS2.get(rule.getRHS2()).add(rule);
		}
	}
}
