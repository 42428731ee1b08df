/*
 * Static guards that throw when a value is null: an IllegalStateException naming the required
 * type, or a NullPointerException for a provision result.
 */
package app.injection;

/**
 * Static checks protecting various patterns with really any Java type.
 */
public abstract class NullChecks {

  public static void checkMustBeSet(Object value, Class<?> typeThatMustBeSet) {
    if (value == null) {
      throw new IllegalStateException(typeThatMustBeSet.getCanonicalName() + " must be set");
    }
  }

  public static <T> T requireNonNull(T value) {
        // Calling getClass on a null reference throws NullPointerException, so this line is itself
        // the null check.
        value.getClass();
        return value;
  }

  public static <T> T requireNonNullProvision(T value) {
      if (value == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
      }
      return value;
  }
}
