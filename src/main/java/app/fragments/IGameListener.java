package app.fragments;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment2;

/**
 * The fragment component's injector of game fragments (app.base.BaseGameScreen joins it).
 */
public interface IGameListener {

    void injectFragment(BaseGameFragment2 fragment);
}
