/*
 * A bottom popup where the player picks one of four chat statuses, chooses one of four mutually
 * exclusive sort orders for the player list and flips a lobby switch, with each choice passed to a
 * ChatStatusListener. showAt centers the popup at the bottom of the screen and slides its content
 * up. dismiss sends a fade notice and slides the content down, and the window closes only when
 * that animation ends. Status values 0 to 3 index both the status views and the status texts.
 * release drops the animator and the listener.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity;
import com.garvirio.gamecommon.util.NotificationCenter;

import app.countries.EnumRegistry;

import app.core.GameApplication;
import app.core.IdRes;
import app.core.ResourceIdsSecondary;

import app.util.AppHelper;

import analytics.Analytics;
import analytics.OpenViewEvent;

import java.util.ArrayList;

public class ChatStatusPopup extends BasePopupWindow implements View.OnClickListener, ChatSortButton.SortStateListener
{
    private ButtonControl	closeButton;
    private TextControl	statusText;
    /**
     * This is a raw list of the four status views, in which a view's index is its status value.
     */
    private ArrayList statusViews;
    private short chatStatus;
    private ChatStatusListener listener;
    private LobbySwitchControl switchControl;
    private Drawable	selectedBackground;
    private ChatSortButton	onlineSortButton;
    private ChatSortButton	vipSortButton;
    private ChatSortButton	alphabetSortButton;
    private ChatSortButton	friendsSortButton;
    /**
     * Slide-out animation; its distance is the content height read when the popup is built.
     */
    private ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(contentView, "translationY", 0f, getContentHeight()).setDuration(250);

    public ChatStatusPopup(ChatStatusListener l)
    {
        super(ResourceIdsSecondary.popup_chat_status, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listener = l;
        // Built once and reused as the highlight background of the selected status.
        selectedBackground = createSelectionDrawable();

        closeButton = (ButtonControl) findView(IdRes.close_button);
        closeButton.setOnClickListener(this);
        statusText = (TextControl) findView(IdRes.status_text);

        // Order matches the chat status values 0..3.
        statusViews = new ArrayList<View>();
        statusViews.add(findView(IdRes.status_good_mood));
        statusViews.add(findView(IdRes.status_bad_mood));
        statusViews.add(findView(IdRes.status_do_not_disturb));
        statusViews.add(findView(IdRes.status_chat_with_pleasure));

        switchControl = (LobbySwitchControl) findView(IdRes.lobby_switch);
        // The switch starts from the listener's state, and its callbacks use the constructor
        // argument l directly, so they still reach it after release clears listener.
        switchControl.applyChecked(l.isSwitchOn());
        switchControl.setSwitchListener(new LobbySwitchControl.SwitchListener()
        {
            @Override
            public void onSwitchOff()
            {
                l.onSwitchChanged(false);
            }

            @Override
            public void onSwitchOn()
            {
                l.onSwitchChanged(true);
            }
        });

        for(View child : (ArrayList<View>) statusViews)
            child.setOnClickListener(this);

        // Each sort button reports its changes back to this popup, which keeps only one of them
        // active.
        onlineSortButton = (ChatSortButton) findView(IdRes.sort_status_button);
        onlineSortButton.setText(AppHelper.getString("chat_sort_status_on_list"));
        onlineSortButton.setOnSortStateChanged(this);

        vipSortButton = (ChatSortButton) findView(IdRes.sort_vip_button);
        vipSortButton.setText(AppHelper.getString("chat_sort_vip_status"));
        vipSortButton.setOnSortStateChanged(this);

        alphabetSortButton = (ChatSortButton) findView(IdRes.sort_alphabet_button);
        alphabetSortButton.setText(AppHelper.getString("chat_sort_alphabet"));
        alphabetSortButton.setOnSortStateChanged(this);

        friendsSortButton = (ChatSortButton) findView(IdRes.sort_friends_button);
        friendsSortButton.setText(AppHelper.getString("chat_sort_friends"));
        friendsSortButton.setOnSortStateChanged(this);

        TextControl txt = (TextControl) findView(IdRes.choose_status_title);
        txt.setText(AppHelper.getString("choose_chat_status"));

        txt = (TextControl) findView(IdRes.players_sort_title);
        txt.setText(AppHelper.getString("chat_players_sort"));

        // The window closes only when the slide-out ends. Animator.cancel also reports
        // onAnimationEnd, so a cancel during the slide-out still closes it.
        slideAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator){}

            @Override
            public void onAnimationEnd(Animator animator)
            {
                ChatStatusPopup.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator){}

            @Override
            public void onAnimationRepeat(Animator animator){}
        });
    }

    private Drawable createSelectionDrawable()
    {
        // Builds a 64 dp square with a white-to-transparent glow. At density 2 the square is 128
        // px, the circle radius 64 and the gradient radius 76, so the circle's edge sits at about
        // 84% of the gradient.
        final int dpSz = AppHelper.dpToPxInt(64);
        final int radius = dpSz / 2;
        RadialGradient rg = new RadialGradient(radius, radius, (int) (dpSz * 0.6), Color.WHITE, 0x00, Shader.TileMode.CLAMP);
        Paint pt = new Paint();
        pt.setAntiAlias(true);
        pt.setDither(true);
        pt.setShader(rg);

        Bitmap bmp = Bitmap.createBitmap(dpSz, dpSz, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawCircle(radius, radius, radius, pt);

        return new BitmapDrawable(GameApplication.getAppContext().getResources(), bmp);
    }

    @Override
    public void onSortStateChanged(ChatSortButton source, EnumRegistry.SortOrder state)
    {
        // Every button except the source is set to Disable, and only the source's filter is
        // reported to the listener.
        if(source != onlineSortButton)
            onlineSortButton.setSortState(EnumRegistry.SortOrder.Disable);
        else if(listener != null)
            listener.onSortChanged(EnumRegistry.ListFilter.ChatStatus, state);

        if(source != vipSortButton)
            vipSortButton.setSortState(EnumRegistry.SortOrder.Disable);
        else if(listener != null)
            listener.onSortChanged(EnumRegistry.ListFilter.VipStatus, state);

        if(source != alphabetSortButton)
            alphabetSortButton.setSortState(EnumRegistry.SortOrder.Disable);
        else if(listener != null)
            listener.onSortChanged(EnumRegistry.ListFilter.Alphabet, state);

        if(source != friendsSortButton)
            friendsSortButton.setSortState(EnumRegistry.SortOrder.Disable);
        else if(listener != null)
            listener.onSortChanged(EnumRegistry.ListFilter.Friends, state);
    }

    @Override
    public void dismiss()
    {
        // A second call while the animation runs is ignored, so the fade notice and the animation
        // happen only once.
        if(!slideAnimator.isStarted())
        {
            NotificationCenter.dispatch(NotificationCenter.NotificationType.HIDE_FADE);
            slideAnimator.start();
        }
    }

    public void release()
    {
        // showAt and dismiss use the listener and the animator, so they need a popup that has not
        // been released.
        slideAnimator.cancel();
        slideAnimator = null;
        listener = null;
    }

    /**
     * Sets the button for the given filter to state and logs an analytics event named for that
     * filter.
     */
    public void setSortState2(EnumRegistry.ListFilter filter, EnumRegistry.SortOrder state)
    {
        switch(filter)
        {
            case Alphabet:
                alphabetSortButton.setSortState(state);
                Analytics.logEvent("chat_status_sort_by_alphabet");
                break;
            case VipStatus:
                vipSortButton.setSortState(state);
                Analytics.logEvent("chat_status_sort_by_vip");
                break;
            case Friends:
                friendsSortButton.setSortState(state);
                Analytics.logEvent("chat_status_sort_by_friends");
                break;
            case ChatStatus:
                onlineSortButton.setSortState(state);
                Analytics.logEvent("chat_status_sort_by_status");
                break;
        }
    }

    public void setChatStatus(short value)
    {
        chatStatus = value;

        // Values outside 0 to 3 leave the status text as it was.
        switch(chatStatus)
        {
            case 0:
                statusText.setText(AppHelper.getString("good_mood"));
                break;
            case 1:
                statusText.setText(AppHelper.getString("bad_mood"));
                break;
            case 2:
                statusText.setText(AppHelper.getString("dont_disturb"));
                break;
            case 3:
                statusText.setText(AppHelper.getString("chat_with_pleasure"));
                break;
        }

        // Only the view whose index equals the value is highlighted, so -1 highlights none.
        for(int n = 0; n < statusViews.size(); n++)
        {
            if(n == chatStatus)
                ((View) statusViews.get(n)).setBackground(selectedBackground);
            else
                ((View) statusViews.get(n)).setBackground(null);
        }

        Analytics.logEvent("chat_status_set_status");
    }

    public void showAt(BaseGameActivity activity, View owner)
    {
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_FADE);
        anchorView = owner;

        int w;
        int x = 0;
        int y;
        final int minW = AppHelper.dpToPxInt(330);

        // On screens wider than 330 dp the popup is 330 dp wide and centered; 990 px on a 1080 px
        // screen gives x = 45. Narrower screens use the full width at x = 0.
        if(activity.getResources().getDisplayMetrics().widthPixels > minW)
        {
            w = minW;
            setWidth(w);
            x = (activity.getResources().getDisplayMetrics().widthPixels - w) / 2;
        }
        else
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // The top is placed so the content ends at the bottom of the screen, clamped to 0 when the
        // content is taller than the display.
        y = Math.max(0, activity.getResources().getDisplayMetrics().heightPixels - getContentHeight());
        showAtLocation(activity.getRootLayout(), Gravity.NO_GRAVITY, x, y);

        // The content starts one content height lower and slides up into place over 250 ms, the
        // reverse of slideAnimator.
        ObjectAnimator.ofFloat(contentView, "translationY", (float)getContentHeight(), 0f).setDuration(250).start();
        // The switch is set from the listener on every show, so it reflects the current state.
        switchControl.applyChecked(listener.isSwitchOn());

        Analytics.trackView(new OpenViewEvent("game_playerstab_chatstatus"));
    }

    @Override
    public void onClick(View view)
    {
        if(view == closeButton)
        {
            dismiss();
            return;
        }

        // indexOf gives the status value of the tapped view, or -1 for a view not in the list.
        // That value highlights nothing and leaves the text as it was, but it is still passed to
        // the listener.
        final short value = (short) statusViews.indexOf(view);
        setChatStatus(value);

        if(listener != null)
            listener.onChatStatusChanged(chatStatus);
    }

    public interface ChatStatusListener
    {
        void onSortChanged(EnumRegistry.ListFilter filter, EnumRegistry.SortOrder state);
        void onChatStatusChanged(short value);
        boolean isSwitchOn();
        void onSwitchChanged(boolean turnedOn);
    }
}
