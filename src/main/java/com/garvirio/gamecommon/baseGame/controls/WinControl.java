package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A game screen's win display; PayInPrizeView and its panels are the win displays the games create.
 */
public abstract class WinControl extends ConstraintLayout {

    public WinControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
