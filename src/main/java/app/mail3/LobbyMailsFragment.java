/*
 * Shows a three-tab mail screen: service notifications at position 0, friend invitations at 1 and
 * message threads at 2, in the order onCreateContentView registers them. A MailViewModel, created
 * in onCreate before any view exists, pushes view states, thread lists and notification lists
 * through LiveData into the page adapters. The shared MailManager store is also queried directly
 * for cached invitations, unread flags and next pages. Each page's fields are filled only when
 * onViewBound sees that page's root id and are nulled again in onDestroyView, so most callbacks
 * check for null first. Tab, lifecycle and NotificationCenter callbacks keep list visibility,
 * badges and the selected tab in step.
 */
package app.mail3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvirio.gamecommon.baseGame.controls.AvatarControl;
import com.garvirio.gamecommon.baseGame.controls.FloatingButtonControl;
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl;
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsIndicator;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;
import com.garvirio.gamecommon.baseGame.managers.ControlsManager;
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel;
import com.garvirio.gamecommon.util.NotificationCenter;

import app.countries.EnumRegistry;
import app.util.AppHelper;

import app.core.IdRes;

import app.player.BaseListAdapter;
import app.player.KeyedRecord;
import app.player.Player;
import app.player.ViewModelFactory;

import app.resources2.ColorIds;
import app.res.LayoutIds;
import app.resources2.ResourceIds;

import app.mail.MailManager;
import app.mail.MailManagerApi;

import app.mail2.MessageThreadFragment;

import analytics.Analytics;
import analytics.OpenViewEvent;

import app.dialogs.DialogListeners;
import app.dialogs.DialogManager;
import app.dialogs.MessageDialog2;

import kotlin.Unit;

import java.util.ArrayList;

public class LobbyMailsFragment extends BaseLobbyFragment implements LobbyFragmentListener, MailTabsHost {

    /**
     * Set false in onResumeTab and true in onPauseTab.
     */
    private boolean paused = false;

    /**
     * Holds the layout inflated in onCreateContentView; onViewCreated and the reload callbacks
     * cast it to ViewGroup for layoutRoot, so it must be set before them.
     */
    private View rootView;

    /**
     * List on the service mails page (ResourceIds.serviceMailsPage), fed by invitesAdapter; set
     * only once that page is bound.
     */
    private RecyclerView invitesRecycler;
    /**
     * Kept as a field so the scroll listener can ask for the last visible position.
     */
    private LinearLayoutManager invitesLayoutManager;

    /**
     * Threads page list and adapter; both null until the threads page is bound and again after
     * onDestroyView.
     */
    private RecyclerView threadsRecycler;
    private MailThreadAdapter threadsAdapter;

    /**
     * Fields for the invitations page (ResourceIds.inviteMailsPage); updateServiceVisibility shows
     * either serviceGroup or emptyServiceText.
     */
    private Group serviceGroup;
    private RecyclerView serviceRecycler;
    private FriendInvitesAdapter serviceAdapter;

    /**
     * Each refresh listener stops its spinner right after issuing the request, without waiting for
     * data.
     */
    private SwipeRefreshLayout invitesRefresh;
    private SwipeRefreshLayout threadsRefresh;
    private SwipeRefreshLayout serviceRefresh;

    /**
     * Shown and hidden in pairs by the visibility methods. Which view each one holds is set in
     * onViewBound.
     */
    private TextControl invitesText;
    private TextControl emptyInvitesText;
    private TextControl threadsText;
    private TextControl emptyThreadsText;
    private TextControl emptyServiceText;

    /**
     * Shows an unread mark per tab index, driven by mailStore.hasMailsOfType; set in
     * onCreateContentView.
     */
    private LobbyTabsIndicator tabIndicator;

    /**
     * NotificationAdapter for the service mails page; submitInvites fills it from the view model's
     * items LiveData.
     */
    private NotificationAdapter invitesAdapter;

    private MailViewModel viewModel;

    /**
     * Shared store; the fragment both reads cached data from it (getInvitations(false)) and asks
     * it to load more (loadNotifications, loadInvitations).
     */
    private MailManagerApi mailStore = MailManager.getInstance();

    /**
     * Factory used by ViewModelProvider, which only calls it when no MailViewModel is already kept
     * for this fragment; playerSocialManager fills two constructor parameters.
     */
    private MailViewModel createViewModel() {
        return new MailViewModel(mailStore, playerSocialManager, playerSocialManager);
    }

