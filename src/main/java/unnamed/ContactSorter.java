/*
 * Orders contact ids by values kept in maps keyed by id: by times contacted with the highest
 * first, or by display name ascending or descending. Each comparator only looks ids up in the map
 * it was given, so the ids it compares are expected to be keys of that map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ContactSorter {
	/**
	 * Returns a new list of the map's keys with the largest value first; for example {1→3, 2→7}
	 * gives [2, 1].
	 */
	public static List<Object> sortKeysByValue(Map<Long, Integer> map) {
		List<Object> mapKeys = new ArrayList<Object>();
		mapKeys.addAll(map.keySet());
		Collections.sort(mapKeys, new ValueComparator(map));
		return mapKeys;
	}

	public static class AscendingNameComparator implements Comparator<Object> {
		private Map<Long, String> names = null;
		public AscendingNameComparator(Map<Long, String> names) {
			this.names = names;
		}
		@Override
		public int compare(Object obj1, Object obj2) {
			// Both ids need a non-null name in the map; a missing name makes this call throw
			// NullPointerException.
			return names.get(obj1).compareTo(names.get(obj2));
		}
	}

	public static class DescendingNameComparator implements Comparator<Object> {
		private Map<Long, String> names = null;
		public DescendingNameComparator(Map<Long, String> names) {
			this.names = names;
		}
		@Override
		public int compare(Object obj1, Object obj2) {
			return names.get(obj2).compareTo(names.get(obj1));
		}
	}


	static class ValueComparator implements Comparator<Object> {
		private final Map map;

		ValueComparator(Map map1) {
			map = map1;
		}

		@Override
		public int compare(Object keyA, Object keyB) {
			Object valueA = map.get(keyA);
			Object valueB = map.get(keyB);

			// A key with no value sorts after keys that have one, and two missing values compare
			// equal.
			if (valueA == null) {
				return valueB != null ? 1 : 0;
			} else {
				if (valueA instanceof Comparable) {
					// descending: larger values first
					Comparable comparableValueB = (Comparable) valueB;
					return comparableValueB.compareTo(valueA);
				} else {
					return 0;
				}
			}
		}

	}
}
