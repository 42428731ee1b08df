package app.gamers;

/**
 * The fragment component's injector of the players fragment (app.base.BaseGameScreen joins it).
 */
public interface GamersListener {

    void injectFragment(GamersFragment fragment);
}
