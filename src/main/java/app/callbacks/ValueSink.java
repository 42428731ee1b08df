package app.callbacks;

/**
 * A method that receives a parameter and returns void.
 */
public interface ValueSink {
  /**
   * Same shape as ValueReceiver, but neither type can be passed where the other is expected.
   */
  void receive(Object value);
}