    /**
     * Returns Unit because it is handed to the view model as a Kotlin function callback; it
     * re-runs layoutRoot on the whole content view.
     */
    private Unit reloadThreadsView() {
        this.layoutRoot((ViewGroup) rootView);
        return Unit.INSTANCE;
    }

    /**
     * Reacts to each view model state: Idle loads players; Refreshing reloads cached invitations
     * into the invitations page; Progress updates the service page and may scroll it; Error
     * reloads first items and players; Empty triggers a full refresh when canRefresh allows.
     */
    private void handleViewModelEvent(MailViewModel.ViewState state) {
        if (state instanceof MailViewModel.ViewState.Idle) {
            viewModel.loadPlayers();
        } else if (state instanceof MailViewModel.ViewState.Refreshing) {
            // The invitations page may not be bound yet, so the adapter can be null here.
            if (serviceAdapter != null) {
                serviceAdapter.setItems(mailStore.getInvitations(false));
                updateServiceVisibility();
            }
        } else if (state instanceof MailViewModel.ViewState.Progress) {
            // A true flag scrolls the service list back to its first row.
            boolean isLoading = ((MailViewModel.ViewState.Progress) state).getFlag();
            if (invitesAdapter != null) {
                // The visibility update also calls loadFirstItems, so it runs only while the
                // fragment is active.
                if (isActive()) {
                    updateInvitesVisibility();
                }
            }
            if (invitesRecycler != null && isLoading) {
                invitesRecycler.scrollToPosition(0);
            }
        } else if (state instanceof MailViewModel.ViewState.Error) {
            // reloadThreadsView is passed as the completion callback and re-lays out the root once
            // the first items arrive.
            viewModel.loadFirstItems(this::reloadThreadsView);
            viewModel.loadPlayers();
        } else if (state instanceof MailViewModel.ViewState.Empty) {
            if (canRefresh()) {
                refreshContent();
            }
        }
    }

    /**
     * Observer for the mails LiveData; while the threads page is unbound the adapter is null and
     * the list is dropped.
     */
    private void submitThreads(ArrayList list) {
        if (threadsAdapter != null) {
            threadsAdapter.setItems(list);
        }
    }

    /**
     * Observer for the items LiveData, which fills the service page adapter; dropped while that
     * page is unbound.
     */
    private void submitInvites(ArrayList list) {
        if (invitesAdapter != null) {
            invitesAdapter.setItems(list);
        }
    }

    /**
     * Callback passed to loadFirstItems when tab 0 is selected.
     */
    private Unit reloadServiceList() {
        this.layoutRoot((ViewGroup) rootView);
        return Unit.INSTANCE;
    }

    /**
     * Observed through the view lifecycle owner, so it stops firing once the view is destroyed.
     * Signing in (the view model's UserState after a login) updates the tab badges and requests
     * fresh mail headers; another account coming in (LoggedOutState) signs the last one out.
     */
    private void handleAuthEvent(AuthViewModel.AuthState state) {
        if (state instanceof AuthViewModel.AuthState.UserState) {
            updateTabCounters();
            mailStore.refreshHeaders();
        } else if (state instanceof AuthViewModel.AuthState.LoggedOutState) {
            onSignedOut();
        }
    }

    /**
     * Callback passed to loadFirstItems from updateInvitesVisibility.
     */
    private Unit reloadInvitesList() {
        this.layoutRoot((ViewGroup) rootView);
        return Unit.INSTANCE;
    }

    /**
     * Each info method opens a message dialog by string key; setTabAction installs one as the
     * header action for the current tab. The View argument is not used.
     */
    private void showServiceMailsInfo(View view) {
        DialogManager.getInstance().showMessage(requireActivity(), "service_mails_info_dialog");
    }

    private void showInviteMailsInfo(View view) {
        DialogManager.getInstance().showMessage(requireActivity(), "invite_mails_info_dialog");
    }

    private void showThreadMailsInfo(View view) {
        DialogManager.getInstance().showMessage(requireActivity(), "thread_mails_info_dialog");
    }

