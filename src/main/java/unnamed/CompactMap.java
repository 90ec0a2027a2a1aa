package unnamed;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * Binds the map that zza and zzf build on to the support library's ArrayMap.
 */
public class CompactMap<K, V> extends ArrayMap<K, V> {
    public CompactMap() {
    }

    public CompactMap(int capacity) {
        super(capacity);
    }

    public void putAllFrom(CompactMap<? extends K, ? extends V> map) {
        putAll((Map<? extends K, ? extends V>) map);
    }
}
