package androidx.lifecycle;

/** Stands in for ViewModelProvider under the name the code uses. */
public final class X_2 {

    private X_2() {
    }

    /** Stands in for ViewModelProvider.Factory. */
    public interface b_2 extends ViewModelProvider.Factory {
    }
}
