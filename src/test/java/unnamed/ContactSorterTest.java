/*
 * Plain JUnit checks on ContactSorter. sortKeysByValue returns map keys ordered by value, largest
 * first. The two name comparators order ids by the names they look up in the given map.
 */
package unnamed;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;

public class ContactSorterTest {

    @Test
    public void ordersKeysByValueLargestFirst() {
        Map<Long, Integer> times = new HashMap<Long, Integer>();
        times.put(1L, 3);
        times.put(2L, 10);
        times.put(3L, 0);
        times.put(4L, 7);
        // Values 10, 7, 3, 0 give keys 2, 4, 1, 3; a zero value is still included.
        assertEquals(Arrays.<Object>asList(2L, 4L, 1L, 3L), ContactSorter.sortKeysByValue(times));
    }

    @Test
    public void ordersKeysByName() {
        Map<Long, String> names = new HashMap<Long, String>();
        names.put(1L, "Bea");
        names.put(2L, "Al");
        names.put(3L, "Cy");
        // The comparators compare keys by their names in the map, so every key put in must be
        // present there. "Al" < "Bea" < "Cy" gives 2, 1, 3 ascending and 3, 1, 2 descending.
        TreeMap<Object, String> up = new TreeMap<Object, String>(new ContactSorter.AscendingNameComparator(names));
        TreeMap<Object, String> down = new TreeMap<Object, String>(new ContactSorter.DescendingNameComparator(names));
        for (Long id : names.keySet()) {
            up.put(id, names.get(id));
            down.put(id, names.get(id));
        }
        assertEquals(Arrays.<Object>asList(2L, 1L, 3L), Arrays.asList(up.keySet().toArray()));
        assertEquals(Arrays.<Object>asList(3L, 1L, 2L), Arrays.asList(down.keySet().toArray()));
    }
}
