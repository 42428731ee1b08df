/*
 * Shows a players screen with three tab pages: a searchable gallery list, a friends grid, and a
 * page with two expandable sections, all fed by one SocialViewModel. Each reload or load-more
 * method stores its page callback in a field and sends a request to the view model. The view
 * model's state LiveData arrives in applyViewState, which hands the items to the stored callback,
 * and that callback replaces or appends adapter contents. Gallery rows are the exception: they
 * come in through the separate players LiveData. Adapters are created only in onViewReady, so each
 * request method does nothing while its adapter is still null. Auth state changes swap the current
 * user held in requestSeq; on logout the counters and search texts are cleared and everything
 * reloads.
 */
package app.gamers;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.Analytics;
import analytics.OpenViewEvent;

import app.core.IdRes;
import app.countries.EnumRegistry;
import app.dialogs.DialogListeners;
import app.dialogs.DialogManager;
import app.dialogs.FilterGalleryDialog;
import app.filter.FilterGalleryData;
import app.player.AnimationHelper;
import app.player.BaseListAdapter;
import app.player.DelayedRunner;
import app.player.Player;
import app.player.PlayerData;
import app.player.ValueFormat;
import app.player.ViewModelFactory;
import app.playeroptions.OptionsListener;
import app.resources2.ColorIds;
import app.res.LayoutIds;
import app.resources2.R_Drawable;
import app.resources2.ResourceIds;
import app.util.AppHelper;
import app.util.ColorPalette;

import app.callback.Callback;

import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity;
import com.garvirio.gamecommon.baseGame.controls.AvatarControl;
import com.garvirio.gamecommon.baseGame.controls.FloatingButtonControl;
import com.garvirio.gamecommon.baseGame.controls.ImageControl;
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl;
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsIndicator;
import com.garvirio.gamecommon.baseGame.controls.PlayerTablePopup;
import com.garvirio.gamecommon.baseGame.controls.RichTextControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.controls.editcontrol.FilterEditControl;
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl;
import com.garvirio.gamecommon.baseGame.managers.ControlsManager;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel;
import com.garvirio.gamecommon.util.NotificationCenter;

import compat.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The gallery adapter receives this fragment as its last constructor argument, so the
 * FriendsListener overrides below are the hooks available to gallery rows.
 */
public class GamersFragment extends BaseTabFragment implements FriendsListener {
    /**
     * Created once in the constructor and handed to each FriendsAdapter built in onViewReady, so
     * the same map outlives any rebuild of the gallery page.
     */
    private HashMap avatarMap;
    private SocialViewModel viewModel;

    /**
     * Holds the handler of the latest gallery request only; every requestGallery call overwrites
     * it, and applyViewState calls it when a FriendInvites state arrives.
     */
    private ListPageCallback listCallback;

    private View searchContainer;
    private ConstraintLayout contentLayout;
    private ImageControl searchIcon;
    private SwipeRefreshLayout galleryRefresh;
    private FilterEditControl searchField;
    private RichTextControl emptyGalleryText;
    private Group galleryGroup;
    private TextControl emptySearchText;
    private FloatingButtonControl filterButton;
    /**
     * Null until the gallery page is built in onViewReady; requestGallery and setFriendsList both
     * skip their work while it is null.
     */
    private app.gamers.FriendsAdapter galleryAdapter;
    /**
     * Passed to every avatar in the friends grid, while friendsFlags is passed to avatars in both
     * list sections.
     */
    private HashMap galleryFlags;
    private FilterEditControl friendsSearchField;
    private RichTextControl friendsEmptyText;
    private SwipeRefreshLayout statusRefresh;
    private SwipeRefreshLayout friendsRefresh;
    /**
     * Set by requestIgnores and run on IgnoredPlayers states; galleryCallback below is set by
     * requestFriends and run on GalleryPlayers states.
     */
    private FriendsPageCallback friendsCallback;
    private GalleryPageCallback galleryCallback;
    private TextControl ignoresEmptyText;
    private SwipeRefreshLayout ignoresRefresh;
    private PlayerGridAdapter friendsAdapter;
    private HashMap friendsFlags;
    private PlayerTablePopup profileScreen;
    /**
     * First section of the third page, built with editable true, so its rows get flag badges, a
     * long-press toggle and an action text; ignoresAdapter is the second, non-editable section.
     */
    private PlayerListAdapter friendsListAdapter;
    private PlayerListAdapter ignoresAdapter;
    private IgnoresPageCallback ignoresCallback;
    private TextControl statusText;

    /**
     * Read by updateFilterButton to choose between showing the gallery search bar and hiding it
     * under the content.
     */
    private boolean filterOpen = false;
    /**
     * Total reported by the last FriendInvites state, or 0 after logout; loadMoreGallery pages
     * only while the gallery adapter holds fewer items than this.
     */
    private short galleryCount = 0;
    /**
     * Only ever "" or a text of three or more characters; comparing against it keeps repeated IME
     * actions and text changes from reloading the same search.
     */
    private String gallerySearchText = "";
    /**
     * After either toggle method runs, at most one of friendsExpanded and ignoresExpanded is true,
     * because expanding one clears the other.
     */
    private boolean friendsExpanded = false;
    /**
     * Total from the last IgnoredPlayers state; it limits loadMoreIgnores. ignoresTotal plays the
     * same role for IgnoringPlayers and loadMoreBlocked.
     */
    private long friendsTotal = 0;
    private boolean ignoresExpanded = false;
    private long ignoresTotal = 0;
    /**
     * The third page's root view, looked up by its own id, which updatePanels casts to
     * ConstraintLayout; it stays null until that page is built.
     */
    private View expandPanel;
    private String friendsSearchText = "";

    /**
     * The flag and avatar maps are made here rather than in the view callbacks, so they are not
     * replaced when the page views are rebuilt.
     */
    public GamersFragment() {
        avatarMap = new HashMap();
        galleryFlags = new HashMap();
        friendsFlags = new HashMap();
    }

    // --- callback functions ---

    private void loadMoreGallery() {
        // Pages hold 20 items, and the next page number is the loaded count / 20 + 1. For example,
        // 40 loaded of 95 gives page 3. A total of 20 or fewer never pages, and a total of 0 after
        // logout disables paging.
        if (galleryAdapter.getItemCount() < galleryCount && galleryCount > 20) {
            // The page items are not read here; onGalleryPageLoaded only triggers loadPlayers, and
            // the rows arrive through the players LiveData.
            requestGallery(galleryAdapter.getItemCount() / 20 + 1, (ArrayList ignored) -> {
                GamersFragment.this.onGalleryPageLoaded(ignored);
            });
        }
    }

