/*
 * Immutable base that pairs a long id with a single suffix character, both fixed at construction.
 */
package app.settings;

public abstract class IdSuffixPair {

    private final long id;
    private final char suffix;

    public IdSuffixPair(long id, char suffix) {
        this.id = id;
        this.suffix = suffix;
    }

    public final char getSuffix() {
        return this.suffix;
    }

    public final long getId() {
        return this.id;
    }

}
