/*
 * Shows a player's table in a full-screen popup that slides up over the activity's content root
 * and slides back down when it closes. showOrReuse keeps an existing popup only while it is
 * showing the same player id. Otherwise it hides the old popup, then builds and shows a new one.
 * The slide-in waits for the table's first data update, and onInflated sets a blurred capture of
 * the anchor view as the table background. Closing collapses an expanded table first. A close on a
 * collapsed table runs the hide animation, which dismisses the popup at its end.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity;
import com.garvirio.gamecommon.baseGame.managers.ControlsManager;
import com.garvirio.gamecommon.util.NotificationCenter;

import app.util.AppHelper;

import app.core.GameApplication;
import app.core.IdRes;
import app.core.ResourceIdsSecondary;

import app.player.PlayerData;

public class PlayerTablePopup extends BasePopupWindow implements PlayerTableControl.PlayerTablePopupListener
{
    /**
     * Unlike showOrReuse, this also re-enables the table's options on the popup it returns,
     * whether that popup was reused or new.
     */
    public static PlayerTablePopup showAndRefresh(PlayerTablePopup t_oPopup, Boolean t_bIsUserTable, PlayerData t_oPlayerData,
                                           BaseGameActivity t_oActivity, ControlsManager t_oControlManager,
                                           PlayerTableControl.PlayerTableListener t_oListener){

        PlayerTablePopup oPopup = showOrReuse(t_oPopup, t_bIsUserTable, t_oPlayerData, t_oActivity, t_oControlManager, t_oListener);
        oPopup.m_oPlayerTable.enableOptions();

        return oPopup;
    }

    private static boolean needsNewPopup(PlayerTablePopup t_oPopup, PlayerData t_oPlayerData)
    {
        // t_oPlayerData must be non-null. For example, a popup showing player 7 is reused for
        // player 7 but replaced for player 9.
        return t_oPopup == null || !t_oPopup.isShowing() || t_oPlayerData.id != t_oPopup.m_oPlayerTable.getPlayerData().id;
    }

    private static PlayerTablePopup replacePopup(
            PlayerTablePopup t_oPopup,
            Boolean t_bIsUserTable,
            PlayerData t_oPlayerData,
            ControlsManager t_oControlManager,
            PlayerTableControl.PlayerTableListener t_oListener )
    {
        // Only a visible popup is dismissed; the animated hide here always dismisses it, even
        // when its table is expanded.
        if( t_oPopup != null && t_oPopup.isShowing() )
            t_oPopup.hideWithAnimation(null);

        // The new popup is not shown yet; showOrReuse shows it.
        return new PlayerTablePopup( t_bIsUserTable, t_oPlayerData, t_oControlManager, t_oListener );
    }

    public static PlayerTablePopup showOrReuse(
            PlayerTablePopup t_oPopup,
            Boolean t_bIsUserTable,
            PlayerData t_oPlayerData,
            BaseGameActivity t_oActivity,
            ControlsManager t_oControlManager,
            PlayerTableControl.PlayerTableListener t_oListener )
    {
        if( needsNewPopup( t_oPopup, t_oPlayerData ) )
        {
            t_oPopup = replacePopup( t_oPopup, t_bIsUserTable, t_oPlayerData, t_oControlManager, t_oListener );
            // showAt does nothing when the activity is null or its content isn't ready. The
            // returned popup then isn't showing, so the next call replaces it.
            t_oPopup.showAt(t_oActivity);
        }

        return t_oPopup;
    }

    /**
     * Set in showAt, read by onInflated for the blurred background, and cleared on dismiss.
     */
    private View m_oAnchorView;

    private PlayerTableControl m_oPlayerTable;

    public PlayerTablePopup(Boolean t_bIsUserTable,
                    PlayerData t_oPlayerData,
                    ControlsManager t_oControlsManager,
                    PlayerTableControl.PlayerTableListener t_oListener)
    {
        super(ResourceIdsSecondary.popupPlayerTable, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        m_oPlayerTable = (PlayerTableControl) findView(IdRes.playerTable);
        m_oPlayerTable.setup(t_oControlsManager);
        m_oPlayerTable.setIsUserTable(t_bIsUserTable);
        m_oPlayerTable.setPlayerData(t_oPlayerData);
        m_oPlayerTable.setPlayerTableListener(t_oListener);
        m_oPlayerTable.setPlayerTablePopupListener(this);
        // Until the table first gets data, the content stays below the screen at the offset showAt
        // gave it.
        m_oPlayerTable.setOnFirstDataUpdateCallback(this::slideIn);

        setOnDismissListener(this::onPopupDismissed );
        setFocusable(true);
    }

    private void slideIn()
    {
        // Moves the content from one full measured height below its place up to 0 over 250 ms.
        ObjectAnimator oAnimate = ObjectAnimator
                .ofFloat(contentView, "translationY", contentView.getMeasuredHeight(), 0 )
                .setDuration(250);
        oAnimate.addListener(new ShowEndListener(this, oAnimate));
        oAnimate.start();
    }

    private void onPopupDismissed()
    {
        // Stops the table's event updates once the popup is gone.
        m_oPlayerTable.unregisterEventListener();
        m_oAnchorView = null;
    }

    @Override
    public void onInflated()
    {
        // blurred snapshot of the anchor view as the table background
        Bitmap oBitmap = AppHelper.captureView(m_oAnchorView);
        // Uses the anchor that showAt stored, so it assumes showAt set the anchor before
        // inflation.
        BitmapDrawable oBlurredBitmap =
                new BitmapDrawable(GameApplication.getInstance().getResources(),
                        AppHelper.blurBitmap(GameApplication.getAppContext(), oBitmap));

        m_oPlayerTable.setContentBackground(oBlurredBitmap);
    }

    @Override
    public void dismiss() {
        // A close request on an expanded table only collapses it and leaves the popup open. A
        // close on a collapsed table slides the popup away.
        if( !m_oPlayerTable.collapseIfExpanded() )
            hideWithAnimation(null);
    }

    public void hideWithAnimation(Runnable t_oOnHidden )
    {
        // Both notifications go out as the hide starts, before the slide ends.
        NotificationCenter.dispatch(NotificationCenter.NotificationType.HIDE_FADE);
        NotificationCenter.dispatch(NotificationCenter.NotificationType.GAME_VIEW_SHOW);

        ObjectAnimator oAnimate = ObjectAnimator
                .ofFloat(contentView, "translationY", 0, contentView.getMeasuredHeight() )
                .setDuration(250);
        oAnimate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator t_oAnim) {

            }

            @Override
            public void onAnimationEnd(Animator t_oAnim) {
                if( t_oOnHidden != null )
                    t_oOnHidden.run();
                // Calls the base dismiss directly, because this class's dismiss would check the
                // table again and start another hide animation.
                PlayerTablePopup.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator t_oAnim) {

            }

            @Override
            public void onAnimationRepeat(Animator t_oAnim) {

            }
        });
        oAnimate.start();
    }

    @Override
    public void onClose() {
        // The table's close goes through dismiss, so an expanded table collapses first.
        dismiss();
    }

    public void showAt(BaseGameActivity baseGameActivity)
    {
        if(baseGameActivity != null && baseGameActivity.isContentReady())
        {
            m_oAnchorView = baseGameActivity.getContentRootView();
            showAtLocation( baseGameActivity.getContentRootView(), Gravity.NO_GRAVITY, 0, 0);
            // The height follows the root's measured height, and the offset below it puts the
            // content just off screen until slideIn moves it up.
            setHeight(baseGameActivity.getContentRootView().getMeasuredHeight());
            contentView.setTranslationY( baseGameActivity.getContentRootView().getMeasuredHeight() );
        }
    }
}
