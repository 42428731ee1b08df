package handlers;

/** Stand-in for the 2D scene engine's timer callback. */
public interface TimerCallback {
    void onTimePassed(TimerHandler timerHandler);
}
