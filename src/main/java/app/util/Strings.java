package app.util;

/**
 * The name the dialogs use for {@link AppHelper}: its strings, dialogs and helpers.
 */
public abstract class Strings extends AppHelper {
}
