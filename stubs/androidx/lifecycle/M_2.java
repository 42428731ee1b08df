package androidx.lifecycle;

/** Stands in for SavedStateHandle under the name the code uses; holds the served handle. */
public final class M_2 {

    private final SavedStateHandle handle;

    public M_2(SavedStateHandle handle) {
        this.handle = handle;
    }
}
