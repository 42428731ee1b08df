package dagger.hilt.android.internal.managers;

/** Stands in for Hilt's ComponentSupplier under the name the code uses. */
public interface e_2 extends ComponentSupplier {
}
