/*
 * Provides the shared sizing, centring and outside-tap feedback for the app's modal dialogs. A
 * subclass supplies its views in buildLayout, which onCreate calls before it takes the window's
 * android.R.id.content view. onStart then calls resizeContent, which sets the content width, waits
 * for a layout pass to learn the measured height, caps that height and calls centerContent.
 * centerContent stores the content's top-left position in offsetX and offsetY, and onTouchEvent
 * reads those same offsets to decide whether a released touch fell outside the content.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;


import app.core.StyleIds;
import app.player.AnimationHelper;
import app.sound.Tracker;
import app.util.Logger;
import app.util.Strings;

// ダイアログの共通レイアウト処理をまとめる基底クラス
public abstract class BaseDialog extends Dialog implements DialogInterface.OnShowListener {
    /**
     * Request that configured this dialog; null until setParams runs, and subclasses read it in
     * their own setParams overrides.
     */
    protected DialogManager.DialogRequest dialogParams;
    /**
     * Fixed in the constructor; selects the full-screen theme, drops the status-bar deduction from
     * the available height and makes resizeContent fill the whole area.
     */
    private boolean fullScreen;
    /**
     * Left and top of the content as last placed by centerContent; both stay 0 until the first
     * centring, so an early tap is tested against the top-left corner.
     */
    private float offsetX = 0;
    private float offsetY = 0;

    /**
     * Null before onCreate; resizeContent skips all sizing while it is null.
     */
    private View contentView = null;

    public BaseDialog(Context context) {
        this(context, false);
    }

    public BaseDialog(Context context, boolean fullScreen) {
        super(context, fullScreen ? StyleIds.dialog_theme_fullscreen: StyleIds.dialog_theme);
        this.fullScreen = fullScreen;
        // Registers this instance as its own show listener so that onShow runs each time the
        // dialog appears.
        this.setOnShowListener(this);
    }

    /**
     * Height of the default display in pixels, minus the status bar only for a windowed dialog in
     * portrait; for example a 2000 px display with a 60 px bar gives 1940 in portrait and 2000 in
     * landscape.
     */
    private int getAvailableHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        if (!fullScreen && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            height -= getStatusBarHeight();
        return height;
    }

    /**
     * Width of the default display in pixels, with nothing deducted for system bars.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    // ステータスバーの高さ（取得できなければ0）
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is absent, which leaves the result at 0.
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public DialogManager.DialogRequest getParams() {
        return dialogParams;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logVerbose("%s.onCreate", this.getClass().getName() );
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the dialog; outside taps are answered by the
        // shake in onTouchEvent instead.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The content view is looked up only after buildLayout has set the subclass layout.
        buildLayout();

        contentView = findViewById(android.R.id.content);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Tells the current sound group a dialog opened; DialogFragmentHost.onDismiss later swaps
        // in an empty close listener on that group.
        Tracker.getInstance().getCurrentGroup().openDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sizing runs on every start, so the content is fitted again each time the dialog becomes
        // visible.
        resizeContent();
    }

    protected abstract void buildLayout();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP){
            // Bounds of the content as placed by centerContent; a touch released outside them
            // triggers a horizontal shake around offsetX that narrows from 16 to 4 px and ends at
            // offsetX, with centerContent passed to the helper.
            float maxX = offsetX + contentView.getWidth();
            float maxY = offsetY + contentView.getHeight();
            if (offsetX > event.getX() || event.getX() > maxX || offsetY > event.getY() || event.getY() > maxY) {
                AnimationHelper.shake(contentView, this::centerContent, offsetX, offsetX + 16, offsetX - 16,
                        offsetX + 16, offsetX - 16,
                        offsetX + 8, offsetX - 8,
                        offsetX + 4, offsetX - 4,
                        offsetX);
            }
        }
        // The event is passed on whether or not a shake started.
        return super.onTouchEvent(event);
    }

    public void setParams(DialogManager.DialogRequest params) {
        this.dialogParams = params;
    }

    public void onConfigChanged(){
    }

    public void centerContent(){
        // Centres using layout-param sizes, not measured ones, so resizeContent must have set
        // pixel sizes first; a 1080 px screen with a 900 px content width gives offsetX 90.
        offsetX = (getScreenWidth() - contentView.getLayoutParams().width) / 2f;
        offsetY = (getAvailableHeight() - contentView.getLayoutParams().height) / 2f;

        contentView.setX(offsetX);
        contentView.setY(offsetY);
    }

    public void resizeContent(){
        final int width = getScreenWidth();
        final int availableHeight = getAvailableHeight();
        // Margin for a windowed dialog is 5% of the smaller side, for example min(54, 96) = 54 on
        // a 1080 x 1920 area.
        final int padding = Math.min((int)(width * 0.05), (int)(availableHeight * 0.05));
        if (contentView != null) {
            ViewParent parent = contentView.getParent();
            // The parent is stretched over the whole available area so setX and setY can place the
            // content anywhere inside it.
            if (parent instanceof View) {
                ((View)parent).setLayoutParams(new FrameLayout.LayoutParams(width, availableHeight));
            }

            FrameLayout.LayoutParams layoutParams;
            if (fullScreen)
                layoutParams = new FrameLayout.LayoutParams(width, availableHeight);
            else {
                // Windowed width is the screen width minus the margin, capped at 330 dp; height
                // wraps until the listener below caps it.
                int desiredWidth = Math.min(width - padding, Strings.dpToPxInt(330));
                layoutParams = new FrameLayout.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Measured sizes exist only after a layout pass, so capping and centring wait for the
            // first pass where both sides are positive; the listener then removes itself, acting
            // once per resizeContent call.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width = getContentView(BaseDialog.this).getMeasuredWidth();
                    int height = getContentView(BaseDialog.this).getMeasuredHeight();
                    if (width > 0 && height > 0) {
                        if (!isFullScreen(BaseDialog.this))
                            height = Math.min(height, availableHeight - padding);
                        getContentView(BaseDialog.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        getContentView(BaseDialog.this).getLayoutParams().height = height;
                        getContentView(BaseDialog.this).requestLayout();
                        BaseDialog.this.centerContent();
                    }
                }
            });

            // Applied after the listener is registered, so the listener is already in place for
            // the layout pass these params trigger.
            contentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Static accessors through which the anonymous layout listener reads this dialog's fields.
     */
    static View getContentView(BaseDialog dialog) { return dialog.contentView; }
    static boolean isFullScreen(BaseDialog dialog) { return dialog.fullScreen; }
}
