/*
 * Starts coroutines on their dispatcher and turns a startup failure into a failed completion. Both
 * start methods intercept the continuation and resume it with Unit through resumeCancellableWith.
 * If that throws, resumeWithError resumes the completion continuation with the failure and then
 * rethrows the same throwable unchecked, so the caller sees the error as well.
 */
package app.coroutines2;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineUtils {
    /**
     * Resumes before throwing, so the completion always receives the failure even though the throw
     * then unwinds the caller.
     */
    private static final void resumeWithError(Continuation continuation, Throwable th) {
        Result.Companion companion = Result.Companion;
        continuation.resumeWith(ResultKt.createFailure(th));
        throw sneakyThrow(th);
    }

    public static final void launchCoroutine(Continuation continuation, Continuation completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable th) {
            resumeWithError(completion, th);
        }
    }

    public static final void startCoroutineWithReceiver(Function2 function2, Object obj, Continuation continuation, Function1 function1) {
        try {
            // Builds the coroutine from the two-argument function, with obj as its receiver and
            // continuation as its completion, then wraps it with the context's interceptor.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function2, obj, continuation));
            Result.Companion companion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, function1);
        } catch (Throwable th) {
            resumeWithError(continuation, th);
        }
    }

    public static void startCoroutineWithReceiver$default(Function2 function2, Object obj, Continuation continuation, Function1 function1, int i, Object obj2) {
        // A mask containing 4 marks function1 as not supplied, so null is passed on.
        if ((i & 4) != 0) {
            function1 = null;
        }
        startCoroutineWithReceiver(function2, obj, continuation, function1);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so no check runs and the throwable leaves as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(th), and the
        // method never returns.
        throw (T) thrown;
    }
}
