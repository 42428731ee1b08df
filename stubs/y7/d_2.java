package y7;

import dagger.hilt.internal.Preconditions;

/** Stands in for Hilt's internal Preconditions; hands on to the served one. */
public final class d_2 {

    private d_2() {
    }

    public static void c(boolean expression, String message) {
        Preconditions.checkState(expression, message);
    }
}
