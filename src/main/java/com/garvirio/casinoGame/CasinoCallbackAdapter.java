/*
 * Connects a roulette fragment to a message dialog: confirming removes this adapter from the
 * shared DialogListeners registry, dismissing adds it back, and dialog text is formatted through
 * the fragment's static currency formatter.
 */
package com.garvirio.casinoGame;

import app.dialogs.DialogListeners;
import app.dialogs.MessageDialog2;

public final class CasinoCallbackAdapter
        implements MessageDialog2.TextFormatter
{
    public final RouletteGameFragment owner;

    public CasinoCallbackAdapter(RouletteGameFragment rouletteGameFragment)
    {
        owner = rouletteGameFragment;
    }

    @Override
    public void onConfirm()
    {
        DialogListeners.unregisterCallback(this);
    }

    @Override
    public void onDismiss2()
    {
        DialogListeners.registerCallback(this);
    }

    @Override
    public final String formatText(String s)
    {
        return RouletteGameFragment.formatCurrencyText(owner, s);
    }
}
