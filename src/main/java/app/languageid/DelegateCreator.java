package app.languageid;

/**
 * Creates the language detector delegate; the one with the highest priority is used.
 */
public interface DelegateCreator {
    int getPriority();
}
