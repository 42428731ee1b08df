package app.config;

/**
 * The name the dialogs use for {@link DialogRepository}, the table of dialog texts.
 */
public abstract class TextTable extends DialogRepository {
}