    private void loadMoreFriends() {
        // An empty grid sends a fresh nick filter request; otherwise the current item count is
        // sent as the offset to continue from. Either way the results come back to addNewFriends
        // through galleryCallback.
        boolean isFiltered = (friendsAdapter.getItemCount() == 0);
        requestFriends(isFiltered, (ArrayList ignored) -> {
            GamersFragment.this.addNewFriends(ignored);
        });
    }

    private void loadMoreIgnores() {
        // Pages here hold 15 items: 30 loaded of a total of 47 asks for page 3. The limit is
        // friendsTotal, even though the adapter used is friendsListAdapter.
        if (friendsListAdapter.getItemCount() < friendsTotal) {
            requestIgnores(friendsListAdapter.getItemCount() / 15 + 1, (ArrayList ignored) -> {
                GamersFragment.this.addNewIgnores(ignored);
            });
        }
    }

    private void loadMoreBlocked() {
        // Same paging rule with 15 items per page, applied to the second section and its total,
        // ignoresTotal.
        if (ignoresAdapter.getItemCount() < ignoresTotal) {
            requestBlocked(ignoresAdapter.getItemCount() / 15 + 1, (ArrayList ignored) -> {
                GamersFragment.this.addNewBlocked(ignored);
            });
        }
    }

    /**
     * Called with the page items of a first-page gallery request but ignores them; the gallery
     * adapter is refilled by setFriendsList once loadPlayers emits.
     */
    private void onGalleryRefreshed(ArrayList list) {
        viewModel.loadPlayers();
    }

    private void onFriendsLoaded(ArrayList list) {
        friendsAdapter.updateList(list);
    }

    private void onIgnoresLoaded(ArrayList list) {
        friendsListAdapter.updateList(list);
    }

    private void onBlockedLoaded(ArrayList list) {
        ignoresAdapter.updateList(list);
    }

    /**
     * Skips entries the grid already holds, judged by contains and so by FriendEntry equality, so
     * overlapping pages do not duplicate rows. The unchecked cast means any element that is not a
     * FriendEntry throws ClassCastException inside the loop.
     */
    private void addNewFriends(ArrayList rawList) {
        ArrayList newItems = new ArrayList();

        for (PlayerData.FriendEntry friend : (ArrayList<PlayerData.FriendEntry>) rawList) {
            if (!friendsAdapter.getItems().contains(friend)) {
                newItems.add(friend);
            }
        }
        friendsAdapter.appendItems(newItems);
    }

    private void onGalleryPageLoaded(ArrayList list) {
        viewModel.loadPlayers();
    }

    /**
     * Same duplicate filter as addNewFriends, for PlayerEntry items appended to the first section.
     */
    private void addNewIgnores(ArrayList rawList) {
        ArrayList newItems = new ArrayList();

        for (PlayerData.PlayerEntry ignore : (ArrayList<PlayerData.PlayerEntry>) rawList) {
            if (!friendsListAdapter.getItems().contains(ignore)) {
                newItems.add(ignore);
            }
        }
        friendsListAdapter.appendItems(newItems);
    }

    /**
     * Same duplicate filter, appending only unseen PlayerEntry items to the second section.
     */
    private void addNewBlocked(ArrayList rawList) {
        ArrayList newItems = new ArrayList();

        for (PlayerData.PlayerEntry blocked : (ArrayList<PlayerData.PlayerEntry>) rawList) {
            if (!ignoresAdapter.getItems().contains(blocked)) {
                newItems.add(blocked);
            }
        }
        ignoresAdapter.appendItems(newItems);
    }

    private void onFilterToggle(View view) {
        setFilterOpen(!filterOpen);
    }

    /**
     * The header stays disabled for 500 ms so rapid taps cannot stack constraint transitions.
     * Expanding this section collapses the other one before updatePanels lays them out.
     */
    private void toggleFriendsPanel(View view) {
        view.setEnabled(false);
        DelayedRunner.runAfter(() -> {
            view.setEnabled(true);
        }, 500L);
        friendsExpanded = !friendsExpanded;

        if (friendsExpanded && ignoresExpanded) {
            ignoresExpanded = false;
        }
        updatePanels();
    }

    /**
     * Mirror of toggleFriendsPanel for the second section header, with the same 500 ms debounce
     * and mutual exclusion.
     */
    private void toggleIgnoresPanel(View view) {
        view.setEnabled(false);
        DelayedRunner.runAfter(() -> {
            view.setEnabled(true);
        }, 500L);
        ignoresExpanded = !ignoresExpanded;

        if (ignoresExpanded && friendsExpanded) {
            friendsExpanded = false;
        }
        updatePanels();
    }

    private static void noOpClick(View ignored) {
    }

    /**
     * Bound as the right action by selectTab while the friends tab is selected.
     */
    private void showFriendsInfo(View ignored) {
        dataLoading.showMessage(requireActivity(), "gamers_friends_info_dialog");
    }

    private void showIgnoresInfo(View ignored) {
        dataLoading.showMessage(requireActivity(), "gamers_ignores_info_dialog");
    }

    /**
     * Handles the keyboard action of the gallery search field. Text shorter than three characters
     * counts as no search: with "ab" typed after "abc", the text becomes "" and the gallery
     * reloads unfiltered. Returning true consumes the action.
     */
    private boolean onGallerySearchAction(TextView ignored, int actionId, KeyEvent event) {
        AppHelper.hideKeyboard(this.getGameActivity());
        String typed = searchField.getText().toString();
        typed = (typed.length() >= 3) ? typed : "";

        if (!typed.equals(gallerySearchText)) {
            gallerySearchText = typed;
            reloadGallery();
        }
        return true;
    }

    /**
     * Same three-character rule as the gallery search, applied to the friends grid and reloading
     * it through reloadFriends.
     */
    private boolean onFriendsSearchAction(TextView ignored, int actionId, KeyEvent event) {
        AppHelper.hideKeyboard(this.getGameActivity());
        String typed = friendsSearchField.getText().toString();
        typed = (typed.length() >= 3) ? typed : "";

        if (!typed.equals(friendsSearchText)) {
            friendsSearchText = typed;
            reloadFriends();
        }
        return true;
    }

    /**
     * Each profile popup opened from this screen gets this listener; its action hides the popup
     * with an animation and passes done along to be invoked by that hide.
     */
    private OptionsListener createProfileListener() {
        return new OptionsListener() {
            @Override
            public void onAction(Callback done) {
                profileScreen.hideWithAnimation(done::invoke);
            }
        };
    }

