package collections;

import java.util.ArrayList;

/**
 * An ordered list of scene items, read by index.
 */
public class ItemList extends ArrayList<Object> {

    public ItemList(int initialCapacity) {
        super(initialCapacity);
    }
}
