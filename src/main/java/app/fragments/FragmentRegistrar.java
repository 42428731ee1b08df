/*
 * Single-method interface that takes a bank fragment to register.
 */
package app.fragments;

import com.garvirio.gamecommon.baseGame.fragment.BankFragment;

public interface FragmentRegistrar {

    void registerFragment(final BankFragment bankFragment);
}