    /**
     * Sends one OpenViewEvent for the current tab. Nothing is tracked when lobbyTabs is null or
     * the current section is none of the three pages.
     */
    private void trackTabView() {
        EnumRegistry.Section openTab;

        if (lobbyTabs != null) {
            openTab = lobbyTabs.getMenuId(lobbyTabs.getCurrentItemRounded());

            if (EnumRegistry.Section.GALLERY.equals(openTab)) {
                Analytics.track(new OpenViewEvent("players_gallery"));
            } else if (EnumRegistry.Section.FRIENDS.equals(openTab)) {
                Analytics.track(new OpenViewEvent("players_friends"));
            } else if (EnumRegistry.Section.IGNORES.equals(openTab)) {
                Analytics.track(new OpenViewEvent("players_ignored"));
            }
        }
    }

    /**
     * UserState and UserLoadedState both store the user in requestSeq; the last check stands apart
     * from the if-else chain above. requestGallery, requestBlocked and openProfile all read
     * requestSeq, so it must be set before they run.
     */
    private void applyAuthState(AuthViewModel.AuthState state) {
        if (state instanceof AuthViewModel.AuthState.UserState) {
            requestSeq = ((AuthViewModel.AuthState.UserState) state).getUser();
        } else if (state instanceof AuthViewModel.AuthState.LoggedOutState) {
            // On logout the cached total is zeroed, so loading more is disabled until a new count
            // arrives. Another player came in: his lists are asked for, once the managers that
            // hear the same login have dropped the last player's data (posted).
            galleryCount = 0;
            viewModel.reset();
            // The last player's searches go with him (the texts first, so the fields' watchers reload nothing).
            gallerySearchText = "";
            friendsSearchText = "";
            if (searchField != null) {
                searchField.setText("");
            }
            if (friendsSearchField != null) {
                friendsSearchField.setText("");
            }
            contentLayout.post(this::reloadAll);
        }

        if (state instanceof AuthViewModel.AuthState.UserLoadedState) {
            requestSeq = ((AuthViewModel.AuthState.UserLoadedState) state).getUser();
        }
    }

    private SocialViewModel createViewModel() {
        return new SocialViewModel(avatarExpireTime);
    }

    /**
     * The three Started checks are separate ifs and only switch on refresh spinners. The if-else
     * chain below decides what each state loads or shows; Busy, Ready and Offline only trigger
     * reloads.
     */
    private void applyViewState(SocialViewModel.SocialState state) {
        if (state instanceof SocialViewModel.SocialState.SearchStarted) {
            galleryRefresh.setRefreshing(true);
        }
        if (state instanceof SocialViewModel.SocialState.MatchStarted) {
            friendsRefresh.setRefreshing(true);
        }
        if (state instanceof SocialViewModel.SocialState.GameStarted) {
            ignoresRefresh.setRefreshing(true);
        }
        if (state instanceof SocialViewModel.SocialState.Busy) {
            reloadGallery();
        } else if (state instanceof SocialViewModel.SocialState.Ready) {
            reloadIgnores();
        } else if (state instanceof SocialViewModel.SocialState.Offline) {
            reloadBlocked();
        } else if (state instanceof SocialViewModel.SocialState.FriendInvites) {
            SocialViewModel.SocialState.FriendInvites invites =
                    (SocialViewModel.SocialState.FriendInvites) state;
            ArrayList items = invites.getItems();
            // The count is narrowed to a short and capped at 32767 so it cannot wrap around. The
            // paging check in loadMoreGallery compares against this narrowed value.
            galleryCount = (short) Math.min(invites.getCount(), Short.MAX_VALUE);
            if (galleryAdapter != null) {
                listCallback.onPageLoaded(items);

                // Picks one of three views: the list when it has rows, the empty-gallery text when
                // there are no rows and no search, and the no-results text when a search returned
                // nothing.
                if (galleryAdapter.getItems().size() > 0) {
                    emptyGalleryText.setVisibility(View.GONE);
                    emptySearchText.setVisibility(View.GONE);
                    galleryGroup.setVisibility(View.VISIBLE);
                } else if (gallerySearchText.isEmpty()) {
                    galleryGroup.setVisibility(View.GONE);
                    emptySearchText.setVisibility(View.GONE);
                    emptyGalleryText.setVisibility(View.VISIBLE);
                } else {
                    galleryGroup.setVisibility(View.GONE);
                    emptyGalleryText.setVisibility(View.GONE);
                    emptySearchText.setVisibility(View.VISIBLE);
                }
            }
            if (galleryRefresh != null) {
                galleryRefresh.setRefreshing(false);
            }
            viewModel.loadPlayers();
        } else if (state instanceof SocialViewModel.SocialState.IgnoredPlayers) {
            SocialViewModel.SocialState.IgnoredPlayers ignores =
                    (SocialViewModel.SocialState.IgnoredPlayers) state;
            // Updates the first section: the stored friendsCallback adds or replaces the items,
            // and the empty text is shown only if the adapter is still empty afterwards.
            friendsTotal = ignores.getTotal();
            if (friendsCallback != null) {
                friendsCallback.onPageLoaded(ignores.getItems());
            }
            if (friendsEmptyText != null && friendsListAdapter != null) {
                friendsEmptyText.setVisibility(
                        (friendsListAdapter.getItemCount() > 0) ? View.GONE : View.VISIBLE);
            }
            if (friendsRefresh != null) {
                friendsRefresh.setRefreshing(false);
            }
        } else if (state instanceof SocialViewModel.SocialState.IgnoringPlayers) {
            SocialViewModel.SocialState.IgnoringPlayers ignoring =
                    (SocialViewModel.SocialState.IgnoringPlayers) state;
            // Handles the second section. The empty text is reset to the standard message here
            // because requestBlocked may have left the low-VIP message in place.
            ignoresTotal = ignoring.getTotal();
            if (ignoresCallback != null) {
                ignoresCallback.onPageLoaded(ignoring.getItems());
            }
            if (ignoresEmptyText != null && ignoresAdapter != null) {
                ignoresEmptyText.setVisibility(
                        (ignoresAdapter.getItemCount() > 0) ? View.GONE : View.VISIBLE);
                ignoresEmptyText.setText(AppHelper.getString("ignoring_empty_info"));
            }
            if (ignoresRefresh != null) {
                ignoresRefresh.setRefreshing(false);
            }
        } else if (state instanceof SocialViewModel.SocialState.GalleryPlayers) {
            SocialViewModel.SocialState.GalleryPlayers gallery =
                    (SocialViewModel.SocialState.GalleryPlayers) state;
            if (galleryCallback != null) {
                galleryCallback.onPageLoaded(gallery.getItems());
            }
            // The status text shows only when the status is non-empty and the friends grid is
            // empty, since hasMore returns isEmpty.
            String status = gallery.getStatus();
            if (statusText != null && friendsAdapter != null) {
                statusText.setVisibility(
                        (!status.isEmpty() && friendsAdapter.hasMore()) ? View.VISIBLE : View.GONE);
                statusText.setText(status);
            }
            if (statusRefresh != null) {
                statusRefresh.setRefreshing(false);
            }
            refreshRoot(contentLayout);
        } else if (state instanceof SocialViewModel.SocialState.Idle) {
            // Idle reloads all four lists, in the order gallery, second section, first section,
            // friends grid.
            reloadGallery();
            reloadBlocked();
            reloadIgnores();
            reloadFriends();
        } else if (state instanceof SocialViewModel.SocialState.FlagChanged) {
            // A flagged state draws the badge drawable on the filter button at 12 by 11 dp;
            // otherwise the icon is cleared. Either way the friends grid reloads with the new
            // filter.
            boolean flagged = ((SocialViewModel.SocialState.FlagChanged) state).isFlagged();
            if (flagged) {
                Drawable badge = ResourceHelper.getDrawable(this.getResources(),
                        R_Drawable.filterBadge, null);
                if (badge != null) {
                    filterButton.setIconDrawable(badge,
                            AppHelper.dpToPxInt(12),
                            AppHelper.dpToPxInt(11));
                }
            } else if (filterButton != null) {
                filterButton.clearIcon();
            }
            reloadFriends();
        }
    }

