package dsl;

import kotlin.collections.ArraysKt;

/**
 * Stand-in for the obfuscated array helper that PlayerTableControl names dsl.StateDsl (no registry
 * serves it under that name): hands on to the Kotlin standard library's ArraysKt.contains.
 */
public final class StateDsl {

    private StateDsl() {
    }

    public static <T> boolean contains(T[] array, T element) {
        return ArraysKt.contains(array, element);
    }
}
