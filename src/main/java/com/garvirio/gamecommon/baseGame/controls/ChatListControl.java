/*
 * Chat list that jumps to the newest message only when auto-scroll was enabled or the user was
 * already at the bottom. refreshChat checks the position, notifies the adapter, then posts a jump
 * to the last row; initAdapter or setChatAdapter must run first. The autoScroll flag is static, so
 * every instance shares it.
 */
package com.garvirio.gamecommon.baseGame.controls;

import app.slots.ui.ChatListAdapter;

import app.game.RoundState;

import app.filter.PlayersRepository;
import app.filter.AccountsRepository;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChatListControl extends ListView {

    public interface RangeListener {
        void onRangeChanged(long src, long dst);
    }

    private static boolean autoScroll;
    private ChatListAdapter chatAdapter;
    private int lastVisiblePosition = 0;

    public ChatListControl(Context context, AttributeSet attr) {
        super(context, attr);

        autoScroll = true;
    }

    /**
     * Also caches the last visible row for restorePosition; with 20 items, a last visible row of
     * 19 counts as the bottom.
     */
    private boolean isAtBottom() {
        lastVisiblePosition = getLastVisiblePosition();
        int count = chatAdapter.getCount();

        return lastVisiblePosition == (count - 1);
    }

    private void restorePosition() {
        setSelection(lastVisiblePosition);
    }

    private void restoreSelection() {
        setSelection(lastVisiblePosition);
    }

    private void scrollToEnd() {
        lastVisiblePosition = chatAdapter.getCount() - 1;
        // Posted so the selection is applied after the list has laid out the new rows.
        post(() -> {
            restoreSelection();
        });
    }

    public void refreshChat() {
            // Checked before notifying, so the position reflects what the user saw; the flag is
            // cleared after each jump and must be set again by enableAutoScroll or by being at the
            // bottom.
            if (!autoScroll)
                autoScroll = isAtBottom();

            chatAdapter.notifyDataSetChanged();

            if (autoScroll) {
                scrollToEnd();
                autoScroll = false;
            }
    }

    public void clearChat() {
        chatAdapter.clear();
    }

    public void initAdapter (RoundState cr, AccountsRepository ar, PlayersRepository pr, RangeListener resultListener) {
        setAdapter(chatAdapter = new ChatListAdapter(getContext(), cr, ar, pr, resultListener));
    }

    public void enableAutoScroll() {
        autoScroll = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // After a resize, such as the keyboard appearing, returns to the cached row once layout
        // settles.
        post(this::restorePosition);
    }

    public void setChatAdapter(ChatListAdapter adapter) {
        chatAdapter = adapter;
    }
}
