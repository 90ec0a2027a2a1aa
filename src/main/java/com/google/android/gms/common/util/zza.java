/*
 * Wraps an ArrayMap so it works as a Set. add and remove check membership first so they can report
 * whether the set changed. addAll merges another zza map to map directly. Iteration walks the
 * map's key set.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

/**
 * Set that stores each element as both key and value of an ArrayMap. Every operation is delegated
 * to that map, so its key rules (nulls, equality) are the set's rules.
 */
@Deprecated
public final class zza<E> extends AbstractSet<E> {
    /**
     * Each element is stored as a key that maps to itself. Only the keys are read.
     */
    private final ArrayMap<E, E> map;

    public zza() {
        this.map = new ArrayMap<E, E>();
    }

    /**
     * capacity only presizes the map's arrays. The set still starts empty.
     */
    public zza(int capacity) {
        this.map = new ArrayMap<E, E>(capacity);
    }

    @Override
    public final boolean add(E e) {
        // A duplicate returns false and leaves the stored element in place, so an equal but
        // distinct object never replaces it.
        if (this.map.containsKey(e)) {
            return false;
        }
        this.map.put(e, e);
        return true;
    }

    @Override
    public final boolean addAll(Collection<? extends E> collection) {
        // Any other collection goes through AbstractCollection.addAll, which calls add once per
        // element.
        if (!(collection instanceof zza)) {
            return super.addAll(collection);
        }
        int size = size();
        this.map.putAll((SimpleArrayMap<E, E>) ((zza) collection).map);
        // Changed is judged by growth. For example, size 3 merged with {b, x}, where only x is
        // new, gives 4 > 3, so true.
        return size() > size;
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final Iterator<E> iterator() {
        return this.map.keySet().iterator();
    }

    @Override
    public final boolean remove(Object obj) {
        if (!this.map.containsKey(obj)) {
            return false;
        }
        this.map.remove(obj);
        return true;
    }

    @Override
    public final int size() {
        return this.map.size();
    }
}