    /**
     * A null bundle leaves arguments unset; onViewCreated passes getArguments() to applyArguments.
     */
    public static LobbyMailsFragment newInstance(Bundle find) {
        LobbyMailsFragment fragment = new LobbyMailsFragment();
        if (find != null) {
            fragment.setArguments(find);
        }
        return fragment;
    }

    /**
     * Clears the selected row in the threads list; does nothing before the threads page is bound.
     */
    private void clearThreads() {
        if (threadsAdapter != null) {
            threadsAdapter.clearSelection();
        }
    }

    /**
     * Refreshes the unread mark on all three tabs from the store.
     */
    private void updateTabCounters() {
        updateTabBadge(EnumRegistry.Section.SERVICE_MAILS);
        updateTabBadge(EnumRegistry.Section.INVITE_MAILS);
        updateTabBadge(EnumRegistry.Section.THREAD_MAILS);
    }

    /**
     * Needs serviceAdapter, serviceGroup and emptyServiceText, which are all assigned together
     * when the invitations page is bound. Every caller checks serviceAdapter for null first.
     */
    private void updateServiceVisibility() {
        if (serviceAdapter.getItemCount() > 0) {
            emptyServiceText.setVisibility(View.GONE);
            serviceGroup.setVisibility(View.VISIBLE);
        } else {
            serviceGroup.setVisibility(View.GONE);
            emptyServiceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also asks the view model to load players on every call. With cursor 0 and no rows,
     * threadsText (the threadMailsEmpty view) is shown; with cursor 5 or any rows,
     * emptyThreadsText (the threadMailsHeader view) is shown instead.
     */
    private void updateThreadsVisibility() {
        if (threadsAdapter != null) {
            viewModel.loadPlayers();
            if (mailStore.getThreadsCursor() <= 0 && threadsAdapter.isEmpty()) {
                emptyThreadsText.setVisibility(View.GONE);
                threadsText.setVisibility(View.VISIBLE);
            } else {
                threadsText.setVisibility(View.GONE);
                emptyThreadsText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests the first items, then picks header or empty text from the adapter's current count;
     * items that load later arrive through submitInvites.
     */
    private void updateInvitesVisibility() {
        if (invitesAdapter != null) {
            viewModel.loadFirstItems(this::reloadInvitesList);
            if (invitesAdapter.getItemCount() > 0) {
                emptyInvitesText.setVisibility(View.GONE);
                invitesText.setVisibility(View.VISIBLE);
            } else {
                invitesText.setVisibility(View.GONE);
                emptyInvitesText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the header button to open the info dialog for the given tab; any other section goes to
     * showUnknownTab.
     */
    private void setTabAction(EnumRegistry.Section section) {
        switch (section) {
            case SERVICE_MAILS:
                this.setHeaderAction(view -> showServiceMailsInfo(view));
                break;
            case INVITE_MAILS:
                this.setHeaderAction(view -> showInviteMailsInfo(view));
                break;
            case THREAD_MAILS:
                this.setHeaderAction(view -> showThreadMailsInfo(view));
                break;
            default:
                this.showUnknownTab();
                break;
        }
    }

    /**
     * The section's index is used as the tab position. Requires tabIndicator to be set, which
     * happens in onCreateContentView.
     */
    private void updateTabBadge(EnumRegistry.Section section) {
        tabIndicator.setTabUnread(section.getIndex(), mailStore.hasMailsOfType(section));
    }

    // Reports which mail tab is currently shown, identified by the tab's page layout
    private void trackTabView() {
        // The layout id is the page layout given to addMenuTab; a tab with any other layout sends
        // no event.
        LobbyTabsControl control = tabs;
        int layoutId = control.getTab(control.getCurrentItemRounded()).layoutId;
        if (LayoutIds.mailsServicePage == layoutId) {
            Analytics.track(new OpenViewEvent("mail_notifications"));
        } else if (LayoutIds.mailsInvitePage == layoutId) {
            Analytics.track(new OpenViewEvent("mail_invitations"));
        } else if (LayoutIds.mailsThreadPage == layoutId) {
            Analytics.track(new OpenViewEvent("mail_messages"));
        }
    }

    /**
     * Asks the view model for fresh notifications and clears the spinner at once.
     */
    private void onInvitesRefresh() {
        viewModel.refreshNotifications();
        invitesRefresh.setRefreshing(false);
    }

    /**
     * Puts the store's getInvitations(true) result straight into the adapter, unlike the
     * Refreshing state, which uses getInvitations(false).
     */
    private void onServiceRefresh() {
        serviceAdapter.setItems(mailStore.getInvitations(true));
        serviceRefresh.setRefreshing(false);
    }

    private void onThreadsRefresh() {
        viewModel.refreshMails();
        threadsRefresh.setRefreshing(false);
    }

    /**
     * Updates only the service tab's mark; does nothing before the content view is created.
     */
    @Override
    public void syncTabIndicator() {
        if (tabIndicator != null) {
            tabIndicator.setTabUnread(EnumRegistry.Section.SERVICE_MAILS.getIndex(), mailStore.hasMailsOfType(EnumRegistry.Section.SERVICE_MAILS));
        }
    }

    /**
     * Runs as a tab is being left or entered: position 0 clears the view model's selection, 2
     * clears the threads list selection, and 1 does nothing.
     */
    @Override
    public void onTabSelecting(int tabPosition, LobbyTabsControl.Tab menuItem) {
        super.onTabSelecting(tabPosition, menuItem);
        switch (tabPosition) {
            case 0:
                viewModel.clearSelection();
                break;
            case 1:
                break;
            case 2:
                this.clearThreads();
                break;
        }
    }

    /**
     * Hides the keyboard, installs the tab's header action and records an analytics view. Tab 0
     * loads first items; tab 1 asks the store for invitations only when it reports invite mails,
     * and ignores the returned list.
     */
    @Override
    public void onTabSelected(int tabPosition, LobbyTabsControl.Tab menuItem) {
        super.onTabSelected(tabPosition, menuItem);
        AppHelper.hideKeyboard(getActivity());
        this.setTabAction(menuItem.menuId);
        this.trackTabView();
        switch (tabPosition) {
            case 0:
                viewModel.loadFirstItems(this::reloadServiceList);
                break;
            case 1:
                if (mailStore.hasMailsOfType(EnumRegistry.Section.INVITE_MAILS)) {
                    mailStore.getInvitations(true);
                }
                break;
            case 2:
                break;
        }
    }

    /**
     * Looks up the row views once per holder; the button labels are the same for every row, so
     * they are set here and not when binding.
     */
    private class FriendInviteViewHolder extends RecyclerView.ViewHolder {

        public AvatarControl avatarView;
        public NickTextControl nickText;
        public TextControl acceptButton;
        public TextControl rejectButton;

        public FriendInviteViewHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarControl) itemView.findViewById(ResourceIds.avatar);
            nickText = (NickTextControl) itemView.findViewById(ResourceIds.nick);
            acceptButton = (TextControl) itemView.findViewById(ResourceIds.acceptButton);
            rejectButton = itemView.findViewById(ResourceIds.rejectButton);
            acceptButton.setText(AppHelper.getString("invitation_accept"));
            rejectButton.setText(AppHelper.getString("invitation_reject"));
        }
    }

    /**
     * An inner, non-static class, so its click handlers reach the fragment's viewModel and
     * playerSocialManager.
     */
    private class FriendInvitesAdapter extends BaseListAdapter {

        /**
         * Passed to every avatar control when a row is bound.
         */
        private final ControlsManager avatarProvider;

        public FriendInvitesAdapter(final ControlsManager _avatarProvider) {
            super();

            avatarProvider = _avatarProvider;
        }

        /**
         * Broadcasts the player's id so a player popup can be shown elsewhere; the View argument
         * is not used.
         */
        private static void showPlayerPopup(Player player, View v) {
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_PLAYER_TABLE_POPUP, player.getId());
        }

        /**
         * Accept and reject both call markMail with the record's key, passing true to accept and
         * false to reject.
         */
        private void acceptInvite(final KeyedRecord item, final View v) {
            viewModel.markMail(item.key, true);
        }

        private void rejectInvite(final KeyedRecord item, final View v) {
            viewModel.markMail(item.key, false);
        }

        /**
         * The record's key is used both to look up the player and as the mail key for accept or
         * reject. A null item skips all binding, so a recycled holder keeps its earlier content
         * and listeners.
         */
        public void bindInviteItem(final FriendInviteViewHolder holder, final int position) {
            final KeyedRecord item = (KeyedRecord) getItem(position);

            if (item != null) {
                Player player = playerSocialManager.getPlayer(item.key);

                holder.avatarView.setup(avatarProvider);
                holder.avatarView.showPlayer(player);
                // The lambdas capture this row's player and item; rebinding the holder replaces
                // them.
                holder.avatarView.setOnClickListener(v -> showPlayerPopup(player, v));

                holder.nickText.setNickTextAndColor(player);

                holder.acceptButton.setOnClickListener(v -> acceptInvite(item, v));
                holder.rejectButton.setOnClickListener(v -> rejectInvite(item, v));
            }
        }

        /**
         * Passes parent for layout params but does not attach, as RecyclerView attaches rows
         * itself.
         */
        @Override
        public FriendInviteViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemFriendInvite, parent, false);
            return new FriendInviteViewHolder(itemView);
        }

        /**
         * The cast holds because onCreateViewHolder only ever creates FriendInviteViewHolder.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindInviteItem((FriendInviteViewHolder) holder, position);
        }
    }

    /**
     * With tabs, broadcasts a request to show the friends tab; without tabs, opens the friends
     * section directly.
     */
    private void onNewMessageClicked(final View v) {
        if (hasTabs()) {
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_TAB, EnumRegistry.MenuSection.FRIENDS, EnumRegistry.Section.FRIENDS);
        } else {
            openSection(EnumRegistry.Section.FRIENDS);
        }
    }

    /**
     * Without tabs, the thread id goes under "threadUid", the key the MESSAGES case in onTabOpened
     * reads back.
     */
    @Override
    public void onThreadOpened(long threadId) {
        AppHelper.hideKeyboard(getActivity());
        if (hasTabs()) {
            pushFragment(MessageThreadFragment.newInstance(threadId));
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("threadUid", threadId);
            openSection(EnumRegistry.Section.MESSAGES, bundle);
        }
    }

    @Override
    public void onThreadRead(long threadId) {
        viewModel.highlightItem(threadId);
    }

    /**
     * Reloads the thread only while the fragment is active and the service tab is selected;
     * otherwise the update is ignored.
     */
    @Override
    public void onThreadUpdated(long threadId) {
        if (isActive() && this.tabs.isTabSelected(EnumRegistry.Section.SERVICE_MAILS)) {
            viewModel.loadMail(threadId, 2000L);
        }
    }

    /**
     * With tabs, always returns to the first tab when shown.
     */
    @Override
    public void onShowTab() {
        super.onShowTab();
        if (hasTabs()) {
            this.tabs.setCurrentItemRounded(0);
        }
    }

    /**
     * Shows a confirmation dialog; only a positive answer archives the notification, and a
     * negative one does nothing.
     */
    @Override
    public void onDeleteServiceMail(long notificationId) {
        dataLoading.showMessageWithDefaultCode(requireActivity(), "delete_service_mail_confirm_dialog", new MessageDialog2.MessageListener() {
            @Override
            public void onConfirm() {
                DialogListeners.unregisterCallback(this);
            }

            @Override
            public void onDismiss2() {
                DialogListeners.registerCallback(this);
            }

            @Override
            public void onPositive() {
                viewModel.archiveMail(notificationId);
            }

            @Override
            public void onNegative() {
            }
        });
    }

    /**
     * The layout is inflated without a parent and returned to the caller. Tabs are added in the
     * order that sets positions 0, 1 and 2, which onTabSelecting, onTabSelected and onResumeTab
     * switch on.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, View contentFrameLayout, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragmentMails, null, false);

        contentFrameLayout.setBackground(GameResourceManager.getInstance().loadRepeatingTile("images/bank_purchase_pattern.png"));

        tabs = rootView.findViewById(ResourceIds.mailsTabs);
        tabs.setLobbyTabsListener(this);
        tabs.addMenuTab(EnumRegistry.Section.SERVICE_MAILS, AppHelper.getString("notifications"), LayoutIds.mailsServicePage);
        tabs.addMenuTab(EnumRegistry.Section.INVITE_MAILS, AppHelper.getString("invitations"), LayoutIds.mailsInvitePage);
        tabs.addMenuTab(EnumRegistry.Section.THREAD_MAILS, AppHelper.getString("threads"), LayoutIds.mailsThreadPage);

        tabIndicator = rootView.findViewById(ResourceIds.mailsTabsIndicator);
        // Wired both ways: the indicator drives the tabs, and page changes on the tabs update the
        // indicator.
        tabIndicator.setLobbyTabsIndicatorListener(tabs);
        tabs.setOnPageChangeListener(tabIndicator);

        return rootView;
    }

    /**
     * The mail store's headers and threads are asked for again; the threads list shows what the
     * store holds meanwhile.
     */
    @Override
    public void refreshContent() {
        mailStore.refreshHeaders();
        viewModel.refreshMails();
        viewModel.loadPlayers();
    }

    /**
     * Skipped when canRefresh is false.
     */
    @Override
    public void onRefreshRequested() {
        if (canRefresh()) {
            this.refreshContent();
        }
    }

    /**
     * Called once per tab page as it is bound; the page's root id decides which set of fields is
     * filled.
     */
    @Override
    public void onViewBound(final View v) {
        super.onViewBound(v);

        if (v.getId() == ResourceIds.serviceMailsPage) {
            invitesText = v.findViewById(ResourceIds.serviceMailsHeader);
            emptyInvitesText = v.findViewById(ResourceIds.serviceMailsEmpty);
            invitesRefresh = v.findViewById(ResourceIds.serviceMailsRefresh);
            invitesRefresh.setOnRefreshListener(this::onInvitesRefresh);
            invitesRecycler = v.findViewById(ResourceIds.serviceMailsRecycler);
            invitesAdapter = new NotificationAdapter(requestSeq, this);
            invitesRecycler.setAdapter(invitesAdapter);
            // A null item animator disables change animations on this list.
            invitesRecycler.setItemAnimator(null);
            invitesLayoutManager = new LinearLayoutManager(getContext());
            invitesRecycler.setLayoutManager(invitesLayoutManager);
            invitesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override

                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // end of the list reached: load the next page
                    if (!recyclerView.canScrollVertically(1)) {
                        mailStore.loadNotifications();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Fires on every scroll step while the service tab is selected, passing the
                    // last visible position to deleteMail whenever it is above 0.
                    if (tabs.isTabSelected(EnumRegistry.Section.SERVICE_MAILS) && invitesLayoutManager.findLastVisibleItemPosition() > 0) {
                        viewModel.deleteMail(invitesLayoutManager.findLastVisibleItemPosition());
                    }
                }
            });
            // Runs after the adapter exists so the visibility check has something to count.
            this.updateInvitesVisibility();
        } else if (v.getId() == ResourceIds.inviteMailsPage) {
            // The invitations page fills the service* fields and uses FriendInvitesAdapter.
            serviceGroup = v.findViewById(ResourceIds.inviteMailsGroup);
            emptyServiceText = v.findViewById(ResourceIds.inviteMailsEmpty);
            serviceRefresh = v.findViewById(ResourceIds.inviteMailsRefresh);
            serviceRefresh.setOnRefreshListener(this::onServiceRefresh);
            serviceRecycler = v.findViewById(ResourceIds.inviteMailsRecycler);
            serviceAdapter = new FriendInvitesAdapter(getControlsManager());
            serviceRecycler.setAdapter(serviceAdapter);
            serviceRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            serviceRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override

                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Reaching the bottom asks the store for the next page of invitations.
                    if (!recyclerView.canScrollVertically(1)) {
                        mailStore.loadInvitations();
                    }
                }
            });
            // Starts from the store's cached invitations without asking for a reload.
            serviceAdapter.setItems(mailStore.getInvitations(false));
            this.updateServiceVisibility();
        } else if (v.getId() == ResourceIds.threadMailsPage) {

            // The header view goes into emptyThreadsText and the empty view into threadsText;
            // updateThreadsVisibility toggles them as a pair.
            emptyThreadsText = v.findViewById(ResourceIds.threadMailsHeader);
            threadsText = v.findViewById(ResourceIds.threadMailsEmpty);
            threadsRefresh = v.findViewById(ResourceIds.threadMailsRefresh);
            threadsRefresh.setOnRefreshListener(this::onThreadsRefresh);

            FloatingButtonControl newMessageButton = (FloatingButtonControl) v.findViewById(ResourceIds.newMessageButton);
            newMessageButton.refreshAppearance();
            newMessageButton.setFabBackground(getResources().getColor(ColorIds.fabBackground));
            newMessageButton.setIconId("images/message_pencil_icon.png");
            newMessageButton.setVisibility(View.VISIBLE);
            newMessageButton.setOnClickListener(this::onNewMessageClicked);

            threadsRecycler = v.findViewById(ResourceIds.threadMailsRecycler);
            threadsAdapter = new MailThreadAdapter(getControlsManager(), requestSeq, playerSocialManager, this);
            // Whenever rows are inserted, the list jumps to the top so new threads at the start
            // are visible.
            threadsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    threadsRecycler.scrollToPosition(0);
                }
            });
            threadsRecycler.setAdapter(threadsAdapter);
            threadsRecycler.setItemAnimator(null);
            threadsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            threadsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override

                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Reaching the bottom of the threads list calls refreshMails, the same request
                    // as the initial load and pull-to-refresh.
                    if (!recyclerView.canScrollVertically(1)) {
                        viewModel.refreshMails();
                    }
                }
            });
            viewModel.refreshMails();
            this.updateThreadsVisibility();
        }
    }

    /**
     * Refreshes every bound page, then picks the first tab with mails in the order service,
     * invite, threads. For example, with no service mails but some invite mails, an open tab 1
     * re-requests invitations, while any other tab switches to tab 1. Analytics and the header
     * action then follow whichever tab ends up current.
     */
    @Override
    public void onResumeTab() {
        super.onResumeTab();
        paused = false;
        this.updateInvitesVisibility();
        if (invitesRecycler != null) {
            invitesRecycler.scrollToPosition(0);
        }
        this.updateThreadsVisibility();
        if (serviceAdapter != null) {
            serviceAdapter.setItems(mailStore.getInvitations(false));
            this.updateServiceVisibility();
        }
        if (tabs != null) {
            if (mailStore.hasMailsOfType(EnumRegistry.Section.SERVICE_MAILS)) {
                this.updateTabBadge(EnumRegistry.Section.SERVICE_MAILS);
                this.tabs.setCurrentItemRounded(0);
            } else if (mailStore.hasMailsOfType(EnumRegistry.Section.INVITE_MAILS)) {
                if (this.tabs.getCurrentItemRounded() == 1) {
                    mailStore.getInvitations(true);
                } else {
                    this.tabs.setCurrentItemRounded(1);
                }
            } else if (mailStore.hasMailsOfType(EnumRegistry.Section.THREAD_MAILS)) {
                this.tabs.setCurrentItemRounded(2);
            }
        }
        this.trackTabView();
        this.setTabAction(this.tabs.getMenuId(this.tabs.getCurrentItemRounded()));
    }

    @Override
    public void onMessageRead(long threadId) {
        viewModel.selectItem(threadId);
    }

    @Override
    public void onHide() {
        this.clearThreads();
    }

    /**
     * Clears both the list selection and the view model selection before marking the fragment
     * paused.
     */
    @Override
    public void onPauseTab() {
        super.onPauseTab();
        this.clearThreads();
        viewModel.clearSelection();
        paused = true;
    }

    /**
     * MAIL only tries to open from the bundle. SERVICE_MAILS has no break, so it also runs the
     * INVITE_MAILS and THREAD_MAILS steps. When openFromBundle returns false, the tab for the
     * section is selected. MESSAGES opens the thread stored under "threadUid".
     */
    @Override
    public void onTabOpened(EnumRegistry.Section section, Bundle bundle) {
        super.onTabOpened(section, bundle);
        if (invitesRecycler != null) {
            invitesRecycler.scrollToPosition(0);
        }
        switch (section) {
            case MAIL:
                openFromBundle(bundle);
                break;
            case SERVICE_MAILS:
                this.updateInvitesVisibility();
            case INVITE_MAILS:
            case THREAD_MAILS:
                this.updateThreadsVisibility();
                if (!openFromBundle(bundle)) {
                    if (tabs != null) {
                        tabs.setCurrentItemByMenuId(section);
                        this.setTabAction(section);
                    }
                }
                break;
            case MESSAGES:
                if (bundle != null) {
                    pushFragment(MessageThreadFragment.newInstance(bundle.getLong("threadUid")), true);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void setTitle(final View v) {
        TextControl title = (TextControl) v.findViewById(IdRes.titleText);
        title.setText(AppHelper.getString("mails"));
    }

    /**
     * Detaches scroll listeners, adapters and refresh listeners, then nulls the fields so no page
     * view is held after the view is gone; the null checks elsewhere rely on this.
     */
    @Override
    public void onDestroyView() {
        if (invitesRecycler != null) {
            invitesRecycler.clearOnScrollListeners();
            invitesRecycler.setAdapter(null);
        }
        invitesRecycler = null;
        if (invitesAdapter != null) {
            invitesAdapter.clear();
        }
        invitesAdapter = null;
        if (serviceRecycler != null) {
            serviceRecycler.clearOnScrollListeners();
            serviceRecycler.setAdapter(null);
        }
        serviceRecycler = null;
        serviceAdapter = null;
        if (threadsRecycler != null) {
            threadsRecycler.clearOnScrollListeners();
            threadsRecycler.setAdapter(null);
        }
        threadsRecycler = null;
        threadsAdapter = null;
        if (threadsRefresh != null) {
            threadsRefresh.setOnRefreshListener(null);
        }
        if (serviceRefresh != null) {
            serviceRefresh.setOnRefreshListener(null);
        }
        if (invitesRefresh != null) {
            invitesRefresh.setOnRefreshListener(null);
        }
        super.onDestroyView();
    }

    /**
     * UPDATE_MAILS_HEADERS refreshes all badges and, on the active invitations tab with invite
     * mails, re-requests invitations. UPDATE_MAILS_NEW_LIST runs its steps and then continues into
     * default. default sits between cases, but the labels after it still match by type.
     * UPDATE_EMOT_OPTION rebinds every thread row.
     */
    @Override
    public void onNotification(NotificationCenter.NotificationType type, Object... args) {
        switch (type) {

            case UPDATE_MAILS_HEADERS:
                updateTabCounters();
                // Uses tabs without a null check, so this path expects the content view to exist.
                if (tabs.getCurrentItemRounded() == 1) {
                    if (mailStore.hasMailsOfType(EnumRegistry.Section.INVITE_MAILS) && isActive()) {
                        mailStore.getInvitations(true);
                    }
                }
                break;
            case UPDATE_MAILS_NEW_LIST:
                if (threadsRecycler != null) {
                    threadsRecycler.scrollToPosition(0);
                }
                this.updateThreadsVisibility();
                // the base class handles this notification as well
            default:
                super.onNotification(type, args);
                break;
            case UPDATE_MAIL_THREADS_LIST:
                this.updateThreadsVisibility();
                updateTabBadge(EnumRegistry.Section.THREAD_MAILS);
                break;
            case UPDATE_EMOT_OPTION:
                if (threadsAdapter != null) {
                    threadsAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * The view model is created here, before any page is bound, because onViewBound and the tab
     * callbacks use it. Its observers are tied to the fragment and not its view, so they can
     * deliver while page adapters are still null.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this, ViewModelFactory.Companion.create(this::createViewModel)).get(MailViewModel.class);
        viewModel.getStateLiveData().observe(this, this::handleViewModelEvent);
        viewModel.getMailsLiveData().observe(this, this::submitThreads);
        viewModel.getItemsLiveData().observe(this, this::submitInvites);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.layoutRoot((ViewGroup) rootView);
        // AuthViewModel comes from the activity's provider, so the same instance is shared across
        // that activity; it is observed with the view lifecycle owner.
        new ViewModelProvider(requireActivity()).get(AuthViewModel.class).getStateLiveData().observe(getViewLifecycleOwner(), this::handleAuthEvent);
        applyArguments(getArguments());
    }

    /**
     * Scrolls the service page list without a null check, so the service page must be bound.
     */
    @Override
    public void onScrollToPositionRequested(int position) {
        this.invitesRecycler.scrollToPosition(position);
    }

    /**
     * Action 20 asks the store to refresh if changed; 812 re-requests invitations only when the
     * invitations page is bound; any other action goes to the base class.
     */
    @Override
    public void onActionResult(int action) {
        switch (action) {
            case 20:
                mailStore.refreshIfChanged();
                break;
            case 812:
                if (serviceAdapter != null) {
                    mailStore.getInvitations(true);
                }
                break;
            default:
                super.onActionResult(action);
        }
    }

    /**
     * Passes the dismissed id to the store for deletion.
     */
    @Override
    public void onItemDismissed(long id) {
        mailStore.deleteMailThread(id);
    }
}
