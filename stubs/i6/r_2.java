package i6;

import com.google.common.collect.ImmutableMap;

/** Stands in for Guava's ImmutableMap as the code's component graph names it. */
public final class r_2 {

    private r_2() {
    }

    public static <K, V> ImmutableMap<K, V> k(K key, V value) {
        return ImmutableMap.of(key, value);
    }
}
