package app.telemetry;

import java.util.AbstractSet;

/**
 * A set that does not change once built; its elements can also be read as a list.
 */
abstract class ImmutableSet extends AbstractSet {
    private ImmutableList list;

    abstract int copyIntoArray(Object[] destination, int offset);

    abstract ImmutableList createAsList();

    ImmutableList asList() {
        if (list == null) {
            list = createAsList();
        }
        return list;
    }
}
