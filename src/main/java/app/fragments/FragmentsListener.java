package app.fragments;

import com.garvirio.gamecommon.baseGame.fragment.BankFragment;

/**
 * The fragment component's injector of the bank fragment (app.base.BaseGameScreen joins it).
 */
public interface FragmentsListener {

    void injectFragment(BankFragment fragment);
}
