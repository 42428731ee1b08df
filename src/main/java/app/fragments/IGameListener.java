package app.fragments;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;

/**
 * The fragment component's injector of game fragments (app.base.BaseGameScreen joins it).
 */
public interface IGameListener {

    void injectFragment(BaseGameScreenFragment fragment);
}
