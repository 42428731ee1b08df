/*
 * Shows one mail thread as a list of bubbles, with a text field and an emoticon picker for
 * replying. groupMails packs the mails that MailManager holds for threadUid into MailGroup items,
 * and MessageAdapter binds each item as a text row or a gift row, with received rows on the left
 * and sent rows on the right. A new-list notification inserts groups at the front of the list,
 * while an old-list notification merges older groups into the last group or appends them at the
 * end. onCreate must read threadUid before onCreateView calls setupThread, and the views must be
 * found before setupThread wires them.
 */
package app.mail2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvirio.gamecommon.baseGame.controls.AvatarControl;
import com.garvirio.gamecommon.baseGame.controls.ChatEditControl;
import com.garvirio.gamecommon.baseGame.controls.ImageControl;
import com.garvirio.gamecommon.baseGame.controls.PagerPopup;
import com.garvirio.gamecommon.baseGame.controls.RichTextControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel;
import com.garvirio.gamecommon.util.NotificationCenter;

import analytics.Analytics;
import analytics.OpenViewEvent;

import app.betting.JalsaLiaData;
import app.core.IdRes;
import app.countries.EnumRegistry;
import app.mail.MailManager;
import app.player.BaseListAdapter;
import app.player.DelayedRunner;
import app.player.PagedGridAdapter;
import app.player.LinkOpener;
import app.player.MessageRecord;
import app.player.Player;
import app.player.ViewModelFactory;
import app.player.ValueFormat;
import app.resources2.ColorIds;
import app.res.LayoutIds;
import app.resources2.R_Drawable;
import app.resources2.ResourceIds;
import app.util.AppHelper;
import app.util.ColorPalette;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;

/**
 * Holds the thread's view references, its adapter and threadUid, which every helper below reads.
 * onCreateView and readArguments must fill these fields before any row is bound.
 */
public class MessageThreadFragment extends BaseFragment {
    private RecyclerView recycler;
    private MessageAdapter adapter;
    private LinearLayoutManager layoutManager;

    private ChatEditControl chatEdit;
    private ImageControl emotButton;
    private PagerPopup emotPicker;
    /**
     * The same map goes to every avatar's showPlayerWithData call in bindAvatar, so all rows in
     * the list share its entries.
     */
    private HashMap senderCache = new HashMap();

    private MailManager mailManager = MailManager.getInstance();

    /**
     * Only readArguments sets this. It keeps its earlier value (0 at first) when the arguments
     * lack the key, and it keys every MailManager query in this fragment.
     */
    private long threadUid;

    private MailsViewModel viewModel;

