package app.fragments;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment2;

/**
 * Receives a base game fragment when it is attached.
 */
public interface FragmentCallback {

    void onFragmentAttached(final BaseGameFragment2 baseGameFragment2);
}
