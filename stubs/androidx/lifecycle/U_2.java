package androidx.lifecycle;

/** Stands in for ViewModel under the name the code uses, with its renamed onCleared (r2). */
public abstract class U_2 extends ViewModel {

    @Override
    protected void onCleared() {
        r2();
    }

    /** onCleared. */
    protected void r2() {
    }
}
