package i6;

import com.google.common.collect.ImmutableSet;

/** Stands in for Guava's ImmutableSet as the code's component graph names it. */
public final class s_2 {

    private s_2() {
    }

    public static <E> ImmutableSet<E> D() {
        return ImmutableSet.of();
    }

    public static <E> ImmutableSet<E> E(E element) {
        return ImmutableSet.of(element);
    }
}
