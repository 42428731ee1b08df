/*
 * Compound toggle for chat sorting, built from an inflated layout with a label, a radio-style
 * check icon and an arrow icon. Clicks are handled internally and move the state through
 * SortOrder. setSortState redraws the icons, label colour and background for the new state and
 * calls the SortStateListener only when the state changes to a value other than Disable. Click
 * listeners from outside are refused, so callers observe changes through setOnSortStateChanged.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.util.AppHelper;
import app.util.ColorPalette;
import app.util.Logger;

import app.core.DrawableRes;
import app.core.IdRes;
import app.core.ResourceIdsPrimary;
import app.core.ResourceIdsSecondary;

import app.countries.EnumRegistry.SortOrder;

/**
 * Custom control for chat, which lets the user enable a sort and
 * switch its direction.
 */

public class ChatSortButton extends LinearLayout implements View.OnClickListener {

    public interface SortStateListener {
        void onSortStateChanged(ChatSortButton btn, SortOrder newState);
    }

    private SortStateListener   sortListener;
    private SortOrder           sortState;
    /**
     * The icons load in field initializers, which run after super and before the constructor body,
     * so they exist when the child views are set up.
     */
    private Drawable            upIcon = GameResourceManager.getInstance().getDrawableByName("images/sort_icon_up.png");

    private Drawable            downIcon = GameResourceManager.getInstance().getDrawableByName("images/sort_icon_down.png");

    private Drawable            onIcon = GameResourceManager.getInstance().getDrawableByName("images/radio_button_on.png");

    private Drawable            offIcon = GameResourceManager.getInstance().getDrawableByName("images/radio_button_off.png");

    private TextControl         label;
    private ImageControl        checkIcon;
    private ImageControl        sortIcon;

    public ChatSortButton(Context context, AttributeSet attr) {
        super(context, attr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(ResourceIdsSecondary.chat_sort_button, this);
        label = (TextControl) findViewById(IdRes.sort_button_label);
        checkIcon = (ImageControl) findViewById(IdRes.sort_button_check);
        checkIcon.setImage(offIcon);
        sortIcon = (ImageControl) findViewById(IdRes.sort_button_arrow);
        sortIcon.setImage(downIcon);

        // Switching to Disable never notifies, so this only sets the initial visuals.
        setSortState(SortOrder.Disable);

        setPadding(AppHelper.dpToPxInt(2), 0, AppHelper.dpToPxInt(4), 0);

        // The overridden setOnClickListener only logs, so the superclass method is called directly
        // to make this button its own handler.
        super.setOnClickListener(this);
    }

    //region OnClick Listener
    @Override
    public void onClick(View v)
    {
        // Disable and SortDown advance with SortOrder.next(), whose order is set by the enum;
        // SortUp always goes back to SortDown.
        if (v == this) {
            switch (sortState) {
                case Disable :
                case SortDown :
                    setSortState(sortState.next());
                    break;

                case SortUp :
                    setSortState(SortOrder.SortDown);
                    break;
            }
        }
    }

    /**
     * Click listeners cannot be set from outside; only a message is logged.
     * Use instead @setOnSortStateChanged.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        Logger.logVerbose("ChatSortButton.setOnClickListener -> empty");
    }
    //endregion

    public void setOnSortStateChanged(SortStateListener l) {
        sortListener = l;
    }

    public void setSortState(SortOrder s) {

        // Computed before sortState is overwritten: setting the same state again or moving to
        // Disable skips the listener, e.g. SortUp to SortDown notifies but SortDown to Disable
        // does not.
        boolean refresh = (sortState != s) && (s != SortOrder.Disable);
        sortState = s;

        switch (sortState) {
            case SortUp: checkIcon.setImage(onIcon);
                sortIcon.setVisibility(View.VISIBLE);
                sortIcon.setImage(upIcon);
                label.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.sort_button_text_active));
                setBackgroundResource(DrawableRes.sort_button_active);
                break;

            case SortDown: checkIcon.setImage(onIcon);
                sortIcon.setVisibility(View.VISIBLE);
                sortIcon.setImage(downIcon);
                label.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.sort_button_text_active));
                setBackgroundResource(DrawableRes.sort_button_active);
                break;

            case Disable: checkIcon.setImage(offIcon);
                // INVISIBLE rather than GONE keeps the arrow's space, so the button width does not
                // change.
                sortIcon.setVisibility(View.INVISIBLE);
                label.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.sort_button_text_inactive));
                setBackgroundResource(DrawableRes.sort_button_inactive);
                break;
        }
        if (refresh && (sortListener != null)) {
            sortListener.onSortStateChanged(this, sortState);
        }

        invalidate();
    }

    public void setText(String txt) {
        label.setText(txt);
    }
}
