package app.di;

public abstract class EmptyStore {
    /**
     * One shared zero-length instance; every caller gets the same object.
     */
    private static final ArrayStore empty = new ArrayStore(0, new long[0], new Object[0]);

    public static final ArrayStore getEmpty() {
        return empty;
    }
}
