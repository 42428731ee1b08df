package app.coroutines2;

import D7.n_2;
import D7.o_2;
import D7.u_2;

import G7.d_2;

import O7.l_2;
import O7.p_2;

import e8.k_2;

public abstract class CoroutineUtils {
    /**
     * Always ends by throwing th, after passing it (wrapped) to the continuation, so the void
     * return is never reached.
     */
    private static final void resumeWithError(d_2 continuation, Throwable th) {
        n_2.a_2 companion = n_2.a;
        continuation.e(n_2.a(o_2.a(th)));
        // The generic cast in sneakyThrow lets a checked throwable leave without a throws clause;
        // the return type only lets this line be written as a throw.
        throw sneakyThrow(th);
    }

    public static final void launchCoroutine(d_2 continuation, d_2 completion) {
        try {
            d_2 intercepted = H7.b_2.b(continuation);
            n_2.a_2 companion = n_2.a;
            k_2.c(intercepted, n_2.a(u_2.a), null, 2, null);
        } catch (Throwable th) {
            // A failure while starting is routed to completion, not to the continuation being
            // started.
            resumeWithError(completion, th);
        }
    }

    public static final void startCoroutineWithReceiver(p_2 function2, Object obj, d_2 continuation, l_2 function1) {
        try {
            d_2 intercepted = H7.b_2.b(H7.b_2.a(function2, obj, continuation));
            n_2.a_2 companion = n_2.a;
            k_2.b(intercepted, n_2.a(u_2.a), function1);
        } catch (Throwable th) {
            resumeWithError(continuation, th);
        }
    }

    public static void startCoroutineWithReceiver$default(p_2 function2, Object obj, d_2 continuation, l_2 function1, int i, Object obj2) {
        // Bit 4 of i marks function1 as omitted, so null is used; obj2 is ignored.
        if ((i & 4) != 0) {
            function1 = null;
        }
        startCoroutineWithReceiver(function2, obj, continuation, function1);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
