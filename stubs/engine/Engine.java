package engine;

/** Stand-in for the 2D scene engine class the code creates; see engine.GameHost. */
public class Engine extends engine.GameHost {
    public Engine(display.EngineOptions environment) {
        super(environment);
    }
}