    /**
     * Observer target of the view model's players LiveData; it replaces the whole gallery list
     * with each emission.
     */
    private void setFriendsList(ArrayList items) {
        if (galleryAdapter != null) {
            galleryAdapter.updateList(items);
        }
    }

    // --- list operations ---

    private void updateFilterButton() {
        // Changes are made only when the search bar sits directly in a ConstraintLayout. Starting
        // the delayed transition before applyTo makes the constraint change animate. In the
        // connect calls, 3 and 4 are ConstraintSet.TOP and BOTTOM, and 0 is the parent id.
        if (searchContainer.getParent() instanceof ConstraintLayout) {
            ConstraintLayout container = (ConstraintLayout) searchContainer.getParent();
            TransitionManager.beginDelayedTransition(container, AnimationHelper.transition);
            androidx.constraintlayout.widget.ConstraintSet constraints =
                    new androidx.constraintlayout.widget.ConstraintSet();
            constraints.clone(container);

            if (filterOpen) {
                // Open state: the gallery content's top is pinned below the search bar, so the bar
                // is visible.
                constraints.connect(ResourceIds.galleryContent, 3, ResourceIds.gallerySearchBar, 4, 0);
                searchIcon.setImage(adminFlags.resolve("images/white_magnifier.png"));
            } else {
                // Closed state: the content's top goes to the parent's top with a 10 dp margin,
                // over the bar. Clearing the text fires the field's watcher, which reloads the
                // gallery if a search was active.
                constraints.connect(ResourceIds.galleryContent, 3, 0, 3, AppHelper.dpToPxInt(10));
                searchIcon.setImage(adminFlags.resolve("images/gray_magnifier.png"));
                searchField.setText("");
                AppHelper.hideKeyboard(getActivity());
            }
            constraints.applyTo(container);
        }
    }

    /**
     * Rebuilds the anchors of both section refresh views and animates the change. Only three cases
     * are handled; if both flags were ever true, no anchor would change and only the arrows would
     * rotate.
     */
    private void updatePanels() {
        ConstraintLayout container = (ConstraintLayout) expandPanel;
        TransitionManager.beginDelayedTransition(container, AnimationHelper.transition);
        androidx.constraintlayout.widget.ConstraintSet constraints =
                new androidx.constraintlayout.widget.ConstraintSet();
        constraints.clone(container);

        // With neither flag set, the first section spans from its header to the second header, and
        // the second spans from its header to the bottom of the parent.
        if (!friendsExpanded && !ignoresExpanded) {
            constraints.connect(ResourceIds.firstSectionRefresh, 3, ResourceIds.firstSectionHeader, 4);
            constraints.connect(ResourceIds.firstSectionRefresh, 4, ResourceIds.secondSectionHeader, 3);
            constraints.connect(ResourceIds.secondSectionRefresh, 3, ResourceIds.secondSectionHeader, 4);
            constraints.connect(ResourceIds.secondSectionRefresh, 4, 0, 4);
        } else if (!friendsExpanded) {
            constraints.connect(ResourceIds.firstSectionRefresh, 3, ResourceIds.firstSectionHeader, 4);
            constraints.connect(ResourceIds.firstSectionRefresh, 4, ResourceIds.secondSectionHeader, 3);
            constraints.connect(ResourceIds.secondSectionRefresh, 3, ResourceIds.secondSectionHeader, 4);
            constraints.connect(ResourceIds.secondSectionRefresh, 4, ResourceIds.secondSectionHeader, 4);
        } else if (!ignoresExpanded) {
            constraints.connect(ResourceIds.firstSectionRefresh, 3, ResourceIds.firstSectionHeader, 4);
            constraints.connect(ResourceIds.firstSectionRefresh, 4, ResourceIds.firstSectionHeader, 4);
            constraints.connect(ResourceIds.secondSectionRefresh, 3, ResourceIds.secondSectionHeader, 4);
            constraints.connect(ResourceIds.secondSectionRefresh, 4, 0, 4);
        }
        // Each arrow turns 180 degrees while its flag is set and returns to 0 otherwise.
        constraints.setRotation(ResourceIds.firstSectionArrow, friendsExpanded ? 180.0F : 0);
        constraints.setRotation(ResourceIds.secondSectionArrow, ignoresExpanded ? 180.0F : 0);
        constraints.applyTo(container);
    }

    private void setFilterOpen(boolean open) {
        filterOpen = open;
        updateFilterButton();
    }

    /**
     * The friends and ignores tabs get a right action that opens their info dialog; any other
     * section removes that action.
     */
    private void selectTab(EnumRegistry.Section section) {
        switch (section) {
            case FRIENDS:
                setRightAction(this::showFriendsInfo);
                break;
            case IGNORES:
                setRightAction(this::showIgnoresInfo);
                break;
            default:
                clearRightAction();
        }
    }

    /**
     * Each reload below does nothing while its page's adapter has not yet been created.
     */
    private void reloadAll() {
        reloadBlocked();
        reloadIgnores();
        reloadGallery();
        reloadFriends();
    }

    /**
     * Always asks for page 1, so it restarts the gallery under the current search text.
     */
    private void reloadGallery() {
        requestGallery(1, (ArrayList ignored) -> {
            GamersFragment.this.onGalleryRefreshed(ignored);
        });
    }

    private void reloadFriends() {
        requestFriends(true, (ArrayList ignored) -> {
            GamersFragment.this.onFriendsLoaded(ignored);
        });
    }

