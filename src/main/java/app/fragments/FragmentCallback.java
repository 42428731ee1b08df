/*
 * Single callback that receives a base game-screen fragment.
 */
package app.fragments;

import com.garvirio.gamecommon.baseGame.fragment.BaseGameScreenFragment;

public interface FragmentCallback {

    void onFragmentAttached(final BaseGameScreenFragment baseGameFragment2);
}
