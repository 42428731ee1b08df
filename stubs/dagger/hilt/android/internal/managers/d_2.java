package dagger.hilt.android.internal.managers;

/**
 * Stands in for Hilt's ApplicationComponentManager; the served manager creates the application
 * component once from the supplier.
 */
public final class d_2 implements y7.c_2 {

    private final ApplicationComponentManager manager;

    public d_2(e_2 supplier) {
        this.manager = new ApplicationComponentManager(supplier);
    }

    @Override
    public Object Y() {
        return manager.generatedComponent();
    }
}
