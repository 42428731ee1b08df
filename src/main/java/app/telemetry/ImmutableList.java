package app.telemetry;

import java.util.AbstractList;

/**
 * A list that does not change once built.
 */
abstract class ImmutableList extends AbstractList {

    /** Copies the elements into destination from offset on; returns the offset after them. */
    int copyIntoArray(Object[] destination, int offset) {
        for (int i = 0; i < size(); i++) {
            destination[offset + i] = get(i);
        }
        return offset + size();
    }
}
