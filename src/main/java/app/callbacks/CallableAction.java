package app.callbacks;

/**
 * A parameterless method that is called and returns a value.
 */
public interface CallableAction {
  /**
   * With no throws clause, implementations can throw only unchecked exceptions.
   */
  public Object call();
}
