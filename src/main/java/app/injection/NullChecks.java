package app.injection;

/**
 * Static checks protecting various patterns with really any Java type.
 */
public abstract class NullChecks {

  /**
   * typeThatMustBeSet must be non-null, since the message reads its canonical name.
   */
  public static void checkMustBeSet(Object value, Class<?> typeThatMustBeSet) {
    if (value == null) {
      throw new IllegalStateException(typeThatMustBeSet.getCanonicalName() + " must be set");
    }
  }

  public static Object requireNonNull(Object value) {
        // getClass() throws NullPointerException on null.
        value.getClass();
        return value;
  }

  public static Object requireNonNullProvision(Object value) {
      if (value == null) {
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
      }
      return value;
  }
}