    private void reloadIgnores() {
        requestIgnores(1, (ArrayList ignored) -> {
            GamersFragment.this.onIgnoresLoaded(ignored);
        });
    }

    private void reloadBlocked() {
        requestBlocked(1, (ArrayList ignored) -> {
            GamersFragment.this.onBlockedLoaded(ignored);
        });
    }

    /**
     * Sends page size 20 together with the fixed arguments 1 and true, and the current search
     * text. The callback is stored only when the request is actually sent.
     */
    private void requestGallery(int page, ListPageCallback callback) {
        if (galleryAdapter != null) {
            long userId = requestSeq.getUserId();
            listCallback = callback;
            viewModel.searchPlayers(userId, page, (short) 20, (short) 1,
                    true, gallerySearchText);
        }
    }

    /**
     * Passing true requests the nick filter from scratch; passing false continues from the grid's
     * current item count as the offset.
     */
    private void requestFriends(boolean filtered, GalleryPageCallback callback) {
        PlayerGridAdapter adapter = friendsAdapter;
        if (adapter != null) {
            galleryCallback = callback;

            if (filtered) {
                viewModel.filterByNick(friendsSearchText);
            } else {
                viewModel.loadPlayersFiltered(adapter.getItemCount(),
                        friendsSearchText);
            }
        }
    }

    /**
     * Requests a page of 15 for the first section; the result comes back through friendsCallback
     * on an IgnoredPlayers state.
     */
    private void requestIgnores(int page, FriendsPageCallback callback) {
        if (friendsListAdapter != null) {
            friendsCallback = callback;
            viewModel.requestMatch(page, (short) 15, (short) 1,
                    true);
        }
    }

    private void requestBlocked(int page, IgnoresPageCallback callback) {
        PlayerListAdapter adapter = ignoresAdapter;
        if (adapter != null) {
            // Below SILVER VIP level no request is sent. The list is cleared locally, the spinner
            // stops and the low-VIP message is shown; the callback is not stored, so an older one
            // stays in place.
            if (requestSeq.hasVipLevel(EnumRegistry.VipLevel.SILVER)) {
                ignoresCallback = callback;
                viewModel.requestGame(page, (short) 15,
                        (short) 1, true);
            } else {
                ignoresRefresh.setRefreshing(false);
                ignoresAdapter.getItems().clear();
                ignoresAdapter.notifyDataSetChanged();

                ignoresEmptyText.setVisibility(View.VISIBLE);
                ignoresEmptyText.setText(AppHelper.getString("ignoring_empty_info_to_low_vip"));
            }
        }
    }

