/*
 * Builds small unmodifiable maps and sets from fixed arguments. newSet and newMap pick the backing
 * collection by expected size, and the result is wrapped so callers cannot modify it. Duplicate
 * map keys keep the last value. Duplicate set elements collapse, so a result can be smaller than
 * the argument count.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class zzf {
    /**
     * If key1 equals key2, the map holds one entry with value2.
     */
    public static <K, V> Map<K, V> zza(K key1, V value1, K key2, V value2) {
        Map<K, V> newMap = newMap(2, false);
        newMap.put(key1, value1);
        newMap.put(key2, value2);
        return Collections.unmodifiableMap(newMap);
    }

    /**
     * Entries are put in argument order, so a repeated key ends with the later value.
     */
    public static <K, V> Map<K, V> zza(K key1, V value1, K key2, V value2, K key3, V value3, K key4, V value4, K key5, V value5, K key6, V value6) {
        Map<K, V> newMap = newMap(6, false);
        newMap.put(key1, value1);
        newMap.put(key2, value2);
        newMap.put(key3, value3);
        newMap.put(key4, value4);
        newMap.put(key5, value5);
        newMap.put(key6, value6);
        return Collections.unmodifiableMap(newMap);
    }

    /**
     * Returns at most three elements. For example, zza(a, a, b) yields {a, b}.
     */
    public static <T> Set<T> zza(T t1, T t2, T t3) {
        Set<T> newSet = newSet(3, false);
        newSet.add(t1);
        newSet.add(t2);
        newSet.add(t3);
        return Collections.unmodifiableSet(newSet);
    }

    /**
     * Lengths 0 and 1 return shared Collections instances without building a set. Length 3 reuses
     * zza, and lengths 2 and 4 add elements one by one. For example, five elements take the
     * default branch, and since 5 <= 256 they land in a zza sized 5.
     */
    public static <T> Set<T> zzb(T... tArr) {
        Set<T> set;
        switch (tArr.length) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(tArr[0]);
            case 2: {
                Set<T> newSet = newSet(2, false);
                newSet.add(tArr[0]);
                newSet.add(tArr[1]);
                return Collections.unmodifiableSet(newSet);
            }
            case 3:
                return zza(tArr[0], tArr[1], tArr[2]);
            case 4: {
                Set<T> newSet = newSet(4, false);
                newSet.add(tArr[0]);
                newSet.add(tArr[1]);
                newSet.add(tArr[2]);
                newSet.add(tArr[3]);
                return Collections.unmodifiableSet(newSet);
            }
            default:
                set = newSet(tArr.length, false);
                Collections.addAll(set, tArr);
                return Collections.unmodifiableSet(set);
        }
    }

    private static <T> Set<T> newSet(int size, boolean z) {
        // Up to 256 elements use the compact zza. Above that, a HashSet with load factor 1.0 and
        // capacity size holds size elements without rehashing.
        return size <= 256 ? new zza<T>(size) : new HashSet<T>(size, 1.0f);
    }

    private static <K, V> Map<K, V> newMap(int size, boolean z) {
        // Same size split as for sets: ArrayMap up to 256 entries, otherwise a HashMap sized so
        // size entries fit without a resize.
        return size <= 256 ? new ArrayMap<K, V>(size) : new HashMap<K, V>(size, 1.0f);
    }
}
