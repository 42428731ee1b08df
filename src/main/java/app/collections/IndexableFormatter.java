package app.collections;

/**
 * Writes an indexable collection as "[a, b, c]".
 */
public abstract class IndexableFormatter {

    public static String format(Indexable items) {
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) builder.append(", ");
            builder.append(items.get(i));
        }
        return builder.append(']').toString();
    }
}