    /**
     * Sends on the press (action 0, ACTION_DOWN) of Enter (key code 66, KEYCODE_ENTER) and
     * consumes the event. The release and all other keys fall through to the field's default
     * handling.
     */
    private boolean onChatKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == 0 && keyCode == 66) {
            sendMessage();
            return true;
        }
        return false;
    }

    /**
     * One button toggles the picker: it opens anchored to the edit field and button and logs an
     * analytics view, or it closes if it is already showing.
     */
    private void toggleEmotPicker(View v) {
        if (!emotPicker.isShowing()) {
            emotPicker.showAnchored(chatEdit, emotButton, true);
            Analytics.trackOpenView(new OpenViewEvent("mail_messagethread_emotspicker"));
        } else {
            emotPicker.dismiss();
        }
    }

    /**
     * Inserts at the selection start with every backslash removed, so a picker value written as
     * x\y goes in as xy.
     */
    private void insertEmot(String value) {
        int selectionStart = chatEdit.getSelectionStart();
        chatEdit.getText().insert(selectionStart, value.replace("\\", ""));
        Analytics.trackEvent("chat_type_emot_from_picker");
    }

    /**
     * Shows the thread partner's nick. setupThread sets its text and colour and makes a tap open
     * that player's popup.
     */
    private NickTextControl nickText;

    /**
     * Packs threadUid and a tabBarNavigation flag of true into the arguments that readArguments
     * reads in onCreate.
     */
    public static MessageThreadFragment newInstance(long threadUid) {
        Bundle args = new Bundle();
        args.putLong("threadUid", threadUid);
        args.putBoolean("tabBarNavigation", true);
        return MessageThreadFragment.withArguments(args);
    }

    public static MessageThreadFragment withArguments(Bundle argument) {
        MessageThreadFragment f = new MessageThreadFragment();
        f.setArguments(argument);
        return f;
    }

    private void sendMessage() {
        // The text is trimmed and passed through restoreLinks before sending. An empty field sends
        // nothing.
        String text = chatEdit.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        String message = AppHelper.restoreLinks(text);
        mailManager.sendMail(threadUid, message);
        // The field is cleared only after sendMail, so a second Enter press on the emptied field
        // sends nothing.
        chatEdit.setText("");
    }

    public static void closeFragment(MessageThreadFragment f) {
        closeSelf(f);
    }

    /**
     * Called from onCreateView and again from onTabSelected. Each call builds a new
     * MessageAdapter, a reversed LinearLayoutManager and a new emoticon picker, then fills the
     * adapter with regrouped mails for threadUid. nickText, recycler, chatEdit and emotButton must
     * already be found.
     */
    private void setupThread(Player p) {
        nickText.setNickTextAndColor(p);
        nickText.setOnClickListener((v) -> {
            this.onNickClick(p, v);
        });

        mailManager.clearMailsRequest();

        recycler.setAdapter(adapter = new MessageAdapter());
        layoutManager = new LinearLayoutManager(this.getContext());
        // With reverse layout, adapter position 0 sits at the bottom of the screen. New-list
        // groups are inserted there, and scrollToPosition(0) lands there.
        layoutManager.setReverseLayout(true);
        recycler.setLayoutManager(layoutManager);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // reached the top of the thread: ask for older mails
                if (!recyclerView.canScrollVertically(-1)) {
                    // canScrollVertically(-1) is false once no content lies above. The request
                    // therefore fires on every scroll-state change while the list rests at that
                    // edge.
                    getMailManager(MessageThreadFragment.this).loadMails(getThreadUid(MessageThreadFragment.this));
                }
            }
        });
        chatEdit.setHint(AppHelper.getString("message"));

        setupEmotPicker();
        setupEmotButton();
        setupEditListeners();

        // This is the initial fill. Later changes arrive through onNotification or MailsRefresh
        // events.
        adapter.setItems(groupMails(mailManager.getMails(threadUid)));
    }

    /**
     * These static accessors let the anonymous scroll listener and the inner classes reach the
     * fragment's private fields.
     */
    static MailManager getMailManager(MessageThreadFragment messagesFragment) {
        return messagesFragment.mailManager;
    }

    static ChatEditControl getChatEdit(MessageThreadFragment chatEdit) {
        return chatEdit.chatEdit;
    }

    static HashMap getSenderCache(MessageThreadFragment senderCache) {
        return senderCache.senderCache;
    }

    static long getThreadUid(MessageThreadFragment messagesFragment) {
        return messagesFragment.threadUid;
    }

    /**
     * Holds the mails that share one bubble. Most getters read the mail at index 0 and return
     * NONE, 0 or false when the group is empty.
     */
    private static class MailGroup {
        private ArrayList mails = new ArrayList();

        public MailGroup(MessageRecord m) {
            mails.add(m);
        }

        static ArrayList getMails(MailGroup mailGroup) {
            return mailGroup.mails;
        }

        public void addMailFirst(MessageRecord m) {
            mails.add(0, m);
        }

        // mails of the same sender within the same minute share a bubble, gifts never do
        public boolean belongsWith(MessageRecord m) {
            // The key and the timestamp divided by 60 must both match. For example, 120 and 179
            // share bucket 2, while 179 and 180 fall into buckets 2 and 3 and split. Because a
            // currency mail on either side refuses the join, a gift group never holds more than
            // its first mail.
            MessageRecord m1 = getFirst();
            if (m1 != null) {
                boolean currency = m.hasCurrency() || m1.hasCurrency();

                return m1.key == m.key
                        && m1.timestamp / 60L == m.timestamp / 60L
                        && !currency;
            } else {
                return false;
            }
        }

        MessageRecord getFirst() {
            if (mails.size() > 0) {
                return (MessageRecord) mails.get(0);
            }
            return null;
        }

        public JalsaLiaData.MoneyType getGiftType() {
            MessageRecord m = getFirst();
            if (m != null) {
                return m.currency;
            }
            return JalsaLiaData.MoneyType.NONE;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof MailGroup) {
                MailGroup group = (MailGroup) obj;
                MessageRecord m1 = getFirst();
                MessageRecord m2 = group.getFirst();
                // Two groups match only when both first mails carry the same messageId and neither
                // id is -1. An empty group, or one whose first id is -1, equals no group, not even
                // itself. The contains checks in onNotification use this to tell new groups from
                // groups already shown.
                return m1 != null && m2 != null && m1.messageId != -1 && m2.messageId != -1
                        && m1.messageId == m2.messageId;
            } else {
                return super.equals(obj);
            }
        }

        /**
         * Joins the bodies in list order with a newline between them. An empty group yields an
         * empty string.
         */
        public String getText2() {
            StringBuilder builder = new StringBuilder();
            for (MessageRecord m : (ArrayList<MessageRecord>) this.mails) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(m.body);
            }
            return builder.toString();
        }

        public long getTime() {
            MessageRecord m = getFirst();
            if (m != null) {
                return m.timestamp;
            }
            return 0L;
        }

        public EnumRegistry.MessageKind getMailType() {
            MessageRecord m = getFirst();
            if (m != null) {
                return EnumRegistry.MessageKind.fromCode(m.type);
            }
            return EnumRegistry.MessageKind.NONE;
        }

        public long getSenderUid() {
            MessageRecord m = getFirst();
            if (m != null) {
                return m.key;
            }
            return 0L;
        }

        /**
         * The selected flag is treated as the read marker, as in markRead. An empty group counts
         * as all read.
         */
        public boolean isAllRead() {
            for (MessageRecord m : (ArrayList<MessageRecord>) this.mails) {
                if (!m.selected) {
                    return false;
                }
            }
            return true;
        }

        public boolean isGift() {
            MessageRecord m = getFirst();
            if (m != null) {
                return m.hasCurrency();
            }
            return false;
        }

        // moves matching mails of the other group to the front of this one, dropping duplicates from it
        public boolean mergeOld(MailGroup otherGroup) {
            // index counts the mails moved so far, so moved mails keep their relative order at the
            // front of this group. For example, moving A and then B into [C] gives [A, B, C].
            boolean result = false;
            int index = 0;

            Iterator iterator = otherGroup.mails.iterator();

            while (iterator.hasNext()) {
                MessageRecord m = (MessageRecord) iterator.next();
                if (this.mails.contains(m)) {
                    iterator.remove();
                } else if (this.belongsWith(m)) {
                    this.mails.add(index, m);
                    ++index;
                    iterator.remove();
                    result = true;
                }
            }

            return result;
        }

        /**
         * Appends each mail of the other group that is not already here and that passes
         * belongsWith, and leaves the other group untouched. It returns true when at least one
         * mail was appended.
         */
        public boolean mergeNew(MailGroup otherGroup) {
            boolean result = false;

            Iterator iterator = otherGroup.mails.iterator();

            while (iterator.hasNext()) {
                MessageRecord m = (MessageRecord) iterator.next();
                if (!this.mails.contains(m) && this.belongsWith(m)) {
                    this.mails.add(m);
                    result = true;
                }
            }

            return result;
        }

        /**
         * Sends one markMailRead call to MailManager for each mail whose selected flag is false.
         */
        public void markRead(MailManager mailManager) {
            for (MessageRecord m : (ArrayList<MessageRecord>) this.mails) {
                if (!m.selected) {
                    mailManager.markMailRead(m.messageId);
                }
            }
        }
    }

    /**
     * With a threadUid argument, it stores the value and calls ensureThread. Without one, it logs
     * and shows a bad-data error dialog, leaving threadUid at its earlier value.
     */
    private void readArguments(Bundle args) {
        if (args != null && args.containsKey("threadUid")) {
            long threadUid = args.getLong("threadUid", 0L);
            this.threadUid = threadUid;
            mailManager.ensureThread(threadUid);
        } else {
            Logger.logError("MessagesFragment must have argument threadUid");
            dataLoading.showErrorWithCallback(this.getActivity(), EnumRegistry.ErrorCode.ERROR_BAD_DATA.getCode(), "", new ErrorDialogCallback(this));
        }
    }

    /**
     * Walks the mails in order and compares each one only against the last group built. For
     * same-sender timestamps 120, 130 and 185: 120 starts a group, and 130 shares bucket 2 and is
     * prepended, giving [130, 120]. 185 is then compared with 130 (bucket 3 against bucket 2), so
     * it starts a new group.
     */
    private ArrayList groupMails(ArrayList mails) {
        ArrayList groups = new ArrayList();

        for (MessageRecord m : (ArrayList<MessageRecord>) mails) {
            if (groups.isEmpty()) {
                groups.add(new MailGroup(m));
                continue;
            }

            MailGroup group = (MailGroup) groups.get(groups.size() - 1);
            if (group.belongsWith(m)) {
                group.addMailFirst(m);
                continue;
            }
            groups.add(new MailGroup(m));
        }

        return groups;
    }

    /**
     * Wires three routes: dismissing the keyboard closes the picker, while both the IME send
     * action and the Enter key call sendMessage.
     */
    private void setupEditListeners() {
        chatEdit.setOnDissmisKeyboardListener(() -> onKeyboardDismiss());

        chatEdit.setOnEditorActionListener((v, actionId, chatEditEvent) -> onEditorAction(v, actionId, chatEditEvent));

        chatEdit.setOnKeyListener((v, keyCode, chatEditEvent) -> onChatKey(v, keyCode, chatEditEvent));
    }

    private void setupEmotButton() {
        emotButton.setOnClickListener((v) -> {
            toggleEmotPicker(v);
        });
    }

    /**
     * Copies AppHelper's filter list into a fresh list for the picker grid, and each value picked
     * goes to insertEmot. Each setupThread call replaces the old popup with a new one.
     */
    private void setupEmotPicker() {
        ArrayList emoticons = new ArrayList(AppHelper.getFilters());

        PagedGridAdapter emotAdapter = new PagedGridAdapter(emoticons, (value) -> {
            insertEmot(value);
        });
        emotPicker = new PagerPopup(emotAdapter);
    }

    private static void closeSelf(MessageThreadFragment messagesFragment) {
        messagesFragment.popFragment();
    }

    private MailsViewModel createViewModel() {
        return new MailsViewModel(mailManager);
    }

    /**
     * Only MailsRefresh is handled: it regroups the thread and replaces every adapter item. Other
     * events are ignored.
     */
    private void handleListEvent(MailsViewModel.MailsEvent event) {
        if (event instanceof MailsViewModel.MailsEvent.MailsRefresh) {
            var mails = mailManager.getMails(threadUid);
            adapter.replaceAll(groupMails(mails));
        }
    }

    /**
     * Both user states store the user in requestSeq, whose animation mode bindItem passes to
     * parseRichText. They also set the view model's pending refresh from hasCredits.
     */
    private void handleAuthEvent(AuthViewModel.AuthState event) {
        if (event instanceof AuthViewModel.AuthState.UserLoadedState) {
            requestSeq = ((AuthViewModel.AuthState.UserLoadedState) event).getUser();
            viewModel.setRefreshPending(requestSeq.hasCredits());
        } else if (event instanceof AuthViewModel.AuthState.UserState) {
            requestSeq = ((AuthViewModel.AuthState.UserState) event).getUser();
            viewModel.setRefreshPending(requestSeq.hasCredits());
        }
    }

    /**
     * actionId 4 is EditorInfo.IME_ACTION_SEND. Other actions return false, so the field handles
     * them itself.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 4) {
            sendMessage();
            return true;
        }

        return false;
    }

    private void onNickClick(Player player, View v) {
        AppHelper.hideKeyboard(this.requireActivity());
        chatEdit.clearFocus();
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_PLAYER_TABLE_POPUP, player.getUid());
    }

    @Override
    public boolean onBackPressed() {
        AppHelper.hideKeyboard(this.getActivity());
        // Every back press hides the keyboard and asks the view model to refresh. An open picker
        // is then closed and the press consumed; otherwise the base class handles the press.
        this.viewModel.refresh();
        if (this.emotPicker != null && this.emotPicker.isShowing()) {
            this.emotPicker.dismiss();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    protected void setTitle(View rootView) {
        TextControl sectionName = (TextControl) rootView.findViewById(IdRes.titleText);
        sectionName.setText(AppHelper.getString("mails"));
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTabSelected(EnumRegistry.Section activeSection, Bundle parameters2) {
        super.onTabSelected(activeSection, parameters2);

        // The messages section rereads threadUid from the given parameters and rebuilds the thread
        // for that player. Any other section pops this fragment and dispatches SHOW_TAB with MAILS
        // and that section.
        if (activeSection == EnumRegistry.Section.MESSAGES) {
            readArguments(parameters2);
            Player p = avatarExpireTime.getPlayer(this.threadUid);
            setupThread(p);
        } else {
            this.popFragment();
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_TAB, EnumRegistry.MenuSection.MAILS, activeSection);
        }
    }

    @Override
    protected void onLeave() {
        AppHelper.setAdjustResize(this.requireActivity());
    }

    @Override
    public void onNotification(NotificationCenter.NotificationType nt_2, Object... args) {
        switch (nt_2) {
            case UPDATE_EMOT_OPTION:
                // Emoticon settings changed, so every row is rebound and its text parsed again.
                adapter.notifyDataSetChanged();
                break;
            case UPDATE_MAILS_NEW_LIST:
                // Regroups the whole thread and keeps only the groups whose first messageId is not
                // already shown; those go to the front. If none are new, the first regrouped group
                // is merged into the first shown bubble with mergeNew, and that row alone is
                // refreshed.
                ArrayList newGroups = new ArrayList();
                ArrayList oldGroups = adapter.getItems();
                ArrayList updatedGroups = groupMails(mailManager.getMails(threadUid));

                Iterator iterator = updatedGroups.iterator();

                while (iterator.hasNext()) {
                    MailGroup g = (MailGroup) iterator.next();
                    if (!oldGroups.contains(g)) {
                        newGroups.add(g);
                    }
                }

                if (!newGroups.isEmpty()) {
                    adapter.insertAll(0, newGroups);
                } else if (!oldGroups.isEmpty() && !updatedGroups.isEmpty()) {
                    MailGroup firstOldGroup = (MailGroup) oldGroups.get(0);
                    MailGroup firstNewGroup = (MailGroup) updatedGroups.get(0);
                    if (firstOldGroup.mergeNew(firstNewGroup)) {
                        adapter.notifyItemChanged(0);
                    }
                }

                // Every new-list update that leaves at least one item jumps to position 0, the
                // bottom of the reversed list.
                if (adapter.getItemCount() > 0) {
                    recycler.scrollToPosition(0);
                }
                break;
            case UPDATE_MAILS_OLD_LIST:
                ArrayList addedGroups = new ArrayList();
                ArrayList currentGroups = adapter.getItems();
                // The size is read before any change, so the merge target and the insertion point
                // both use the end of the list as it was before this update.
                int sizeOldGroups = currentGroups.size();
                ArrayList updatedGroups2 = groupMails(mailManager.getMails(threadUid));

                for(int i = 0; i < updatedGroups2.size(); ++i) {
                    if (!currentGroups.contains(updatedGroups2.get(i))) {
                        addedGroups.add(updatedGroups2.get(i));
                    }
                }

                if (!addedGroups.isEmpty()) {
                    MailGroup firstAddedGroup;
                    if (!currentGroups.isEmpty()) {
                        firstAddedGroup = (MailGroup) addedGroups.get(0);
                        // older mails that continue the last bubble are merged into it
                        if (((MailGroup)currentGroups.get(sizeOldGroups - 1)).mergeOld(firstAddedGroup)) {
                            adapter.notifyItemChanged(sizeOldGroups - 1);
                            // If mergeOld moved every mail out of the first added group, that
                            // group is now empty and is dropped, so no blank row is inserted.
                            if (MailGroup.getMails(firstAddedGroup).isEmpty()) {
                                addedGroups.remove(0);
                            }
                        }
                    }

                    if (!addedGroups.isEmpty()) {
                        // The remaining groups go after the last existing item, at the far end
                        // from position 0.
                        adapter.insertAll(sizeOldGroups, addedGroups);
                    }
                }
                break;
            default:
                super.onNotification(nt_2, args);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // threadUid is read here, before onCreateView, because setupThread there depends on it.
        // The view model is built by a factory around mailManager, and its events are observed so
        // MailsRefresh regroups the list.
        readArguments(getArguments());
        viewModel = new ViewModelProvider(this, ViewModelFactory.Companion.create(() -> createViewModel())).get(MailsViewModel.class);
        viewModel.getEventsLiveData().observe(this, (event) -> {
            this.handleListEvent(event);
        });
    }

    private void onKeyboardDismiss() {
        if (emotPicker.isShowing()) {
            emotPicker.dismiss();
        }
        chatEdit.clearFocus();
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter and scroll listeners, then clears the handlers that
        // setupEditListeners and setupEmotButton installed.
        if (recycler != null) {
            recycler.setAdapter(null);
            recycler.clearOnScrollListeners();
            adapter = null;
        }
        if (chatEdit != null) {
            chatEdit.setOnDissmisKeyboardListener(null);
            chatEdit.setOnEditorActionListener(null);
            chatEdit.setOnKeyListener(null);
        }
        if (emotButton != null) {
            emotButton.setOnClickListener(null);
        }
        if (layoutManager != null) {
            layoutManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AuthViewModel authViewModel = new ViewModelProvider(requireActivity()).get(AuthViewModel.class);
        // The auth state is observed before loadUser is called, so the states it posts reach
        // handleAuthEvent and fill requestSeq.
        authViewModel.getStateLiveData().observe(this, (event) -> handleAuthEvent(event));
        authViewModel.loadUser();
        Analytics.trackOpenView(new OpenViewEvent("mail_messagethread"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the repeating tile is set as the
        // container's background. The four views must be found before setupThread, which wires
        // listeners on them and relies on the threadUid read in onCreate.
        View rootView = inflater.inflate(LayoutIds.MESSAGE_THREAD, (ViewGroup) null, false);
        GameResourceManager resourceManager = GameResourceManager.getInstance();
        container.setBackground(resourceManager.loadRepeatingTile("images/bank_purchase_pattern.png"));
        nickText = rootView.findViewById(ResourceIds.nickText);
        recycler = rootView.findViewById(ResourceIds.messagesList);
        chatEdit = rootView.findViewById(ResourceIds.chatEdit);
        emotButton = rootView.findViewById(ResourceIds.emotButton);
        setBackPressedListener(this::onBackPressed);
        Player p = avatarExpireTime.getPlayer(this.threadUid);
        setupThread(p);
        return rootView;
    }

    /**
     * Unset is each holder's starting side, so the first bind always applies one side's
     * constraints.
     */
    private enum BubbleSide {
        Unset,
        Left,
        Right;
    }

    private class TextHolder extends BaseHolder {
        private TextControl messageText;

        public TextHolder(View v) {
            super(v);
            this.messageText = (TextControl) v.findViewById(ResourceIds.messageText);
            this.messageText.init();
        }

        static TextControl getMessageText(TextHolder msgText) {
            return msgText.messageText;
        }
    }

    private abstract class BaseHolder extends RecyclerView.ViewHolder {
        /**
         * pendingUpdate holds the margin runnable posted by alignBubble, which bindItem cancels on
         * rebind. boundText is the text last measured; it starts empty, so the first text bind
         * measures.
         */
        protected Runnable pendingUpdate = null;
        protected String boundText = "";
        protected BubbleSide align;

        protected AvatarControl avatar;
        protected View bubble;
        protected TextControl timeText;
        protected TextControl dateText;

        public BaseHolder(View v) {
            super(v);
            this.align = BubbleSide.Unset;

            this.avatar = (AvatarControl) v.findViewById(ResourceIds.avatar);
            this.bubble = v.findViewById(ResourceIds.bubble);
            this.timeText = (TextControl) v.findViewById(ResourceIds.timeText);
            this.dateText = (TextControl) v.findViewById(ResourceIds.dateText);
        }
    }

    private class GiftHolder extends BaseHolder {
        private RichTextControl giftText;

        public GiftHolder(View v) {
            super(v);
            this.giftText = (RichTextControl) v.findViewById(ResourceIds.giftText);
            this.giftText.init();
        }

        static RichTextControl getGiftText(GiftHolder giftHolder) {
            return giftHolder.giftText;
        }
    }

    /**
     * Binds MailGroup items as view type 0 for text groups and 1 for gift groups. Both types share
     * the time, date, avatar and alignment handling.
     */
    private class MessageAdapter extends BaseListAdapter {
        // received mails put the avatar on the left, sent ones on the right
        private void alignBubble(BaseHolder h, MailGroup m, TextControl messageText, String text) {
            ConstraintLayout mainLayout = (ConstraintLayout) h.itemView;
            ConstraintSet cs = new ConstraintSet();
            // Constraints are cloned from the row and rewritten only when the recorded side
            // differs, then applied. In ConstraintSet, side 1 is LEFT, side 2 is RIGHT and id 0 is
            // the parent. A received row pins the avatar to the parent's left and runs the bubble
            // from the avatar's right (with a 4 dp gap) to the parent's right; a sent row mirrors
            // this.
            cs.clone(mainLayout);
            int avatarId;
            int bubbleId;
            BubbleSide targetSide;
            if (EnumRegistry.MessageKind.RECEIVED_MESSAGE.equals(m.getMailType())) {
                if (h.align != BubbleSide.Left) {
                    avatarId = ResourceIds.avatar;
                    cs.connect(avatarId, 1, 0, 1);
                    cs.clear(avatarId, 2);

                    bubbleId = ResourceIds.bubble;
                    cs.connect(bubbleId, 1, avatarId, 2, AppHelper.dpToPxInt(4));
                    cs.connect(bubbleId, 2, 0, 2, 0);
                    targetSide = BubbleSide.Left;
                    h.align = targetSide;
                }
            } else if (h.align != BubbleSide.Right) {
                avatarId = ResourceIds.avatar;
                cs.clear(avatarId, 1);
                cs.connect(avatarId, 2, 0, 2);

                bubbleId = ResourceIds.bubble;
                cs.connect(bubbleId, 1, 0, 1, 0);
                cs.connect(bubbleId, 2, avatarId, 1, AppHelper.dpToPxInt(4));
                targetSide = BubbleSide.Right;
                h.align = targetSide;
            }

            cs.applyTo(mainLayout);
            // The measurement reads the TextView's laid-out lines, so it is posted through
            // DelayedRunner rather than run during binding. It is skipped for gifts and for text
            // already measured on this holder.
            if (!h.boundText.equals(text) && !m.isGift()) {
                h.pendingUpdate = () -> {
                    adjustBubbleMargin(messageText, h, text);
                };
                DelayedRunner.post(h.pendingUpdate);
            }
        }

        // leaves room under the text when its last line would run into the date label
        private static void adjustBubbleMargin(TextControl messageText, BaseHolder h, String text) {
            int lines = messageText.getLineCount();
            float lineWidth;
            if (lines > 0) {
                Layout layout = messageText.getLayout();
                lineWidth = layout.getLineWidth(lines - 1);
            } else {
                lineWidth = 0.0F;
            }

            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) messageText.getLayoutParams();
            if (messageText.getX() + lineWidth > h.dateText.getX()) {
                lp.bottomMargin = AppHelper.dpToPxInt(5) + h.dateText.getMeasuredHeight();
            } else {
                lp.bottomMargin = AppHelper.dpToPxInt(8);
            }

            messageText.setLayoutParams(lp);
            // Recording the text lets a later bind with the same text skip this measurement.
            h.boundText = text;
        }

        private static void openUrl(String prevText, String url) {
            // Opens prevText externally only when the whole string matches Patterns.WEB_URL; a
            // partial match opens nothing.
            Matcher web = Patterns.WEB_URL.matcher(prevText);
            if (web.matches()) {
                LinkOpener.openExternalPage(prevText);
            }
        }

        private void markThreadRead(final MailGroup group) {
            group.markRead(mailManager);
        }

        private void markGroupRead(final MailGroup group) {
            group.markRead(mailManager);
        }

        private void onNickClick(Player player, View v) {
            AppHelper.hideKeyboard(MessageThreadFragment.this.requireActivity());
            chatEdit.clearFocus();
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_PLAYER_TABLE_POPUP, player.getUid());
        }

        private void bindAvatar(BaseHolder holder, int position, long playerId) {
            // Looks up the player and shows it with the shared senderCache. A tap on the avatar
            // opens that player's popup, just as a tap on the nick does.
            Player player = avatarExpireTime.getPlayer(playerId);
            holder.avatar.setup(getAvatarCallback());
            holder.avatar.showPlayerWithData(player, getSenderCache(MessageThreadFragment.this));

            holder.avatar.setOnClickListener((v) -> {
                this.onNickClick(player, v);
            });
        }

        private void bindGiftRow(GiftHolder holder, String message, JalsaLiaData.MoneyType gType) {
            GiftHolder.getGiftText(holder).setText(message);
            GiftHolder.getGiftText(holder).setLinkTextColor(ColorPalette.resolveColor(ColorIds.LINK));
            // The icon path is built from the money type's icon index and set as the right-hand
            // compound drawable. init runs again after the text and drawable change.
            Drawable d = GameResourceManager.getInstance().getDrawableByName(String.format("images/mail_gift_icon_%s.png", gType.getIconIndex()));
            GiftHolder.getGiftText(holder).setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            GiftHolder.getGiftText(holder).init();
            holder.timeText.setTextColor(ColorPalette.resolveColor(ColorIds.GIFT_TEXT));
            holder.dateText.setTextColor(ColorPalette.resolveColor(ColorIds.GIFT_TEXT));
            holder.bubble.setBackgroundResource(R_Drawable.GIFT_BUBBLE);
        }

        public void bindItem(BaseHolder h, int position) {
            // A recycled holder may still have a margin runnable queued for its old text.
            // Cancelling it first keeps that runnable from resizing the new row.
            if (h.pendingUpdate != null) {
                DelayedRunner.cancel(h.pendingUpdate);
                h.pendingUpdate = null;
            }

            MailGroup mailGroup = (MailGroup) this.getItem(position);
            if (mailGroup != null) {
                h.timeText.setText(ValueFormat.formatHourMinute(mailGroup.getTime()));
                h.dateText.setText(ValueFormat.formatDateIso(mailGroup.getTime()));
                String text;
                switch (h.getItemViewType()) {
                    case 0:
                        TextHolder textHolder = (TextHolder) h;
                        text = mailGroup.getText2();
                        int textColor = ColorPalette.resolveColor(ColorIds.MESSAGE_TEXT);
                        SpannableStringBuilder processed = AppHelper.parseRichText(text, textColor, TextHolder.getMessageText(textHolder),
                                requestSeq.getAnimationMode(), MessageAdapter::openUrl);
                        TextHolder.getMessageText(textHolder).setText(processed);
                        if (EnumRegistry.MessageKind.RECEIVED_MESSAGE.equals(mailGroup.getMailType())) {
                            textHolder.timeText.setTextColor(ColorPalette.resolveColor(ColorIds.RECEIVED_TEXT));
                            textHolder.dateText.setTextColor(ColorPalette.resolveColor(ColorIds.RECEIVED_TEXT));
                            textHolder.bubble.setBackgroundResource(R_Drawable.RECEIVED_BUBBLE);
                            this.bindAvatar(h, position, mailGroup.getSenderUid());
                            // Unread received mails are marked read through a call posted with a
                            // delay of 2000, and only while the fragment is shown. A rebind before
                            // that call runs queues another one.
                            if (isShown() && !mailGroup.isAllRead()) {
                                DelayedRunner.postDelayed(() -> {
                                    this.markThreadRead(mailGroup);
                                }, 2000L);
                            }
                        } else {
                            textHolder.timeText.setTextColor(ColorPalette.resolveColor(ColorIds.SENT_TEXT));
                            textHolder.dateText.setTextColor(ColorPalette.resolveColor(ColorIds.SENT_TEXT));
                            textHolder.bubble.setBackgroundResource(R_Drawable.SENT_BUBBLE);
                            // Sent groups show the current player's avatar, not the key stored on
                            // the mail.
                            this.bindAvatar(textHolder, position, avatarExpireTime.getCurrentPlayer().getUid());
                        }
                        this.alignBubble(textHolder, mailGroup, TextHolder.getMessageText(textHolder), mailGroup.getText2());
                        break;
                    case 1:
                        GiftHolder giftHolder = (GiftHolder) h;
                        if (EnumRegistry.MessageKind.RECEIVED_MESSAGE.equals(mailGroup.getMailType())) {
                            text = AppHelper.formatString("mail_received_gift_text", mailGroup.getSenderUid());
                            bindGiftRow(giftHolder, text, mailGroup.getGiftType());
                            bindAvatar(giftHolder, position, mailGroup.getSenderUid());

                            if (isShown() && !mailGroup.isAllRead()) {
                                DelayedRunner.postDelayed(() -> {
                                    this.markGroupRead(mailGroup);
                                }, 2000L);
                            }
                        } else {
                            text = AppHelper.getString("mail_send_gift_text");
                            bindGiftRow(giftHolder, text, mailGroup.getGiftType());
                            bindAvatar(giftHolder, position, avatarExpireTime.getCurrentPlayer().getUid());
                        }
                        // Gift rows still go through alignBubble to be placed on their side, but
                        // its margin step is skipped because isGift is true.
                        this.alignBubble(giftHolder, mailGroup, GiftHolder.getGiftText(giftHolder), GiftHolder.getGiftText(giftHolder).getText().toString());
                }
            }
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int holderType) {
            View view;
            // Type 1 inflates the gift layout. Type 0 and any other value fall back to the text
            // layout.
            switch (holderType) {
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.MESSAGE_GIFT_ITEM, parent, false);
                    return new GiftHolder(view);
                case 0:
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.MESSAGE_TEXT_ITEM, parent, false);
                    return new TextHolder(view);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The first mail's gift status decides the type. Since a gift group never takes a
            // second mail, that status holds for the whole group.
            MailGroup mailGroup = (MailGroup) this.getItem(position);
            if (mailGroup.isGift()) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            this.bindItem((BaseHolder) h, position);
        }
    }
}
