/*
 * Sorts delegate creators by descending priority through one shared instance.
 */
package app.languageid;

import java.util.Comparator;

/**
 * Orders delegate creators by priority, highest first.
 */
final class DelegateComparator implements Comparator<Object> {
    static final DelegateComparator INSTANCE = new DelegateComparator();

    private DelegateComparator() {
    }

    @Override
    public int compare(Object first, Object second) {
        // The arguments are swapped to give descending order: priorities 5 and 3 give compare(3,
        // 5), which is negative, so 5 comes first.
        return Integer.compare(((DelegateCreator) second).getPriority(), ((DelegateCreator) first).getPriority());
    }
}
