/*
 * Checks zza and zzf only through their observable results. zza keeps the first of equal elements,
 * accepts null, and reports through add, addAll and remove whether anything changed. zzf's
 * factories collapse duplicates, the later value wins for a repeated map key, and their results
 * reject changes.
 */
package com.google.android.gms.common.util;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class zzaTest {

    @Test
    public void theSetKeepsTheFirstInstanceOfEqualElements() {
        String first = new String("a");
        zza<String> set = new zza<String>(2);
        assertTrue(set.add(first));
        assertFalse(set.add(new String("a")));
        // The second "a" is equal but a different instance, and it was refused, so iteration must
        // return the instance added first.
        assertSame(first, set.iterator().next());
        assertTrue(set.add(null));
        assertTrue(set.contains(null));

        zza<String> other = new zza<String>();
        other.add("a");
        // other holds only "a", which is already present, so addAll changes nothing and returns
        // false.
        assertFalse(set.addAll(other));
        other.add("b");
        assertTrue(set.addAll(other));
        assertTrue(set.addAll(Arrays.asList("c")));
        // The four elements are "a", null, "b" and "c".
        assertEquals(4, set.size());
        assertTrue(set.remove("b"));
        assertFalse(set.remove("b"));
    }

    @Test
    public void theFactoriesCollapseDuplicatesIntoUnmodifiableResults() {
        Map<String, Integer> map = zzf.zza("k", 1, "k", 2);
        // The key "k" appears twice and the later value wins: {k=2}.
        assertEquals(Collections.singletonMap("k", 2), map);
        assertEquals(6, zzf.zza("a", 1, "b", 2, "c", 3, "d", 4, "e", 5, "f", 6).size());
        assertEquals(Collections.singleton("a"), zzf.zzb("a", "a"));
        assertEquals(2, zzf.zza("a", "b", "a").size());
        assertEquals(3, zzf.zzb("a", "b", "c", "a").size());
        assertSame(Collections.emptySet(), zzf.zzb());
        // The values cycle 0 to 149 twice, so each of them appears exactly twice and the set must
        // end up with 150 entries.
        Object[] many = new Object[300];
        for (int i = 0; i < many.length; i++) {
            many[i] = i % 150;
        }
        Set<Object> big = zzf.zzb(many);
        assertEquals(150, big.size());
        try {
            // Both the large set and the map must throw on modification, so neither is a plain
            // mutable collection.
            big.add(-1);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            map.put("x", 0);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
