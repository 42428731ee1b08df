package B8;

/** Stand-in for the 2D scene engine's timer callback. */
public interface a_2 {
    void a(b_2 timerHandler);
}
