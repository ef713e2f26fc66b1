package up;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Assigns consecutive integer codes to distinct entries.
 */
public class Index<E> {

	private final List<E> entries;
	private final Map<E, Integer> map;

	public Index() {
		entries = new ArrayList<E>();
		map = new HashMap<E, Integer>();
	}

	public int add(final E entry) {
		// Codes are list positions, so the first entry gets 0 and each new one gets the next size.
		Integer i = map.get(entry);
		if (i == null) {
			i = entries.size();
			entries.add(entry);
			map.put(entry, i);
		}
		return i;
	}

	/**
	 * Returns the stored representative equal to the specified entry, adding
	 * the entry as a new representative if there is none yet.
	 */
	public E internalize(final E entry) {
		Integer i = map.get(entry);
		if (i == null) {
			i = entries.size();
			entries.add(entry);
			map.put(entry, i);
			return entry;
		} else {
			// Returns the first stored instance, so callers should keep working on the returned
			// object rather than their argument.
			return entries.get(i);
		}
	}

	public E getEntry(final int index) {
		// Out-of-range codes give null instead of an exception.
		return index >= 0 && index < entries.size() ? entries.get(index) : null;
	}

	public List<E> getEntries() {
		// The live backing list, so changes made through it bypass the map.
		return entries;
	}

	public int getNEntries() {
		return entries.size();
	}

	public int getIndex(final E entry) {
		final Integer code = map.get(entry);
		// Unknown entries give -1, which is not a valid code.
		return code == null ? -1 : code;
	}

	public boolean contains(final E entry) {
		return getIndex(entry) >= 0;
	}

}