    /**
     * Position 1 asks the view model to clear player flags. Position 2 clears the flagged marker
     * of each first-section entry only on the local items, then redraws them.
     */
    @Override
    public void onTabSelectedPosition(int position, LobbyTabsControl.Tab tab) {
        PlayerListAdapter adapter;

        super.onTabSelectedPosition(position, tab);

        if (position == 1) {
            viewModel.clearPlayerFlags();
        } else if (position == 2 && friendsListAdapter != null) {
            adapter = friendsListAdapter;

            Iterator iterator = adapter.getItems().iterator();
            while (iterator.hasNext()) {
                ((PlayerData.PlayerEntry) iterator.next()).flagged = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Analytics fire only while the fragment is visible; selectTab then sets or clears the right
     * action for the clicked tab.
     */
    @Override
    public void onTabClicked(int position, LobbyTabsControl.Tab tab) {
        super.onTabClicked(position, tab);
        AppHelper.hideKeyboard(this.getActivity());

        if (isVisible()) {
            trackTabView();
        }
        selectTab(tab.menuId);
    }

    /**
     * Removing a friend only toggles that player's flag in the view model.
     */
    @Override
    public void onFriendRemoved(long friendId) {
        viewModel.togglePlayerFlag(friendId);
    }


    /**
     * The gallery restarts from page 1 after the unignore so the player's row reflects the change.
     */
    @Override
    public void onUserRemoved(long userId) {
        viewModel.unignorePlayer(userId);
        reloadGallery();
    }

    /**
     * Opens the achievements section instead of a popup when the id is the current user's or no
     * player is cached for it. Storing the returned popup lets the next call reuse it.
     */
    @Override
    public void openProfile(long userId) {
        AppHelper.hideKeyboard(this.getActivity());

        Player player = avatarExpireTime.getPlayer(userId);

        if (requestSeq.getUserId() != userId && player != null) {
            PlayerTablePopup popup = PlayerTablePopup.showOrReuse(profileScreen,
                    false, PlayerData.fromPlayer(player), getGameActivity(), getControlsManager(),
                    wrapOptions(createProfileListener()));

            profileScreen = popup;
        } else {
            openSection(EnumRegistry.Section.ACHIEVEMENTS);
        }
    }

    /**
     * When the tab is active, moves the pager to item index 1 after the base behaviour.
     */
    @Override
    public void showFirstTab() {
        super.showFirstTab();

        if (this.isTabActive()) {
            lobbyTabs.setCurrentItem(1);
        }
    }

    /**
     * The thread id travels under the key "threadUid". An active tab broadcasts a SHOW_TAB
     * notification, while an inactive one opens the messages section directly.
     */
    @Override
    public void openMessageThread(long threadId) {
        AppHelper.hideKeyboard(this.getActivity());

        Bundle bundle = new Bundle();
        bundle.putLong("threadUid", threadId);

        if (this.isTabActive()) {
            NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_TAB,
                    EnumRegistry.MenuSection.MAILS, EnumRegistry.Section.MESSAGES, bundle);
        } else {
            this.openSection(EnumRegistry.Section.MESSAGES, bundle);
        }
    }

    /**
     * Codes 825, 827 and 830 reload the first section, 828 reloads the second, and every other
     * code goes to the base class.
     */
    @Override
    public void handleCustomRequest(int requestCode) {
        if (requestCode != 825) {
            if (requestCode != 830 && requestCode != 827) {
                if (requestCode != 828) {
                    super.handleCustomRequest(requestCode);
                } else {
                    reloadBlocked();
                }
            } else {
                reloadIgnores();
            }
        } else {
            reloadIgnores();
        }
    }

    @Override
    public void onAttachedTab() {
        super.onAttachedTab();
    }

    @Override
    protected String getTabKey() {
        return EnumRegistry.Section.FRIENDS.name();
    }

    @Override
    protected void setTabTitle(View root) {
        TextControl title = root.findViewById(IdRes.title);
        title.setText(AppHelper.getString("gamers"));
    }

    /**
     * Every activation sends analytics and reloads all four lists.
     */
    @Override
    public void onTabActivated() {
        super.onTabActivated();
        trackTabView();
        reloadAll();
    }

    /**
     * The tab is switched to the requested section only when consumeArgs returns false; all lists
     * reload in either case.
     */
    @Override
    public void onMenuSelected(EnumRegistry.Section section, Bundle bundle) {
        super.onMenuSelected(section, bundle);
        if (!consumeArgs(bundle) && lobbyTabs != null) {
            lobbyTabs.setCurrentItemByMenuId(section);
        }
        reloadAll();
    }


    /**
     * The view model is scoped to this fragment through a factory built from createViewModel. Both
     * observers use the fragment as their lifecycle owner, so they stay attached across view
     * rebuilds. clearState is called before they are attached.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        viewModel = new ViewModelProvider(
                this, ViewModelFactory.Companion.create(this::createViewModel)
        ).get(SocialViewModel.class);
        viewModel.clearState();
        viewModel.getState().observe(this,
                state -> applyViewState(state));
        viewModel.getPlayers().observe(this,
                players -> setFriendsList((ArrayList) players));
    }


    /**
     * AuthViewModel is scoped to the activity, so its state is shared with other screens. It is
     * observed with the view lifecycle owner, and loadUser is then called to start the auth
     * states.
     */
    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        AuthViewModel authViewModel = new ViewModelProvider(
                requireActivity()).get(AuthViewModel.class);
        authViewModel.getStateLiveData().observe(getViewLifecycleOwner(),
                state -> applyAuthState(state));
        authViewModel.loadUser();
        readArguments(this.getArguments());
        setupRoot(contentLayout);
    }

    // BaseTabFragment
    @Override
    public View onCreateTabView(LayoutInflater inflater, View baseView, Bundle savedState) {
        View root = inflater.inflate(LayoutIds.gamersLayout, null, false);

        baseView.setBackground(
                GameResourceManager.getInstance().loadRepeatingTile("images/bank_purchase_pattern.png")
        );

        contentLayout = root.findViewById(ResourceIds.gamersContent);
        lobbyTabs = root.findViewById(ResourceIds.lobbyTabs);
        lobbyTabs.setLobbyTabsListener(this);

        lobbyTabs.addMenuTab(EnumRegistry.Section.GALLERY,
                AppHelper.getString("gallery"), LayoutIds.galleryTab);
        lobbyTabs.addMenuTab(EnumRegistry.Section.FRIENDS,
                AppHelper.getString("friends"), LayoutIds.friendsTab);
        lobbyTabs.addMenuTab(EnumRegistry.Section.IGNORES,
                AppHelper.getString("ignores"), LayoutIds.ignoresTab);
        LobbyTabsIndicator indicator =
                root.findViewById(ResourceIds.lobbyTabsIndicator);
        indicator.setLobbyTabsIndicatorListener(this.lobbyTabs);
        lobbyTabs.setOnPageChangeListener(indicator);

        return root;
    }

    // View creation by view id
    @Override
    public void onViewReady(View view) {
        super.onViewReady(view);

        if (view.getId() == ResourceIds.friendsPage) {
            statusText = view.findViewById(ResourceIds.friendsStatusText);
            statusRefresh = view.findViewById(ResourceIds.friendsStatusRefresh);
            statusRefresh.setOnRefreshListener(this::reloadFriends);

            friendsSearchField = view.findViewById(ResourceIds.friendsSearchField);
            friendsSearchField.setOnEditorActionListener(this::onFriendsSearchAction);
            // Repeats the IME action rule while typing: the grid reloads once the text reaches
            // three characters or changes at that length, and once more when it drops below three.
            friendsSearchField.addTextChangedListener(new AppHelper.EmptyTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    String typed = friendsSearchField.getText().toString();
                    typed = (typed.length() >= 3) ? typed : "";

                    if (!typed.equals(friendsSearchText)) {
                        friendsSearchText = typed;
                        reloadFriends();
                    }
                }
            });
            RecyclerView recyclerView = view.findViewById(ResourceIds.friendsGrid);
            // Three columns; the item animator is removed so list replacements do not animate.
            recyclerView.setAdapter(friendsAdapter = new PlayerGridAdapter(getControlsManager()));
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    // A RecyclerView that can no longer scroll down is at its end. This check runs
                    // on every scroll state change, so load-more can fire more than once at the
                    // bottom.
                    if (!view.canScrollVertically(1)) {
                        loadMoreFriends();
                    }
                }
            });

            filterButton = view.findViewById(ResourceIds.friendsFilterButton);
            filterButton.refreshAppearance();
            filterButton.setRotation(0.0F);
            filterButton.setFabBackground(ColorPalette.resolveColor(ColorIds.fabBackground));
            filterButton.setIconId("images/gallery_filter_floating_btn.png");
            // Opens the gallery filter dialog; a confirmed filter goes to setSession. The dialog
            // listener registers itself with DialogListeners on onDismiss2 and unregisters on
            // onConfirm.
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogManager.getInstance().showFilterGalleryDialog(GamersFragment.this.requireActivity(),
                            new FilterGalleryDialog.FilterGalleryDialogListener() {
                                @Override
                                public void onFilterConfirmed(boolean enabled, FilterGalleryData data) {
                                    viewModel.setSession(enabled, data);
                                }

                                @Override
                                public void onDismiss2() {
                                    DialogListeners.registerCallback(this);
                                }

                                @Override
                                public void onConfirm() {
                                    DialogListeners.unregisterCallback(this);
                                }
                            });
                }
            });
            reloadFriends();
        } else if (view.getId() == ResourceIds.galleryPage) {
            View searchTop = view.findViewById(ResourceIds.galleryContent);
            // An empty click listener makes the content view clickable, so taps on it are consumed
            // there.
            searchTop.setOnClickListener(GamersFragment::noOpClick);

            galleryGroup = view.findViewById(ResourceIds.galleryGroup);
            emptyGalleryText = view.findViewById(ResourceIds.galleryEmptyText);
            emptySearchText = view.findViewById(ResourceIds.galleryNoResultsText);
            galleryRefresh = view.findViewById(ResourceIds.galleryRefresh);
            galleryRefresh.setOnRefreshListener(this::reloadGallery);

            searchField = view.findViewById(ResourceIds.gallerySearchField);
            searchField.setOnEditorActionListener(this::onGallerySearchAction);
            searchField.addTextChangedListener(new AppHelper.EmptyTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    String typed = searchField.getText().toString();
                    typed = (typed.length() >= 3) ? typed : "";

                    if (!typed.equals(gallerySearchText)) {
                        gallerySearchText = typed;
                        reloadGallery();
                    }
                }
            });
            searchContainer = view.findViewById(ResourceIds.gallerySearchBar);
            searchIcon = view.findViewById(ResourceIds.gallerySearchIcon);
            searchIcon.setOnClickListener(this::onFilterToggle);
            // Applies the constraints for the current filterOpen value to the newly found search
            // bar.
            updateFilterButton();

            RecyclerView recyclerView = view.findViewById(ResourceIds.galleryList);
            // The gallery adapter shares the fragment's avatar map and receives this fragment for
            // its row actions.
            recyclerView.setAdapter(galleryAdapter = new app.gamers.FriendsAdapter(
                    getControlsManager(),
                    requestSeq, avatarExpireTime,
                    avatarMap, this));
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    if (!view.canScrollVertically(1)) {
                        loadMoreGallery();
                    }
                }
            });
            reloadGallery();
        } else if (view.getId() == ResourceIds.ignoresPage) {
            // findViewById with the page's own id returns the page view itself, which updatePanels
            // then uses as its container.
            expandPanel = view.findViewById(ResourceIds.ignoresPage);

            view.findViewById(ResourceIds.firstSectionHeader).setOnClickListener(this::toggleFriendsPanel);
            friendsEmptyText = view.findViewById(ResourceIds.firstSectionEmptyText);
            friendsRefresh = view.findViewById(ResourceIds.firstSectionRefresh);
            friendsRefresh.setOnRefreshListener(this::reloadIgnores);

            RecyclerView recyclerView = view.findViewById(ResourceIds.firstSectionList);
            // The first section is editable, so its rows get flag badges, the long-press toggle
            // and the action text.
            recyclerView.setAdapter(friendsListAdapter =
                    new PlayerListAdapter(getControlsManager(), true));
            recyclerView.setItemAnimator(null);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    if (!view.canScrollVertically(1)) {
                        loadMoreIgnores();
                    }
                }
            });
            reloadIgnores();

            view.findViewById(ResourceIds.secondSectionHeader).setOnClickListener(this::toggleIgnoresPanel);
            ignoresEmptyText = view.findViewById(ResourceIds.secondSectionEmptyText);
            ignoresRefresh = view.findViewById(ResourceIds.secondSectionRefresh);
            ignoresRefresh.setOnRefreshListener(this::reloadBlocked);

            RecyclerView ignoresRecyclerView = view.findViewById(ResourceIds.secondSectionList);
            // The second section is not editable, so its rows only open profiles.
            ignoresRecyclerView.setAdapter(ignoresAdapter =
                    new PlayerListAdapter(getControlsManager(), false));
            ignoresRecyclerView.setItemAnimator(null);
            ignoresRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            ignoresRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    super.onScrollStateChanged(view, newState);
                    if (!view.canScrollVertically(1)) {
                        loadMoreBlocked();
                    }
                }
            });
            reloadBlocked();
        }
    }


    /**
     * Backs the friends grid; updateList replaces the items and appendItems adds to the end of the
     * base list.
     */
    private class PlayerGridAdapter extends BaseListAdapter {
        private final ControlsManager loader;

        void updateList(ArrayList list) {
            replaceAll(list);
        }

        void appendItems(ArrayList list) {
            addAll(list);
        }

        /** Whether the grid holds no player: the gallery's empty-list info shows then. */
        boolean hasMore() {
            return isEmpty();
        }

        public PlayerGridAdapter(ControlsManager manager) {
            this.loader = manager;
        }

        private static void enableView(View item) {
            item.setEnabled(true);
        }

        /**
         * The current user's own tile opens achievements instead of a profile popup. The tile is
         * re-enabled in a posted runnable after either path.
         */
        private void openFriendProfile(PlayerData.FriendEntry item, View view) {
            if (GamersFragment.this.requestSeq.getUserId() != item.userId) {
                GamersFragment fragment = GamersFragment.this;
                PlayerTablePopup popup = fragment.profileScreen;
                BaseGameActivity activity = GamersFragment.this.getGameActivity();
                ControlsManager controlsManager = GamersFragment.this.getControlsManager();
                fragment.profileScreen = PlayerTablePopup.showOrReuse(
                        popup, false, item, activity, controlsManager,
                        fragment.wrapOptions(fragment.createProfileListener()));
            } else {
                GamersFragment.this.openSection(EnumRegistry.Section.ACHIEVEMENTS);
            }
            view.post(() -> {
                enableView(view);
            });

        }

        /**
         * The tile is disabled first so repeated taps cannot open several popups. The container
         * fade (0.3, 200 ms) runs, and the profile opens as its follow-up action.
         */
        private void onFriendClick(GamersFragment.FriendHolder holder,
                                   PlayerData.FriendEntry item, View view) {

            view.setEnabled(false);
            AppHelper.hideKeyboard(GamersFragment.this.getActivity());
            GamersFragment.PlayerGridAdapter self = this;

            AnimationHelper.fadeOutThen(holder.container, 0.3F,
                    200L, () -> self.openFriendProfile(item, view));
        }


        /**
         * Gender 0 hides the icon, 1 and 2 select the man and woman images, and any other value
         * shows the icon without setting an image. A country code of 0 hides the flag; otherwise
         * the code forms the path, so 7 gives "images/flag_7.png".
         */
        public void bindFriend(GamersFragment.FriendHolder holder, int position) {
            PlayerData.FriendEntry item = (PlayerData.FriendEntry) this.getItem(position);
            if (item != null) {
                Player player = GamersFragment.this.avatarExpireTime.getPlayer(item.userId);
                holder.avatar.setup(this.loader);
                holder.avatar.showPlayerWithData(player, GamersFragment.this.galleryFlags);
                holder.nickName.setNickTextAndColor(player);

                if (item.gender == 0) {
                    holder.genderIcon.setVisibility(View.GONE);
                } else {
                    holder.genderIcon.setVisibility(View.VISIBLE);
                    if (item.gender == 1) {
                        holder.genderIcon.setImage(GameResourceManager.getInstance()
                                .getDrawableByName("images/pt_man_icon.png"));
                    } else if (item.gender == 2) {
                        holder.genderIcon.setImage(GameResourceManager.getInstance()
                                .getDrawableByName("images/pt_woman_icon.png"));
                    }
                }

                if (item.countryCode == 0) {
                    holder.flagIcon.setVisibility(View.GONE);
                } else {
                    holder.flagIcon.setVisibility(View.VISIBLE);
                    holder.flagIcon.setImage(String.format("images/flag_%s.png", item.countryCode));
                }

                GamersFragment.PlayerGridAdapter self = this;
                holder.itemView.setOnClickListener((view) -> {
                    self.onFriendClick(holder, item, view);
                });
            }
        }

        @Override
        public GamersFragment.FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.friendItem, parent, false);
            return new GamersFragment.FriendHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindFriend((GamersFragment.FriendHolder) holder, position);
        }
    }

    /**
     * Caches the views of one grid tile; container is the view that is faded when the tile is
     * clicked.
     */
    private class FriendHolder extends RecyclerView.ViewHolder {
        public AvatarControl avatar;
        public NickTextControl nickName;
        public ImageControl genderIcon;
        public ImageControl flagIcon;
        public ConstraintLayout container;

        public FriendHolder(View baseView) {
            super(baseView);
            this.avatar = (AvatarControl) baseView.findViewById(ResourceIds.gridAvatar);
            this.nickName = (NickTextControl) baseView.findViewById(ResourceIds.nickText);
            this.genderIcon = (ImageControl) baseView.findViewById(ResourceIds.genderIcon);
            this.flagIcon = (ImageControl) baseView.findViewById(ResourceIds.flagIcon);
            this.container = (ConstraintLayout) baseView.findViewById(ResourceIds.gridItemContainer);
        }
    }

    /**
     * Backs both list sections; editable decides whether flag badges and their handlers are bound.
     */
    private class PlayerListAdapter extends BaseListAdapter {
        private final ControlsManager loader;
        private boolean editable;

        void updateList(ArrayList list) {
            replaceAll(list);
        }

        void appendItems(ArrayList list) {
            addAll(list);
        }

        void refreshItem(int position) {
            notifyItemChanged(position);
        }

        PlayerListAdapter(ControlsManager manager, boolean editable) {
            this.loader = manager;
            this.editable = editable;
        }

        /**
         * Acts only on flagged entries: it asks the view model to ignore the player, redraws the
         * row, then reloads the first section.
         */
        private void onFlaggedClick(PlayerData.PlayerEntry item, int position, View view) {
            if (item.flagged) {
                GamersFragment.this.viewModel.ignorePlayer(item.userId);
                this.refreshItem(position);
                GamersFragment.this.reloadIgnores();
            }
        }

        /**
         * The flag is toggled only on the local item, and the badge follows it. Returning true
         * consumes the long press, so no click follows.
         */
        private static boolean onLongClick(PlayerData.PlayerEntry item,
                                           GamersFragment.PlayerHolder holder, View view) {
            item.flagged = !item.flagged;
            holder.badgeLayout.setVisibility(item.flagged ?
                    View.VISIBLE : View.GONE);
            return true;
        }

        private static void enableView(View view) {
            view.setEnabled(true);
        }

        /**
         * Unlike the grid, this path has no own-user check and always opens the popup.
         */
        private void openPlayerProfile(PlayerData.PlayerEntry item, View view) {
            GamersFragment fragment = GamersFragment.this;
            PlayerTablePopup popup = fragment.profileScreen;
            BaseGameActivity activity = GamersFragment.this.getGameActivity();
            ControlsManager controlsManager = GamersFragment.this.getControlsManager();
            fragment.profileScreen = PlayerTablePopup.showOrReuse(
                    popup, false, item, activity, controlsManager,
                    fragment.wrapOptions(fragment.createProfileListener()));
            view.post(() -> {
                enableView(view);
            });
        }

        /**
         * Disables the row, then passes the row view itself to fadeOutThen with 0.3 and 200 ms;
         * the profile opens as its follow-up action.
         */
        private void onPlayerClick(PlayerData.PlayerEntry item, View view) {
            view.setEnabled(false);
            AppHelper.hideKeyboard(GamersFragment.this.getActivity());
            GamersFragment.PlayerListAdapter self = this;

            AnimationHelper.fadeOutThen(view, 0.3F, 200L,
                    () -> self.openPlayerProfile(item, view));
        }

        /**
         * Both sections pass friendsFlags to the avatar, and only editable rows get the badge and
         * its two handlers.
         */
        public void bindPlayer(GamersFragment.PlayerHolder holder, int position) {
            PlayerData.PlayerEntry item = (PlayerData.PlayerEntry) this.getItem(position);
            Player player = GamersFragment.this.avatarExpireTime.getPlayer(item.userId);
            holder.avatar.setup(this.loader);
            holder.avatar.showPlayerWithData(player, GamersFragment.this.friendsFlags);
            holder.nickName.setNickTextAndColor(player);
            // joinedAt is in seconds and is multiplied by 1000 for milliseconds; for example,
            // 1,000,000 becomes 1,000,000,000.
            holder.subtitle.setText(ValueFormat.formatDate("dd-MM-yyyy", item.joinedAt * 1000L));

            if (this.editable) {
                holder.badgeLayout.setVisibility(item.flagged ?
                        View.VISIBLE : View.GONE);
                GamersFragment.PlayerListAdapter self = this;

                // The position is captured at bind time, so refreshItem redraws the row this
                // holder showed when it was bound.
                holder.actionText.setOnClickListener((view) -> {
                    self.onFlaggedClick(item, position, view);
                });
                holder.itemView.setOnLongClickListener((view) -> {
                    return onLongClick(item, holder, view);
                });
            }
            GamersFragment.PlayerListAdapter self = this;
            holder.itemView.setOnClickListener((view) -> {
                self.onPlayerClick(item, view);
            });
        }

        @Override
        public GamersFragment.PlayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.playerItem, parent, false);
            return new GamersFragment.PlayerHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindPlayer((GamersFragment.PlayerHolder) holder, position);
        }
    }

    /**
     * Caches the views of one list row; badgeLayout marks flagged entries, and actionText takes
     * the flagged-click handler.
     */
    private class PlayerHolder extends RecyclerView.ViewHolder {
        public AvatarControl avatar;
        public NickTextControl nickName;
        public TextControl subtitle;
        public RelativeLayout badgeLayout;
        public TextControl actionText;

        public PlayerHolder(View baseView) {
            super(baseView);
            this.avatar = (AvatarControl) baseView.findViewById(ResourceIds.listAvatar);
            this.nickName = (NickTextControl) baseView.findViewById(ResourceIds.nickText);
            this.subtitle = (TextControl) baseView.findViewById(ResourceIds.subtitleText);
            this.badgeLayout = (RelativeLayout) baseView.findViewById(ResourceIds.badgeLayout);
            this.actionText = (TextControl) baseView.findViewById(ResourceIds.actionText);
        }
    }

    /**
     * The four callback interfaces share one shape; being distinct types, each request method
     * takes only the callback kind its state branch runs.
     */
    interface GalleryPageCallback {
        void onPageLoaded(ArrayList items);
    }

    interface ListPageCallback {
        void onPageLoaded(ArrayList items);
    }

    interface FriendsPageCallback {
        void onPageLoaded(ArrayList items);
    }

    interface IgnoresPageCallback {
        void onPageLoaded(ArrayList items);
    }

    /**
     * Arguments are attached only when non-null; with null the fragment has no arguments bundle.
     */
    public static GamersFragment newInstance(Bundle args) {
        GamersFragment fragment = new GamersFragment();

        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }
}
