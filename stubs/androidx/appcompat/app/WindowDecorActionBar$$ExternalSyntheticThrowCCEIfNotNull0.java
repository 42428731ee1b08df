// Stand-in for the helper class that R8 synthesizes, named after the class it was split from, which
// app/crash and app/telemetry call: it throws ClassCastException for any object that is not null.
// No library ships it, as only a shrinker makes it.
package androidx.appcompat.app;

public final class WindowDecorActionBar$$ExternalSyntheticThrowCCEIfNotNull0 {
    public static void m(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }
}
