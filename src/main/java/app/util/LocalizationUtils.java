package app.util;

/**
 * The name the screens and controls use for {@link AppHelper}: localized strings and sizes.
 */
public abstract class LocalizationUtils extends AppHelper {
}
