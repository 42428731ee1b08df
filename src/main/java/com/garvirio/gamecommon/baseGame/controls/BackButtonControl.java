/*
 * Image view that styles itself as a square back button when inflated: the constructor gives it a
 * 36dp minimum size and 9dp padding on every side, then loads its default picture through the game
 * resource manager.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.LocalizationUtils;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

public class BackButtonControl extends AppCompatImageView {
    public BackButtonControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLayout();
    }

    private void applyLayout() {
        int padding = LocalizationUtils.dpToPxInt(9);
        int size = LocalizationUtils.dpToPxInt(36);
        setMinimumWidth(size);
        setMinimumHeight(size);
        setPadding(padding, padding, padding, padding);
        setBackButtonDrawable("images/back_button.png");
    }

    /**
     * Looks the drawable up by asset path in the shared resource manager, so a screen can swap the
     * icon after inflation.
     */
    public void setBackButtonDrawable(String assetName) {
        setImageDrawable(GameResourceManager.getInstance().getDrawableByName(assetName));
    }
}
