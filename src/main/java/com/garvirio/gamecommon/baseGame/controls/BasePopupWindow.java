/*
 * A base popup that inflates a layout as its content, closes on the back key or an outside tap,
 * and lets subclasses set anchorView so taps on that view are swallowed instead of passing
 * through. The content is measured once in the constructor, so getContentHeight gives a size
 * before the popup is shown.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import app.core.GameApplication;

public abstract class BasePopupWindow extends PopupWindow {

    protected View anchorView;
    protected View contentView;

    public BasePopupWindow(int layoutResId, int width, int height) {
        super(width, height);

        // Inflated with no parent, so layout params on the layout's root element are not applied.
        contentView = LayoutInflater.from(GameApplication.getAppContext()).inflate(layoutResId, null);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        setContentView(contentView);
        setOutsideTouchable(true);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        contentView.setOnKeyListener(this::onContentKey);
        // touches inside the anchor view are consumed by the popup
        setTouchInterceptor(this::isTouchInsideAnchor);
    }

    private boolean onContentKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        // Returns true for every key, so every key event reaching the content is consumed, not
        // only back.
        return true;
    }

    private boolean isTouchInsideAnchor(View view, MotionEvent motionEvent) {
        // Until a subclass sets anchorView, no touch is intercepted.
        if (anchorView == null) {
            return false;
        }

        int[] sourceViewScreenCoords = new int[2];
        anchorView.getLocationOnScreen(sourceViewScreenCoords);

        // Compares raw screen coordinates with the anchor's on-screen position; a touch exactly on
        // an edge counts as outside.
        return sourceViewScreenCoords[0] < motionEvent.getRawX()
                && motionEvent.getRawX() < sourceViewScreenCoords[0] + anchorView.getWidth()
                && sourceViewScreenCoords[1] < motionEvent.getRawY()
                && motionEvent.getRawY() < sourceViewScreenCoords[1] + anchorView.getHeight();
    }

    public final View findView(int resId) {
        return contentView.findViewById(resId);
    }

    public int getContentHeight() {
        return contentView != null ? contentView.getMeasuredHeight() : 0;
    }
}
