package y7;

import dagger.hilt.internal.UnsafeCasts;

/** Stands in for Hilt's UnsafeCasts; hands on to the served one. */
public final class e_2 {

    private e_2() {
    }

    public static <T> T a(Object object) {
        return UnsafeCasts.unsafeCast(object);
    }
}
