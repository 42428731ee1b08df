/*
 * Shows a verified or unverified status as text with a leading icon and a colour, built on
 * TextControl. setVerify stores the flag and redraws the status. Every setVisibility call also
 * redraws it, so showing the control always reflects the stored flag.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.util.AppHelper;

import app.core.ResourceIdsPrimary;

import app.player.ScalableBitmap;

public class SettingsVerifyTextControl extends TextControl {

	/**
	 * Defaults to false, so any refresh before setVerify(true) shows the unverified icon, colour
	 * and text.
	 */
	private boolean verified = false;
	
    public SettingsVerifyTextControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setVerify(boolean verify) {
		this.verified = verify;
		updateVerifiedAppearance();
	}
    
    @Override
    public void setVisibility(int visibility) {
    	super.setVisibility(visibility);
    	updateVerifiedAppearance();
    }
    
    private void updateVerifiedAppearance() {
		String key;
		int color;
		Drawable verifyIcon;
		// Both branches set the icon, colour and text together. The tick is 8dp high and the cross
		// 10dp, and each is placed on the left at its intrinsic bounds.
		if (verified) {
			key = "images/tick.png";
			verifyIcon = ScalableBitmap.createWithHeight(key, AppHelper.dpToPxInt(8));
			setCompoundDrawablesWithIntrinsicBounds(verifyIcon, null, null, null);
			color = getResources().getColor(ResourceIdsPrimary.z1);
			setTextColor(color);
			setText(AppHelper.getString("verified"));
		} else {
			key = "images/x_icon.png";
			verifyIcon = ScalableBitmap.createWithHeight(key, AppHelper.dpToPxInt(10));
			setCompoundDrawablesWithIntrinsicBounds(verifyIcon, null, null, null);
			color = getResources().getColor(ResourceIdsPrimary.y1);
			setTextColor(color);
			setText(AppHelper.getString("unverified"));
		}
	}
}
