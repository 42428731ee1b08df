/*
 * Shows one player's board: a header with avatar, name and relation status, above a tab area with
 * achievements, then either the user's own profile or options plus the other player's profile. The
 * constructor inflates the layout and binds the header. It then posts work that runs the
 * first-data callback and, 200 later, inflates the tabs. Each tab view reports back through
 * onTabViewReady, and once all are ready refreshData asks a PlayerInfoManager to load the player.
 * That manager's callbacks fill cash, club, cup, rank, the profile rows and the option rows that
 * depend on the relation. Most lookups read playerData.id, so setPlayerData must come first, and a
 * popup listener turns on drag-to-close.
 */
package com.garvirio.gamecommon.baseGame.controls;

import app.profile.filter.ProfileInfo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import analytics.Analytics;
import analytics.OpenViewEvent;

import app.core.DimenRes;
import app.core.GameManager2;
import app.core.IdRes;
import app.core.ResourceIdsSecondary;
import app.core.StyleableRes;
import app.countries.EnumRegistry;
import app.filter.PlayersRepository;
import app.player.AnimationHelper;
import app.player.DelayedRunner;
import app.player.Player;
import app.player.PlayerData;
import app.player.PlayerInfoManager;
import app.player.ScalableBitmap;
import app.player.ValueFormat;
import app.text.MessageFilter;
import app.util.AppHelper;
import app.util.ColorPalette;

import com.garvirio.gamecommon.baseGame.managers.ControlsManager;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager;
import com.garvirio.gamecommon.util.NotificationCenter;

import errorreport.ErrorHandlerImpl;
import errorreport.ErrorListener;
import errorreport.ErrorResponse;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import kotlin.collections.ArraysKt;

/**
 * Acts as its own listener for three sources: tab scrolling, selection and readiness from
 * LobbyTabsControl, error reports from ErrorHandlerImpl, and load results from its
 * PlayerInfoManager.
 */
public class PlayerTableControl extends FrameLayout implements LobbyTabsControl.TabListener, ErrorListener, PlayerInfoManager.PlayerInfoListener {

    /**
     * Receives the user's actions on the table. Each method is called only when a listener is set,
     * except onPlayerAction, which onActionClick calls directly.
     */
    public interface PlayerTableListener {

        /**
         * Fired by the action button, which setBlockedByViolationOrElse shows only for a locked
         * player. It receives the player rebuilt from playerData and the game session as the
         * repository.
         */
        void onPlayerAction(Player player, PlayerTableControl playerTable, PlayersRepository repository);

        /**
         * Fired at the start of reloadPlayerData, before the table is redrawn for the freshly
         * looked-up player.
         */
        void onPlayerReset();

        /**
         * Fired by notifyOptionTapped when a non-header option row is tapped, with the row's field
         * and the player built from playerData.
         */
        void onOptionSelected(PlayerTableControl playerTable, PlayerTableField optionField, Player player, PlayersRepository manager);
    }

    /**
     * Setting this listener also turns on drag-to-close in onTouchEvent, because that handler only
     * acts when popupListener is non-null.
     */
    public interface PlayerTablePopupListener {

        /**
         * Called at the end of inflateTabs, once the tab control and indicator exist and the saved
         * tab index is applied.
         */
        void onInflated();

        /**
         * Called from the close button, which is wired only on the expanded path of
         * setExpandedState, and from a drag released past half the header height.
         */
        void onClose();
    }
    // state
    public ControlsManager tableManager;
    /**
     * Read from the isUserTable attribute or set by setIsUserTable. inflateTabs reads it once to
     * choose the tab set. It also chooses the tracking event names and whether expanding reapplies
     * the header constraints.
     */
    private boolean userTable = false;
    /**
     * Stays false until enableOptions. It gates the chat, copy-nick and report-abuse rows in
     * setupOptions.
     */
    private boolean isFriend = false;
    /**
     * Must be set through setPlayerData before any lookup. isBlocked, isIgnoringYou,
     * reloadPlayerData, updateIgnoreInfo and setBlockedByViolationOrElse all read playerData.id.
     */
    private PlayerData playerData = null;
    private PlayerTableListener tableListener = null;
    private PlayerTablePopupListener popupListener = null;
    /**
     * Run at most once: runFirstDataCallback clears it right after running it.
     */
    private Runnable firstDataCallback = null;

    // dragging management
    private boolean dragging = false;
    /**
     * The Y of the last ACTION_DOWN. Drag distance is measured from it.
     */
    private float touchStartY = 0.0f;
    /**
     * Downward drag distance, clamped at 0 so the content can't move above its start. It is used
     * directly as contentView's Y and compared against half the header height on release.
     */
    private float dragOffset = 0.0f;
    /**
     * Remembered tab index, so a setCurrentItem call made before inflateTabs still takes effect
     * when the tabs are created.
     */
    private int currentItem = 0;

    // cache, models
    private final HashMap loadedImages = new HashMap();
    /**
     * The collapsed set is cloned from the inflated layout in the constructor, and the expanded
     * set is loaded from a separate layout resource. applyLayoutConstraints edits whichever one is
     * current, so that edit persists for later applies.
     */
    private final ConstraintSet collapsedConstraints = new ConstraintSet();
    private final ConstraintSet expandedConstraints = new ConstraintSet();
    /**
     * Flipped only in toggleExpanded, after the target constraint set has been applied.
     */
    private boolean expanded = false;
    /**
     * Set and cleared by the transition listener and checked by toggleExpanded. Only expanding
     * uses a transition, so a collapse never sets it.
     */
    private boolean animating = false;
    /**
     * Read from the showOptions attribute. setExpandedState is always passed this flag, not the
     * expanded state.
     */
    private boolean showOptions = true;
    /**
     * Game session from GameManager2. It serves player lookups and the local user, and is passed
     * to listeners as the repository.
     */
    private PlayerSocialManager tableSession;
    /**
     * Loads profile, relation, cash and level data and answers through the PlayerInfoListener
     * methods below; it is created with this control as its listener.
     */
    private PlayerInfoManager model;
    // layout
    private View contentView;
    private PlayerTableHeaderBackground headerBackground;
    private AvatarControl avatar;
    private ImageControl backgroundImage;
    private View expandTrigger;
    private SpinnerControl spinner;
    private View loadingView;
    private ImageControl genderIcon;
    private TextControl nameText;
    private ImageControl achievementsButton;
    private ImageControl statusImage;
    private TextControl relationText;
    private TextControl closeButton;
    private ImageControl ignoreIcon;
    private TextControl ignoreText;
    private ButtonControl editProfileButton;
    // lobby tabs
    private LobbyTabsControl tabsControl;
    private LobbyTabsIndicator tabsIndicator;

    // tab with cash, club, cup and ranks
    private TextControl presenceText;
    private TextControl clubText;
    private VipLegendGradientTextControl vipLegendText;
    private ImageControl vipFlagImage;
    private TextControl cupText;
    private TextControl noCupText;
    private TextControl rankText;
    private TextControl rankRingText;
    private TextControl unrankedText;

    // options tab
    private TableControl optionsTable;
    private OptionsAdapter optionsAdapter;

    // profile tab
    private TableControl profileTable;
    private ProfileAdapter profileAdapter;

    /**
     * Construction order matters: the layout must be inflated before findViewById, and the
     * collapsed set must be cloned before anything changes the layout.
     */
    public PlayerTableControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int layout = ResourceIdsSecondary.player_table_control;
        inflate(context, layout, this);
        tableSession = GameManager2.getInstance().getGameManager();
        model = new PlayerInfoManager(this);

        // Views are bound only when attributes are given and not in the layout editor; otherwise
        // every view field stays null.
        if (!isInEditMode() && attrs != null) {
            TypedArray a =
                    getContext().getTheme().obtainStyledAttributes(
                            attrs,
                            StyleableRes.PlayerTableControl,
                            0, 0);
            userTable = a.getBoolean(StyleableRes.PlayerTableControl_isUserTable, false);
            showOptions = a.getBoolean(StyleableRes.PlayerTableControl_showOptions, true);

            contentView = findViewById(IdRes.content);

            // bind background
            headerBackground = (PlayerTableHeaderBackground) findViewById(IdRes.header_background);


            avatar = (AvatarControl) findViewById(IdRes.avatar);
            backgroundImage = (ImageControl) findViewById(IdRes.background_image);
            expandTrigger = findViewById(IdRes.expand_trigger);

            // setup layout defaults
            collapsedConstraints.clone((ConstraintLayout) contentView);
            expandedConstraints.load(context, ResourceIdsSecondary.player_table_expanded);

            avatar.setOnClickListener(view -> PlayerTableControl.this.onAvatarClick(view));
            expandTrigger.setOnClickListener(view -> PlayerTableControl.this.onExpandClick(view));

            spinner = (SpinnerControl) findViewById(IdRes.spinner);
            loadingView = findViewById(IdRes.loading_view);
            genderIcon = (ImageControl) findViewById(IdRes.gender_icon);
            nameText = (TextControl) findViewById(IdRes.player_name);
            achievementsButton = (ImageControl) findViewById(IdRes.edit_profile_icon);
            // The edit-profile icon needs no instance state: it only dispatches the edit-profile
            // sub-menu notification.
            achievementsButton.setOnClickListener(PlayerTableControl::showEditProfileMenu);

            statusImage = (ImageControl) findViewById(IdRes.status_image);
            relationText = (TextControl) findViewById(IdRes.relation_text);
            ignoreIcon = (ImageControl) findViewById(IdRes.ignore_icon);
            // Hidden until updateIgnoreInfo finds that the player is ignoring the user; its image
            // is loaded up front so showing it later needs only a visibility change.
            ignoreIcon.setVisibility(GONE);
            ignoreIcon.setImage("images/status_7.png");
            ignoreText = (TextControl) findViewById(IdRes.ignore_text);

            closeButton = (TextControl) findViewById(IdRes.close_button);

            editProfileButton = (ButtonControl) findViewById(IdRes.action_button);
            editProfileButton.setOnClickListener(PlayerTableControl.this::onActionClick);

            // Posted rather than run inline, so the initial expanded or collapsed state is applied
            // after the constructor returns.
            DelayedRunner.post(this::applyPopupState);
        }

        // Posted whether or not views were bound. This runs the first-data callback and schedules
        // tab inflation.
        DelayedRunner.post(this::runFirstDataCallback);
    }

    public PlayerTableControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Tracking
     */
    private void trackTabOpened() {
        // Picks an analytics view event from the layout of the rounded current tab. The
        // achievements and profile tabs use different names for the user's table than for another
        // player's. The options tab only exists for other players, and the my_profile layout
        // always maps to the own-board name. It runs on every tab selection and after each
        // refreshData that starts a load.
        int tabLayoutId = tabsControl.getTab(tabsControl.getCurrentItemRounded()).layoutId;

        if (ResourceIdsSecondary.player_table_achievements == tabLayoutId) {
            if (userTable) {
                Analytics.track(new OpenViewEvent("myboard_achievements"));
            } else
                Analytics.track(new OpenViewEvent("players_playertable_achievements"));

        } else if (ResourceIdsSecondary.player_table_my_profile == tabLayoutId) {
            Analytics.track(new OpenViewEvent("myboard_myprofile"));
        } else if (ResourceIdsSecondary.player_table_options == tabLayoutId)
            Analytics.track(new OpenViewEvent("players_playertable_options"));
        else if (ResourceIdsSecondary.player_table_profile == tabLayoutId)
            Analytics.track(new OpenViewEvent(userTable ? "myboard_myprofile" : "players_playertable_profile"));
    }

    /**
     * Undoes what the invitation animation writes directly to the status image. clearAnimation
     * alone would leave the last rotation, alpha and translation set by applyValue in place.
     */
    private void resetStatusAnimation() {
        statusImage.setRotation(0);
        statusImage.setAlpha(1.0f);
        statusImage.setTranslationY(0);
        statusImage.clearAnimation();
    }

    /**
     * string formatting
     */
    private String formatRange(int mapArea, int mapId) {
        if (mapArea >= 0 && mapId >= 0)
            return String.format("%s - %s", AppHelper.formatHour(mapArea), AppHelper.formatHour(mapId));
        if (mapArea >= 0)
            return String.format(Locale.getDefault(), "%s - --", AppHelper.formatHour(mapArea));
        if (mapId >= 0)
            return String.format(Locale.getDefault(), "-- - %s", AppHelper.formatHour(mapId));
        return "--";
    }

    private void inflateTabs() {
        // The tab area lives in a ViewStub, so this can only succeed once; after inflation the
        // stub is no longer in the hierarchy.
        ViewStub tabsStub = findViewById(IdRes.tabs_stub);
        View tabsHolder = tabsStub.inflate();
        tabsControl = (LobbyTabsControl) tabsHolder.findViewById(IdRes.lobby_tabs);
        tabsControl.setLobbyTabsListener(this);
        // Tab order is achievements first, then my_profile for the user's own table, or options
        // then other_profile for anyone else. Profile rows are always the last tab.
        tabsControl.addTab(AppHelper.getString("achievements"), ResourceIdsSecondary.player_table_achievements);

        if (userTable)
            tabsControl.addTab(AppHelper.getString("my_profile"), ResourceIdsSecondary.player_table_profile);
        else {
            tabsControl.addTab(AppHelper.getString("options"), ResourceIdsSecondary.player_table_options);
            tabsControl.addTab(AppHelper.getString("other_profile"), ResourceIdsSecondary.player_table_profile);
        }

        tabsIndicator = (LobbyTabsIndicator) tabsHolder.findViewById(IdRes.lobby_tabs_indicator);
        // Indicator and tab control are linked both ways: the indicator drives tab changes and the
        // control reports page changes back to the indicator.
        tabsIndicator.setLobbyTabsIndicatorListener(tabsControl);
        tabsControl.setOnPageChangeListener(tabsIndicator);
        tabsControl.setCurrentItemRounded(currentItem);
        if (popupListener != null)
            popupListener.onInflated();
    }

    private void showPlayerData(Player player) {
        // Rebuilds the full, not-blocked view. It hides the action button and shows the name and
        // tabs, which setBlockedByViolationOrElse may have hidden earlier.
        editProfileButton.setVisibility(GONE);

        // tabs
        nameText.setVisibility(VISIBLE);
        // The name is made visible first, so a locked player's header can still hide it again
        // inside bindPlayerHeader.
        bindPlayerHeader(player);
        tabsControl.setVisibility(VISIBLE);
        tabsIndicator.setVisibility(VISIBLE);
        // Rebinds the profile rows from the model's last profile. profileAdapter must exist, which
        // happens only after the profile tab view is ready.
        bindProfile(model.getProfile());
        updateRelationState();
        updateIgnoreInfo();
    }

    /**
     * actions
     */
    private void onAvatarClick(View v) {
        toggleExpanded();
    }

    private void onExpandClick(View v) {
        toggleExpanded();
    }

    private static void showEditProfileMenu(View v) {
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, EnumRegistry.Section.EDIT_PROFILE);
    }

    private void onActionClick(View v) {
        // Sends the player rebuilt from playerData to the table listener, together with the
        // session, which serves as the repository.
        tableListener.onPlayerAction(playerData.toPlayer(), this, tableSession);
    }

    private void applyPopupState() {
        // Runs the expanded-state setup with the showOptions attribute once the view is
        // constructed.
        setExpandedState(showOptions);
    }

    private void refreshStatus() {
        updateRelationState();
        updateIgnoreInfo();
    }

    private static void fillCountry(ProfileInfo profile, ProfileItem item) {
        // The country comes from getTrophies, used as a numeric country code. A value of 0 shows
        // "--" with no icon; any other value shows the localized country name and the flag image
        // whose name contains that number, if it exists.
        item.value = profile.getTrophies() == 0 ? "--" : EnumRegistry.Country.fromNumericCode((int) profile.getTrophies()).getLocalizedName();
        item.setIcon(profile.getTrophies() != 0 ? GameResourceManager.getInstance()
                .loadDrawableIfExists(String.format("images/flag_%s.png", profile.getTrophies()))
                : null);
    }

    private static void fillFavouriteGame(ProfileInfo profile, ProfileItem item) {
        // The game id comes from getCupLevel. It is computed even for 0, but a value of 0 shows
        // "--" with no logo.
        EnumRegistry.GameId gameId = EnumRegistry.GameId.fromId(profile.getCupLevel());
        item.value = profile.getCupLevel() == 0 ? "--" : AppHelper.getGameName(gameId);
        item.setIcon(profile.getCupLevel() == 0 ? null :
                GameResourceManager.getInstance().getGameLogoDrawable(gameId));
    }

    private void fillOnline(ProfileInfo profile, ProfileItem item) {
        // The online row is filled by formatRange from getAge and getCountryId, so negative values
        // show as "--" on their side.
        item.value = formatRange(profile.getAge(), profile.getCountryId());
    }

    private static void fillRelationship(ProfileInfo profile, ProfileItem item) {
        // A non-zero getVipLegendCount is turned into a string key: 3 looks up "profile_rel_3". A
        // value of 0 shows "--".
        item.value = profile.getVipLegendCount() == 0 ? "--" : AppHelper.getString("profile_rel_" + (int) profile.getVipLegendCount());
    }

    private static void fillMotto(ProfileInfo profile, ProfileItem item) {
        // The motto row takes getCity. An empty string shows as "--", and the same rule applies to
        // the next three fillers.
        item.value = profile.getCity().equals("") ? "--" : profile.getCity();
    }

    private static void fillAbout(ProfileInfo profile, ProfileItem item) {
        // The about row takes getName.
        item.value = profile.getName().equals("") ? "--" : profile.getName();
    }

    private static void fillName(ProfileInfo profile, ProfileItem item) {
        // The name row takes getRelationship.
        item.value = profile.getRelationship().equals("") ? "--" : profile.getRelationship();
    }

    private void fillSex(ProfileInfo profile, ProfileItem item) {
        // Besides the row, this updates the header gender icon. Experience 1 and 2 pick the man or
        // woman icon, at 25 dp in the row and full size in the header. A value of 0 clears both.
        // Any other value changes nothing, so the row keeps its previous text and icon.
        switch ((int) profile.getExperience()) {
            case 0:
                genderIcon.setVisibility(GONE);
                item.value = "--";
                item.setIcon(null);
                break;
            case 1:
                genderIcon.setVisibility(VISIBLE);
                genderIcon.setImage(GameResourceManager.getInstance().getDrawableByName("images/pt_man_icon.png"));
                item.value = AppHelper.getString("male");
                item.setIconBounds(GameResourceManager.getInstance().getDrawableByName("images/pt_man_icon.png"), AppHelper.dpToPxInt(25), AppHelper.dpToPxInt(25));
                break;
            case 2:
                genderIcon.setVisibility(VISIBLE);
                genderIcon.setImage(GameResourceManager.getInstance().getDrawableByName("images/pt_woman_icon.png"));
                item.value = AppHelper.getString("female");
                item.setIconBounds(GameResourceManager.getInstance().getDrawableByName("images/pt_woman_icon.png"), AppHelper.dpToPxInt(25), AppHelper.dpToPxInt(25));
                break;

        }
    }

    private static void fillCity(ProfileInfo profile, ProfileItem item) {
        // The city row takes getFavouriteGame.
        item.value = profile.getFavouriteGame().equals("") ? "--" : profile.getFavouriteGame();
    }

    private void onCloseClick(View v) {
        // Forwards to the popup listener, if one is set. This listener is installed on the close
        // button only when setExpandedState takes its expanded path.
        if (popupListener != null)
            popupListener.onClose();
    }

    /**
     * Callback given a single adapter item by applyToItem.
     */
    private interface ItemConsumer {
        void accept(BaseItem item);
    }

    private static void isOptionVisible(PlayerTableField[] options, PlayerTableField field, OptionItem opt) {
        // Not a predicate: it writes opt.visible, true exactly when field appears among the
        // options passed to setOptionsVisible.
        opt.visible = ArraysKt.contains(options, field);
    }

    private void updateChatOption(OptionItem opt) {
        // Chat is offered only to friends, and only when the local user's VIP status is at least
        // bronze.
        opt.visible = isFriend && tableSession.getLocalUser().getVipStatus().isAtLeast(EnumRegistry.VipLevel.BRONZE);
    }

    private void updateCopyNickOption(OptionItem opt) {
        opt.visible = isFriend;
    }

    private void updateReportOption(OptionItem opt) {
        opt.visible = isFriend;
    }

    private void notifyOptionTapped(PlayerTableField field) {
        // Passes the tapped option field to the table listener. It is silently ignored once the
        // listener is cleared, for example after detaching from the window.
        if (tableListener != null)
            tableListener.onOptionSelected(this, field, playerData.toPlayer(), tableSession);
    }

    public void refreshData() {
        // The avatar is refreshed whenever player data exists, even when the load below is
        // skipped.
        if (playerData != null) avatar.showPlayerData(playerData, loadedImages);
        // Loading starts only once every tab view has reported ready and the view is attached.
        // Either condition failing leaves the spinner as it is and sends no request.
        if (tabsControl != null && tabsControl.areAllTabsReady() && isAttachedToWindow()) {
            spinner.setVisibility(VISIBLE);
            loadingView.setVisibility(VISIBLE);
            model.bindPlayer(tableSession.getLocalUser().getPlayerId(), playerData, tableSession);
            // Registered for each load, so removal/blocked errors from the request reach
            // onErrorReported. unregisterEventListener removes it again on detach.
            ErrorHandlerImpl.getInstance().addListener(this);
            trackTabOpened();
        }
    }

    private void bindProfile(ProfileInfo profile) {
        // Each filler writes one row of the profile adapter and then notifies it. Calling this
        // before the profile tab exists would find no adapter.
        profileAdapter.applyToItem(PlayerTableField.ProfileName, item -> fillName(profile, (ProfileItem) item));
        profileAdapter.applyToItem(PlayerTableField.ProfileSex, item -> fillSex(profile, (ProfileItem) item));
        profileAdapter.applyToItem(PlayerTableField.ProfileCity, item -> fillCity(profile, (ProfileItem) item));
        profileAdapter.applyToItem(PlayerTableField.ProfileCountry, item -> fillCountry(profile, (ProfileItem) item));
        profileAdapter.applyToItem(PlayerTableField.ProfileFavouriteGame, item -> fillFavouriteGame(profile, (ProfileItem) item));
        profileAdapter.applyToItem(PlayerTableField.ProfileOnline, item -> fillOnline(profile, (ProfileItem) item));
        profileAdapter.applyToItem(PlayerTableField.ProfileRelationship, item -> fillRelationship(profile, (ProfileItem) item));
        profileAdapter.applyToItem(PlayerTableField.ProfileMotto, item -> fillMotto(profile, (ProfileItem) item));
        profileAdapter.applyToItem(PlayerTableField.ProfileAbout, item -> fillAbout(profile, (ProfileItem) item));
    }

    /**
     * expand and collapse mode
     */
    private void setExpandedState(boolean expand) {
        // The expand flag passed in is showOptions, not the current expanded state. With it set,
        // the header gets its cut background, the close button is wired, the achievements icon is
        // hidden and the ignore info refreshed. A user table also reapplies the constraints.
        if (expand) {
            headerBackground.setWithCut(true);
            headerBackground.invalidate();
            closeButton.setOnClickListener(PlayerTableControl.this::onCloseClick);
            if (userTable) applyLayoutConstraints();
            achievementsButton.setVisibility(GONE);

            updateIgnoreInfo();
        } else {
            // Without showOptions, the layout constraints are reapplied and the close button is
            // hidden instead.
            applyLayoutConstraints();
            closeButton.setVisibility(GONE);
        }
    }

    private void applyLayoutConstraints() {
        // Uses the set that matches the expanded flag. ConstraintSet sides 3 and 4 are TOP and
        // BOTTOM, so the name's top margin becomes 0 and its bottom is tied to the avatar's
        // bottom. The edit stays in the stored set.
        ConstraintSet constraintSet = expanded ? expandedConstraints : collapsedConstraints;
        constraintSet.setMargin(IdRes.player_name, 3, 0);
        constraintSet.connect(IdRes.player_name, 4, IdRes.avatar, 4);
        constraintSet.applyTo((ConstraintLayout) contentView);
    }

    private void toggleExpanded() {
        // Ignored while an expand transition runs or while the player is locked. isBlocked needs
        // playerData to be set.
        if (!isBlocked() && !animating) {
            // the spinner is hidden again afterwards if it was not showing before the toggle
            boolean spinnerHidden = spinner.getVisibility() != VISIBLE;
            // The blurred-or-background image is rebuilt from the avatar's current bitmap on every
            // toggle.
            backgroundImage.setImage(new BitmapDrawable(getResources(), avatar.getBitmap()));
            ConstraintSet target;
            if (expanded) {
                // Collapsing applies the collapsed set immediately with no transition, so
                // animating is never set on this path.
                target = collapsedConstraints;
            } else {
                TransitionSet transition = new AutoTransition();
                // Expanding animates over 150 ms. The listener holds animating true from start to
                // end, so taps in between are ignored.
                transition.setDuration(150);
                transition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionCancel(Transition transition) {
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        animating = false;
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {
                    }

                    @Override
                    public void onTransitionResume(Transition transition) {
                    }

                    @Override
                    public void onTransitionStart(Transition transition) {
                        animating = true;
                    }
                });
                // Must start before applyTo, so the transition records the old layout and animates
                // the change.
                TransitionManager.beginDelayedTransition((ConstraintLayout) contentView, transition);
                target = expandedConstraints;
            }
            target.applyTo((ConstraintLayout) contentView);
            // Flipped after applying, so the set just applied matches the new value when
            // setExpandedState or applyLayoutConstraints run.
            expanded = !expanded;
            setExpandedState(showOptions);
            if (spinnerHidden) {
                spinner.setVisibility(GONE);
                loadingView.setVisibility(GONE);
            }
        }
    }

    /**
     * Option rows in insertion order. One expandable header row folds the rows after it, and each
     * row shows only when its own visible flag is set.
     */
    private class OptionsAdapter extends BaseAdapter2 {

        public OptionsAdapter(Context context) {
            super(context);
        }

        private OptionItem findGroupHeader(int position) {
            // Returns the first expandable row before position, or null. With the rows added in
            // onTabViewReady, friend/ignore is row 8. So rows 9 to 14 get it as their header,
            // while rows 0 to 8, including the header itself, get null and are never folded.
            int i = 0;
            while (i < position) {
                OptionItem header = (OptionItem) getItem(i);
                if (header != null && header.expandable)
                    break;
                i++;
            }
            if (i < position)
                return (OptionItem) getItem(i);
            return null;
        }

        private void toggleGroup(OptionItem header, View control) {
            // Flipping checked and notifying makes every row redraw, which shows or hides the rows
            // under this header and turns its arrow.
            header.checked = !header.checked;
            notifyDataSetChanged();
            AnimationHelper.fadeIn(control, 0.3f, 200);
        }

        private void selectOption(OptionItem option, View control) {
            // A plain row only notifies the table listener; the fade-in gives tap feedback on the
            // row itself.
            notifyOptionTapped(option.field);
            AnimationHelper.fadeIn(control, 0.3f, 200);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(ResourceIdsSecondary.player_table_option_row, null);

            OptionItem item = (OptionItem) getItem(position);

            if (item != null) {
                final TextControl titleView = (TextControl) convertView.findViewById(IdRes.option_title);
                final ImageControl showIcon = (ImageControl) convertView.findViewById(IdRes.option_arrow);
                OptionItem header = findGroupHeader(position);

                // A row shows when its own flag is set and it either has no header or that header
                // is checked (expanded).
                if (item.visible && (header == null || header.checked)) {
                    convertView.setVisibility(VISIBLE);
                    // Rows under the header are indented by 36 dp, and other rows get no padding.
                    // Resetting this matters for recycled views.
                    convertView.setPadding(header != null ? AppHelper.dpToPxInt(36) : 0, 0, 0, 0);
                    // Read before the title is made visible, so a row appearing when its group
                    // opens gets the 400 ms fade-in below.
                    boolean wasGone = titleView.getVisibility() != VISIBLE;
                    titleView.setVisibility(VISIBLE);
                    titleView.setText(item.text);
                    titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null);

                    if (item.expandable) {
                        showIcon.setVisibility(VISIBLE);
                        // The arrow points at 90 degrees when the group is open and 270 when it is
                        // closed.
                        showIcon.setRotation(item.checked ? 90.0f : 270.0f);
                        convertView.setOnClickListener(v -> toggleGroup(item, v));
                    } else {
                        showIcon.setVisibility(INVISIBLE);
                        showIcon.setOnClickListener(null);
                        convertView.setOnClickListener(v -> selectOption(item, v));
                        if (wasGone) {
                            Animation animation = new AlphaAnimation(0.0f, 1.0f);
                            animation.setDuration(400);
                            titleView.setAnimation(animation);
                        }
                    }
                } else {
                    // Recycled views may be reused for visible rows; the visible branch sets the
                    // row, its title and icon visible again.
                    convertView.setVisibility(GONE);
                    titleView.setVisibility(GONE);
                    showIcon.setVisibility(GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * callbacks
     */
    @Override
    public void onTabScrolled(int position, LobbyTabsControl.Tab tab) {

    }

    @Override
    public void onTabSelected(int position, LobbyTabsControl.Tab tab) {
        // Each tab change is tracked with the same mapping used after a load.
        trackTabOpened();
    }

    @Override
    public void onTabViewReady(View view) {
        // Each tab view is matched by its root id. The stats tab binds the cash, club, cup and
        // rank views that onAllRequestsDone writes to, so that load must not finish before this
        // tab is ready.
        if (view.getId() == IdRes.stats_tab) {
            presenceText = (TextControl) view.findViewById(IdRes.presence);
            clubText = (TextControl) view.findViewById(IdRes.club);
            vipLegendText = (VipLegendGradientTextControl) view.findViewById(IdRes.vip_legend);
            vipFlagImage = (ImageControl) view.findViewById(IdRes.vip_flag);
            cupText = (TextControl) view.findViewById(IdRes.cup);
            noCupText = (TextControl) view.findViewById(IdRes.no_cup);
            rankText = (TextControl) view.findViewById(IdRes.rank);
            rankRingText = (TextControl) view.findViewById(IdRes.rank_ring);
            unrankedText = (TextControl) view.findViewById(IdRes.unranked);

        } else if (view.getId() == IdRes.options_tab) {
            optionsTable = (TableControl) view.findViewById(IdRes.options_table);
            optionsAdapter = new OptionsAdapter(getContext());
            // Rows appear in the order added here, not in enum order. Only the friend/ignore row
            // is created as an expandable header.
            optionsTable.setAdapter(optionsAdapter);
            // fill the items
            optionsAdapter.addItem(PlayerTableField.OptionsChat, new OptionItem(AppHelper.getString("chat_on_priv"),
                    "images/priv_chat_icon.png"));
            optionsAdapter.addItem(PlayerTableField.OptionsMails, new OptionItem(AppHelper.getString("mails_with_friend"),
                    "images/mails_icon.png"));
            optionsAdapter.addItem(PlayerTableField.OptionsCopyNick, new OptionItem(AppHelper.getString("copy_nick_to_chat"),
                    "images/copy_icon.png"));
            optionsAdapter.addItem(PlayerTableField.OptionsTransfer, new OptionItem(AppHelper.getString("transfer_cash"),
                    "images/purchase_icon.png"));
            optionsAdapter.addItem(PlayerTableField.OptionsSendGift, new OptionItem(AppHelper.getString("send_gift"),
                    "images/vip_store_for_friends.png"));
            optionsAdapter.addItem(PlayerTableField.OptionsReportAbuse, new OptionItem(AppHelper.getString("report_abuse"),
                    "images/call_admin_icon.png"));
            optionsAdapter.addItem(PlayerTableField.OptionsReportPlayer, new OptionItem(AppHelper.getString("report_player"),
                    "images/board_report_player_icon.png"));
            optionsAdapter.addItem(PlayerTableField.OptionsBlockPlayer, new OptionItem(AppHelper.getString("block_player"),
                    "images/board_block_player_icon.png"));
            optionsAdapter.addItem(PlayerTableField.OptionsFriendIgnore, new OptionItem(AppHelper.getString("friend_ignore_options"),
                    "images/friends_icon.png", true));
            optionsAdapter.addItem(PlayerTableField.OptionsAddFriend, new OptionItem(AppHelper.getString("add_to_friends"),
                    "images/friends_icon.png"));
            optionsAdapter.addItem(PlayerTableField.OptionsRemoveFriend, new OptionItem(AppHelper.getString("remove_from_friends"),
                    "images/friends_icon.png"));
            optionsAdapter.addItem(PlayerTableField.OptionsAddIgnore, new OptionItem(AppHelper.getString("add_to_ignores"),
                    "images/ignores_icon.png"));
            optionsAdapter.addItem(PlayerTableField.OptionsRemoveIgnore, new OptionItem(AppHelper.getString("remove_from_ignores"),
                    "images/ignores_icon.png"));
            optionsAdapter.addItem(PlayerTableField.OptionsAcceptInvitation, new OptionItem(AppHelper.getString("accept_invitation"),
                    "images/accept_icon.png"));
            optionsAdapter.addItem(PlayerTableField.OptionsDeclineInvitation, new OptionItem(AppHelper.getString("decline_invitation"),
                    "images/decline_icon.png"));
            // apply state
            setupOptions();
            updateRelationState();
            updateIgnoreInfo();
        } else if (view.getId() == IdRes.profile_tab) {
            profileTable = (TableControl) view.findViewById(IdRes.profile_table);
            profileAdapter = new ProfileAdapter(getContext());
            profileTable.setAdapter(profileAdapter);
            // fill the items
            profileAdapter.addItem(PlayerTableField.ProfileName, new ProfileItem(AppHelper.getString("name:"), "--"));
            profileAdapter.addItem(PlayerTableField.ProfileSex, new ProfileItem(AppHelper.getString("sex:"), "--"));
            profileAdapter.addItem(PlayerTableField.ProfileCity, new ProfileItem(AppHelper.getString("city:"), "--"));
            profileAdapter.addItem(PlayerTableField.ProfileCountry, new ProfileItem(AppHelper.getString("country:"), "--"));
            profileAdapter.addItem(PlayerTableField.ProfileFavouriteGame, new ProfileItem(AppHelper.getString("favourite_game:"), "--"));
            profileAdapter.addItem(PlayerTableField.ProfileOnline, new ProfileItem(AppHelper.getString("pt_available:"), "--"));
            profileAdapter.addItem(PlayerTableField.ProfileRelationship, new ProfileItem(AppHelper.getString("relationship:"), "--"));
            profileAdapter.addItem(PlayerTableField.ProfileMotto, new ProfileItem(AppHelper.getString("motto:"), "--"));
            profileAdapter.addItem(PlayerTableField.ProfileAbout, new ProfileItem(AppHelper.getString("about:"), "--"));
        }
        // Every tab reports here; only the call that finds all of them ready posts the refresh
        // that starts loading.
        if (tabsControl.areAllTabsReady())
            DelayedRunner.post(PlayerTableControl.this::refreshData);
    }

    @Override
    public void onErrorReported(ErrorResponse error, String params) {
        // Only the removed and banned codes change the view, both by emptying the profile with a
        // message. Other codes are ignored.
        switch (error.getErrorCode()) {
            case S_CMD_PLAYER_PROFILE_INFO_PLAYER_REMOVED:
                setEmptyProfile(AppHelper.getString("account_removed"));
                break;
            case S_CMD_PLAYER_PROFILE_INFO_PLAYER_BANNED:
            case S_CMD_CASH_PLAYER_BANNED:
                setEmptyProfile(AppHelper.getString("account_blocked"));
                break;
        }
    }

    public void reloadPlayerData() {
        // The player is looked up again from the session, so the redraw uses its current state. A
        // null result leaves the header unchanged.
        final Player player = tableSession.findPlayer(playerData.id);
        if (tableListener != null)
            tableListener.onPlayerReset();
        setBlockedByViolationOrElse(() -> PlayerTableControl.this.showPlayerData(player));
    }

    public void unregisterEventListener() {
        ErrorHandlerImpl.getInstance().removeListener(this);
    }

    public boolean isBlocked() {
        // Locked means blocked here. This needs playerData and is false when the session doesn't
        // know the player.
        Player player = tableSession.findPlayer(playerData.id);
        return player != null && player.isLocked();
    }

    public boolean isIgnoringYou() {
        Player player = tableSession.findPlayer(playerData.id);
        return player != null && player.isIgnoringYou();
    }

    /**
     * Listeners
     */
    @Override
    public void onProfileLoaded() {
        // Called when the profile part of a load arrives, ahead of the final callback, which binds
        // it again.
        bindProfile(model.getProfile());
    }

    @Override
    public void onRelationChanged() {
        // Relation changes redraw the status text, icon and option rows without waiting for the
        // whole load.
        updateRelationState();
    }

    @Override
    public void onAllRequestsDone() {
        // Final callback of a load. It copies timestamp and level into playerData for the avatar,
        // then fills the stats tab, the profile rows, cup and ranks, and the blocked or normal
        // status. Finally it hides the spinner.
        playerData.timestamp = model.getTimestamp();
        playerData.level = model.getLevel();
        avatar.showPlayerData(playerData, loadedImages);
        ProfileInfo profile = model.getProfile();

        // cashError 0 shows the formatted cash in a 20 dp white digit font. 1 means friends only
        // and 2 means not available, both in a smaller grey font; any other error shows "--".
        if (model.cashError == 0) {
            presenceText.setFont("fonts/Montserrat-EvenDigits_v3.ttf");
            presenceText.setTextColor(0xfffdfdfd);
            presenceText.setText(ValueFormat.formatDollars(model.cash));
            presenceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        } else {
            presenceText.setFont("fonts/Roboto-Regular.ttf");
            presenceText.setTextColor(0xff6d6d6d);
            presenceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.info_text_size));

            switch (model.cashError) {
                case 1:
                    presenceText.setText(AppHelper.getString("state_available_for_friends"));
                    break;
                case 2:
                    presenceText.setText(AppHelper.getString("state_does_not_available"));
                    break;
                default:
                    presenceText.setText("--");
            }
        }

        if (model.profileError == 0) {
            // A HIDDEN level leaves the club views exactly as they were.
            EnumRegistry.VipLevel level = model.getVisibility();
            if (level != EnumRegistry.VipLevel.HIDDEN) {
                String levelName = level.name();
                // Title-cases the enum name: BRONZE becomes "Bronze". The lowercased form names
                // the flag image, images/club_synerel_flag_bronze.png, scaled to 54 percent of the
                // club text height, for example 27 px for a 50 px line.
                levelName = Character.toUpperCase(levelName.charAt(0)) + levelName.substring(1).toLowerCase(Locale.ROOT);
                int levelColor = ColorPalette.getLevelColor(level.getId());
                ScalableBitmap icon = ScalableBitmap.createWithHeight("images/club_synerel_flag_" + levelName.toLowerCase(Locale.ROOT) + ".png",
                        (int)(clubText.getMeasuredHeight()* 0.54f));

                // Legend levels swap in the gradient text and flag and hide the plain club text.
                // Other levels show the name in the level color, bold, with the flag at the end.
                if (level.isLegend()) {
                    vipLegendText.setVisibility(VISIBLE);
                    clubText.setVisibility(INVISIBLE);
                    vipLegendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                    vipFlagImage.setVisibility(VISIBLE);
                } else {
                    vipLegendText.setVisibility(INVISIBLE);
                    vipFlagImage.setVisibility(INVISIBLE);
                    clubText.setVisibility(VISIBLE);
                    clubText.setText(levelName);
                    clubText.setTextColor(levelColor);
                    clubText.setStyle(Typeface.BOLD);
                    clubText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                    clubText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
                }
            }
        } else {
            clubText.setTextColor(0xff6d6d6d);
            clubText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            clubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.info_text_size));
            clubText.setStyle(Typeface.NORMAL);

            // A profile error uses the same 1 and 2 messages as the cash error, with the club text
            // reset to normal grey style and no icon.
            switch (model.profileError) {
                case 1:
                    clubText.setText(AppHelper.getString("state_available_for_friends"));
                    break;
                case 2:
                    clubText.setText(AppHelper.getString("state_does_not_available"));
                    break;
                default:
                    clubText.setText("--");
            }
        }

        bindProfile(profile);
        setCupWithLaurel(profile);
        setRanks(profile);
        // A locked player gets the blocked state. Otherwise the relation and ignore info are
        // refreshed.
        setBlockedByViolationOrElse(PlayerTableControl.this::refreshStatus);
        spinner.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    private void setCupWithLaurel(ProfileInfo profile) {
        ScalableBitmap laurelIcon = null;
        // A positive super cup position shows the position colored by laurel and hides the no-cup
        // text. A laurel other than NONE_LAUREL adds its image at 70 percent of the club text
        // height, for example 28 px for 40 px.
        if (profile.getSuperCupPosition() > 0) {
            EnumRegistry.Laurel laurel = EnumRegistry.Laurel.fromRank(profile.getLaurel());
            if (laurel != EnumRegistry.Laurel.NONE_LAUREL) {
                laurelIcon = ScalableBitmap.createWithHeight("images/pt_" + laurel.name().toLowerCase(Locale.ROOT) + ".png",
                        (int) (clubText.getMeasuredHeight() * 0.7f));
            }
            cupText.setTextColor(laurel.getColor());
            cupText.setText(ValueFormat.formatHash(profile.getSuperCupPosition()));
            noCupText.setVisibility(INVISIBLE);
        } else
            noCupText.setVisibility(VISIBLE);
        // Runs on both paths, so a player without a cup also clears any laurel left from a
        // previous bind.
        cupText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, laurelIcon, null);
    }

    private void setRanks(ProfileInfo profile) {
        // Ranks show only when both level and rank are positive. The ring background is the
        // old-player or normal ring, scaled to the ring text's measured height.
        if (profile.getLevel() > 0 && profile.getRank() > 0) {
            unrankedText.setVisibility(INVISIBLE);
            rankText.setStyle(Typeface.BOLD);
            rankText.setText(ValueFormat.formatInteger(profile.getLevel()));
            rankRingText.setText(ValueFormat.formatCount(profile.getRank()));
            rankRingText.setVisibility(VISIBLE);
            rankRingText.setBackground(
                    ScalableBitmap.createWithHeight(profile.isOldPlayer() ? "images/rank_ring_old.png" : "images/rank_ring.png",
                            (int) (rankRingText.getMeasuredHeight() * 1f)));
        } else {
            // Unranked players get an empty rank text, the unranked label, and no ring.
            rankText.setText("");
            unrankedText.setVisibility(VISIBLE);
            rankRingText.setVisibility(GONE);
        }
    }

    /**
     * Keys for option and profile rows. Row order on screen comes from the addItem calls, not from
     * this declaration order.
     */
    public enum PlayerTableField {
        OptionsChat,
        OptionsMails,
        OptionsCopyNick,
        OptionsTransfer,
        OptionsReportAbuse,
        OptionsSendGift,
        OptionsFriendIgnore,
        OptionsAddFriend,
        OptionsRemoveFriend,
        OptionsAddIgnore,
        OptionsRemoveIgnore,
        OptionsAcceptInvitation,
        OptionsDeclineInvitation,
        OptionsReportPlayer,
        OptionsBlockPlayer,
        ProfileName,
        ProfileSex,
        ProfileCity,
        ProfileCountry,
        ProfileFavouriteGame,
        ProfileOnline,
        ProfileRelationship,
        ProfileMotto,
        ProfileAbout
    }


    /**
     * private utilities
     */
    private abstract static class BaseItem {
        /**
         * field is assigned by addItem, so it is null only for an item that was never added; text
         * is the row title.
         */
        public PlayerTableField field;
        public String text;
        public BaseItem(String str) {
            text = str;
        }
    }

    /**
     * Base for both tables. It keeps its own insertion-ordered map keyed by field, and overrides
     * getItem and getCount, so ArrayAdapter's own list and resource id are never used.
     */
    private abstract class BaseAdapter2 extends ArrayAdapter {

        LinkedHashMap itemMap = new LinkedHashMap();

        public BaseAdapter2(Context context) {
            super(context, -1);
        }

        @Override
        public BaseItem getItem(int position) {
            // Each lookup copies the map values into an array and picks by position, so cost grows
            // with the row count.
            return (BaseItem) itemMap.values().toArray()[position];
        }

        public void addItem(PlayerTableField field, BaseItem item) {
            // add
            item.field = field;
            // Putting an existing field again replaces its item but keeps its original position,
            // since LinkedHashMap keeps insertion order for existing keys.
            itemMap.put(field, item);
            // mark as modified
            notifyDataSetChanged();
        }

        public void applyToItem(PlayerTableField field, ItemConsumer consumer) {
            if (consumer != null) {
                // The consumer gets whatever the map holds for the field, or null if it was never
                // added. The adapter is notified after every call.
                consumer.accept((BaseItem) itemMap.get(field));
                // mark as modified
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return itemMap.values().size();
        }
    }

    /**
     * Option row data: its title, the icon loaded by name, and the flags the options adapter reads
     * when drawing.
     */
    private static class OptionItem extends BaseItem {

        public Drawable icon;
        /**
         * Written by the visibility updates; rows start visible, so rows those updates never
         * touch, such as report player and block player, stay shown.
         */
        public boolean visible = true;
        /**
         * True only for a group header row, which folds the rows after it in findGroupHeader.
         */
        public boolean expandable;
        /**
         * For a header, true means its group is open.
         */
        public boolean checked = false;

        public OptionItem(String name, String iconName) {
            this(name, iconName, false);
        }

        public OptionItem(String name, String iconName, boolean header) {
            super(name);
            icon = GameResourceManager.getInstance().getDrawableByName(iconName);
            expandable = header;
        }
    }

    /**
     * Profile row data: a label, a value that shows "--" until filled, and an optional icon.
     */
    private static class ProfileItem extends BaseItem {

        public String value;
        public Drawable iconDrawable = null;

        public ProfileItem(String name, String value) {
            super(name);
            this.value = value;
        }

        public void setIcon(Drawable icon) {
            setIconBounds(icon, 0, 0);
        }

        /**
         * Sets the icon; a width of 0 keeps the drawable's minimum size.
         * @param image icon.
         * @param iconWidth width.
         * @param iconHeight height.
         */
        public void setIconBounds(Drawable image, int iconWidth, int iconHeight) {
            // When the width is 0, the height argument is ignored too, and both bounds come from
            // the drawable's minimum size.
            iconDrawable = image;

            if (iconDrawable != null) {
                if (iconWidth == 0) {
                    iconDrawable.setBounds(0, 0,
                            iconDrawable.getMinimumWidth(),
                            iconDrawable.getMinimumHeight());

                } else {
                    iconDrawable.setBounds(0, 0, iconWidth, iconHeight);
                }
            }
        }
    }

    /**
     * Profile rows are drawn with the label and a filtered value. The motto and about rows get a
     * stretched, vertically centered value.
     */
    private class ProfileAdapter extends BaseAdapter2 {

        public ProfileAdapter(Context context) {
            super(context);
        }

        private void applyLabelConstraints(ConstraintLayout holder, boolean verticalChain) {
            // Built from a clone of the row's current constraints, so only the value's top and
            // bottom links change.
            ConstraintSet constraints = new ConstraintSet();
            constraints.clone(holder);
            if (verticalChain) {
                // center in parent
                constraints.connect(IdRes.profile_value, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraints.connect(IdRes.profile_value, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            } else {
                // align with label
                constraints.connect(IdRes.profile_value, ConstraintSet.TOP, IdRes.profile_label, ConstraintSet.TOP);
                constraints.connect(IdRes.profile_value, ConstraintSet.BOTTOM, IdRes.profile_label, ConstraintSet.BOTTOM);
            }
            constraints.applyTo(holder);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(ResourceIdsSecondary.player_table_profile_row, null);

            ProfileItem item = (ProfileItem) getItem(position);
            if (item != null) {
                ((TextControl) convertView.findViewById(IdRes.profile_label)).setText(item.text);
                TextControl valueControl = (TextControl) convertView.findViewById(IdRes.profile_value);
                // Values pass through the message filter before display, including "--"
                // placeholders.
                valueControl.setText(MessageFilter.instance.filter(item.value));
                ViewGroup.LayoutParams mParams =  valueControl.getLayoutParams();
                // In ConstraintLayout a width of 0 means match constraints, so motto and about
                // values fill the space their constraints allow. Other values wrap their content.
                mParams.width = item.field == PlayerTableField.ProfileMotto ||
                        item.field == PlayerTableField.ProfileAbout ?
                        AppHelper.dpToPxInt(0) : ViewGroup.LayoutParams.WRAP_CONTENT;
                valueControl.setLayoutParams(mParams);
                valueControl.setCompoundDrawables(item.iconDrawable, null, null, null);
                applyLabelConstraints((ConstraintLayout) valueControl.getParent(),
                        item.field == PlayerTableField.ProfileMotto ||
                                item.field == PlayerTableField.ProfileAbout);
            }

            return convertView;
        }
    }

    public void setEmptyProfile(String text) {
        // Used for removed or banned accounts. The message replaces the relation text, the tabs
        // are hidden, the status animation stops, and the spinner goes away.
        relationText.setText(text);
        if (null != tabsControl) tabsControl.setVisibility(GONE);
        if (null != tabsIndicator) tabsIndicator.setVisibility(GONE);
        resetStatusAnimation();
        spinner.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    public PlayerData getPlayerData() {
        return playerData;
    }

    public boolean collapseIfExpanded() {
        // Returns true only when the toggle actually collapsed the header. A blocked player or a
        // running transition leaves it expanded and returns false.
        if (expanded) {
            toggleExpanded();
            return !expanded;
        }

        return false;
    }

    public void runFirstDataCallback() {
        // Runs the callback at most once, then schedules tab inflation 200 later.
        if (null != firstDataCallback) {
            firstDataCallback.run();
            firstDataCallback = null;
        }

        DelayedRunner.postDelayed(PlayerTableControl.this::inflateTabs, 200);
    }

    @Override
    protected void onAttachedToWindow() {
        // Model events are subscribed before the framework's attach work; onDetachedFromWindow
        // resets the model in turn.
        model.subscribeEvents();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching resets the model, removes the error listener, drops both listeners and the
        // controls manager, and releases the avatar. Listener calls after this become no-ops where
        // they are null-checked.
        model.resetData();
        unregisterEventListener();
        tableListener = null;
        popupListener = null;
        avatar.release();
        tableManager = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a popup can be dragged down by its header and closes when dragged past half of it
        if (popupListener != null) {
            int actionMasked = event.getActionMasked();
            // A press is claimed only inside the header, so taps on the tab area fall through to
            // the views below.
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                touchStartY = event.getY();
                dragging = false;
                dragOffset = 0.0f;
                return event.getY() < headerBackground.getMeasuredHeight();
            }
            if (actionMasked == MotionEvent.ACTION_UP) {
                if (dragging) {
                    // Release past half the header closes: with a 200 px header, a 101 px drag
                    // closes, while 100 px springs back from the current Y to 0.
                    if (dragOffset > headerBackground.getMeasuredHeight() / 2.0f) {
                        popupListener.onClose();
                    } else {
                        startAnimation(new AnimationHelper.ButtonSlideAnimation(100, contentView.getY(), 0.0f) {
                            @Override
                            protected void applyValue(float value) {
                                contentView.setY(value);
                            }
                        });
                    }
                }
                return true;
            }
            // Dragging starts only after moving more than 5 percent of the width, so 54 px on a
            // 1080 px wide view. Until then moves are consumed without moving the content.
            if (actionMasked == MotionEvent.ACTION_MOVE) {
                if (dragging) {
                    dragOffset = Math.max(0.0f, event.getY() - touchStartY);
                    contentView.setY(dragOffset);
                } else if (Math.abs(event.getY() - touchStartY) > getMeasuredWidth() * 0.05f) {
                    dragging = true;
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * public actions
     */
    public void setIsUserTable(Boolean yes) {
        userTable = yes;
    }

    public void setPlayerData(PlayerData data) {
        // Also clears the relation text and redraws the header from the session's copy of the
        // player. Nothing else loads until refreshData.
        playerData = data;
        relationText.setText("");
        bindPlayerHeader(tableSession.findPlayer(playerData.id));
    }

    private void bindPlayerHeader(Player player) {
        // A player unknown to the session leaves the header as it was.
        if (null != player) {
            avatar.showPlayerWithData(player, loadedImages);
            nameText.setText(player.getName());
            nameText.setTextColor(player.getDisplayMax());

            //managing name visibility for blocked player
            if (player.isLocked()) {
                nameText.setVisibility(INVISIBLE);
            }
        }
    }

    public void enableOptions() {
        // Marks the player as a friend and reapplies the friend-gated rows.
        isFriend = true;
        setupOptions();
    }

    public void setupOptions() {
        // Safe to call before the options tab exists; it does nothing until the adapter is
        // created, and onTabViewReady calls it again.
        if (optionsAdapter != null) {
            optionsAdapter.applyToItem(PlayerTableField.OptionsChat, item -> updateChatOption((OptionItem) item));
            optionsAdapter.applyToItem(PlayerTableField.OptionsCopyNick, item -> updateCopyNickOption((OptionItem) item));
            optionsAdapter.applyToItem(PlayerTableField.OptionsReportAbuse, item -> updateReportOption((OptionItem) item));
        }
    }

    private void setOptionsVisible(PlayerTableField... fields) {
        // Handles only the eight relation-driven rows: each is made visible exactly when passed
        // in. With no arguments all eight are hidden, and the remaining rows are untouched.
        if (optionsAdapter != null) {
            for (PlayerTableField field : new PlayerTableField[]{PlayerTableField.OptionsMails,
                    PlayerTableField.OptionsAddFriend,
                    PlayerTableField.OptionsRemoveFriend, PlayerTableField.OptionsAddIgnore,
                    PlayerTableField.OptionsRemoveIgnore, PlayerTableField.OptionsAcceptInvitation,
                    PlayerTableField.OptionsDeclineInvitation, PlayerTableField.OptionsSendGift}) {
                optionsAdapter.applyToItem(field, opt -> isOptionVisible(fields, field, (OptionItem) opt));
            }
        }
    }

    private void updateRelationState() {
        // Each relation sets the status text, the status icon and the relation-driven option rows.
        // When relationOptions is 1, NONE and YOU_IGNORE also offer add-friend.
        Drawable status = null;

        switch (model.relation) {
            case NONE:
                relationText.setText(AppHelper.getString("player_is_not_your_friend"));
                status = GameResourceManager.getInstance().getDrawableByName("images/pt_not_related.png");
                if (model.relationOptions == 1)
                    setOptionsVisible(PlayerTableField.OptionsAddFriend, PlayerTableField.OptionsAddIgnore);
                else
                    setOptionsVisible(PlayerTableField.OptionsAddIgnore);
                break;
            case INVITATION_SENT:
                relationText.setText(AppHelper.getString("invitation_has_been_send"));
                status = GameResourceManager.getInstance().getDrawableByName("images/pt_invitation_sent.png");
                setOptionsVisible(PlayerTableField.OptionsAddIgnore);
                break;
            case INVITATION_RECEIVED:
                relationText.setText(AppHelper.getString("has_invitation_from_player"));
                status = GameResourceManager.getInstance().getDrawableByName("images/pt_invitation_received.png");
                setOptionsVisible(PlayerTableField.OptionsAddIgnore, PlayerTableField.OptionsAcceptInvitation,
                        PlayerTableField.OptionsDeclineInvitation);
                break;
            case FRIENDS:
                relationText.setText(AppHelper.getString("yor_friend"));
                status = GameResourceManager.getInstance().getDrawableByName("images/pt_friend.png");
                setOptionsVisible(PlayerTableField.OptionsMails, PlayerTableField.OptionsRemoveFriend,
                        PlayerTableField.OptionsAddIgnore, PlayerTableField.OptionsSendGift);
                break;
            case IGNORING_YOU:
                relationText.setText(AppHelper.getString("you_are_ignored"));
                status = GameResourceManager.getInstance().getDrawableByName("images/pt_ignoring.png");
                setOptionsVisible(PlayerTableField.OptionsAddIgnore);
                break;
            case IGNORE_BOTH:
                relationText.setText(AppHelper.getString("ignore_each_other"));
                status = GameResourceManager.getInstance().getDrawableByName("images/pt_double_ignore.png");
                setOptionsVisible(PlayerTableField.OptionsRemoveIgnore);
                break;
            case YOU_IGNORE:
                relationText.setText(AppHelper.getString("you_ignore_player"));
                status = GameResourceManager.getInstance().getDrawableByName("images/pt_ignored.png");
                if (model.relationOptions == 1)
                    setOptionsVisible(PlayerTableField.OptionsAddFriend, PlayerTableField.OptionsRemoveIgnore);
                else
                    setOptionsVisible(PlayerTableField.OptionsRemoveIgnore);
                break;
            case YOU_IGNORE_INVITATION_SENT:
                relationText.setText(AppHelper.getString("you_ignore_player"));
                status = GameResourceManager.getInstance().getDrawableByName("images/pt_ignored.png");
                setOptionsVisible(PlayerTableField.OptionsRemoveIgnore);
                break;
            case YOU_IGNORE_INVITATION_RECEIVED:
                relationText.setText(AppHelper.getString("you_ignore_player"));
                status = GameResourceManager.getInstance().getDrawableByName("images/pt_ignored.png");
                setOptionsVisible(PlayerTableField.OptionsRemoveIgnore);
                break;
            case UNAVAILABLE:
                relationText.setText("");
                // Unavailable relation hides all eight relation rows and leaves the status icon
                // null.
                setOptionsVisible();
                break;
            default:
                break;
        }
        // The default case also leaves the icon null, so the status image is cleared.
        statusImage.setImage(status);

        // Only a received invitation runs the endless shake, glow and tap loop; every other
        // relation stops it and resets the image.
        if (PlayerInfoManager.RelationType.INVITATION_RECEIVED.equals(model.relation)) {
            AnimationHelper.ButtonSlideAnimation slideAnimation = new AnimationHelper.ButtonSlideAnimation(1000, 0.0f, 1.0f) {
                // shaking
                private float[] rotationKeys = {0, 5, -5, 0};
                // glowing
                private float[] alphaKeys = {1.0f, 0.4f, 1.0f};
                // tapping
                private float[] translationKeys = {0, -0.08f, 0.03f, -0.03f, 0.01f, -0.01f, 0};

                @Override
                protected void applyValue(float alpha) {
                    statusImage.setPivotX(statusImage.getMeasuredWidth() / 2f);
                    statusImage.setPivotY(statusImage.getMeasuredHeight() / 2f);
                    // The three key tracks are sampled by progress in [0, 1): with four rotation
                    // keys, progress 0.4 gives segment 1 (keys 5 to -5); the upper index is
                    // checked so the last key never reads past the array.
                    if (alpha < 1.0f) {
                        final float rotationInterpolationRatio = 1.0f / (rotationKeys.length - 1);
                        // At progress 0.4 the rotation segment width is 1/3. The in-segment ratio
                        // is (0.4 - 0.333) / 0.333 = 0.2, so the rotation is 5 + 0.2 * (-10) = 3
                        // degrees.
                        int rotationFrom = (int) ((rotationKeys.length - 1) * alpha);
                        int rotationTo = rotationFrom + 1;

                        if (rotationTo < rotationKeys.length) {
                            // The in-segment ratio is the offset inside the segment divided by the
                            // segment width, so it stays within [0, 1).
                            float alphaRatio = (alpha - rotationFrom * rotationInterpolationRatio) / rotationInterpolationRatio;
                            statusImage.setRotation(
                                    rotationKeys[rotationFrom] + alphaRatio * (rotationKeys[rotationTo] - rotationKeys[rotationFrom]));
                        }

                        // With three alpha keys the segment width is 0.5. At 0.4 this gives
                        // segment 0 and ratio 0.8, so alpha = 1 + 0.8 * (-0.6) = 0.52.
                        final float alphaInterpolationRatio = 1.0f / (alphaKeys.length - 1);
                        int alphaFrom = (int) ((alphaKeys.length - 1) * alpha);
                        int alphaTo = alphaFrom + 1;

                        if (alphaTo < alphaKeys.length) {
                            float alphaRatio = (alpha - alphaFrom * alphaInterpolationRatio) / alphaInterpolationRatio;
                            statusImage.setAlpha(
                                    alphaKeys[alphaFrom] + alphaRatio * (alphaKeys[alphaTo] - alphaKeys[alphaFrom]));
                        }

                        // With seven translation keys the segment width is 1/6. At 0.4 this gives
                        // segment 2 and ratio 0.4, so the offset is 0.03 + 0.4 * (-0.06) = 0.006
                        // of the image height.
                        final float translationInterpolationRatio = 1.0f / (translationKeys.length - 1);
                        int translationFrom = (int) ((translationKeys.length - 1) * alpha);
                        int translationTo = translationFrom + 1;

                        if (translationTo < translationKeys.length) {
                            float alphaRatio = (alpha - translationFrom * translationInterpolationRatio) / translationInterpolationRatio;
                            statusImage.setTranslationY(
                                    (translationKeys[translationFrom] +
                                            alphaRatio * (translationKeys[translationTo] - translationKeys[translationFrom]))
                                            * statusImage.getHeight());
                        }
                    }
                }
            };

            // Restarting forever keeps the invitation cue running until updateRelationState or
            // another reset clears it.
            slideAnimation.setRepeatMode(Animation.RESTART);
            slideAnimation.setRepeatCount(Animation.INFINITE);
            statusImage.startAnimation(slideAnimation);

        } else {
            resetStatusAnimation();
        }
    }

    private void updateIgnoreInfo() {
        // The ignore line shows only when the session knows the player and that player is ignoring
        // the user. The text includes the ignore time.
        Player player = tableSession.findPlayer(playerData.id);
        boolean isIgnoringYou = player != null && isIgnoringYou();

        if (isIgnoringYou) {
            ignoreIcon.setVisibility(VISIBLE);
            ignoreText.setVisibility(VISIBLE);
            ignoreText.setText(AppHelper.formatString("chat_ignore_info",
                    ValueFormat.formatDateMinutesIso(player.getIgnoreTime())));
        } else {
            ignoreIcon.setVisibility(GONE);
            // The text is emptied but its view stays visible; only the icon is hidden.
            ignoreText.setText("");
        }
    }

    public void setCurrentItem(int tabIndex) {
        // Stored for inflateTabs and applied right away if the tabs already exist.
        currentItem = tabIndex;
        if (tabsControl != null)
            tabsControl.setCurrentItemRounded(currentItem);
    }

    public void setContentBackground(Drawable background) {
        contentView.setBackground(background);
    }

    public void setPlayerTableListener(PlayerTableListener listener) {
        tableListener = listener;
    }

    public void setPlayerTablePopupListener(PlayerTablePopupListener listener) {
        popupListener = listener;
    }

    public void setOnFirstDataUpdateCallback(Runnable callback) {
        firstDataCallback = callback;
    }

    public void setup(ControlsManager manager) {
        // The avatar gets the manager only if the view bound it, which needs the constructor's
        // attribute path.
        tableManager = manager;
        if (avatar != null) avatar.setup(manager);
    }

    public interface BlockedCallback {
        void invoke();
    }

    public void setBlockedByViolationOrElse(BlockedCallback callback) {
        // Blocked means the session's player is locked. That state hides the name, gender icon and
        // tabs, shows the block icon and the action button, and stops the status animation.
        // Otherwise the callback runs.
        Player player = tableSession.findPlayer(playerData.id);
        boolean isBlocked = player != null && player.isLocked();
        if (isBlocked) {
            relationText.setText(AppHelper.getString("player_blocked"));
            nameText.setVisibility(GONE);
            genderIcon.setVisibility(GONE);
            if (tabsControl != null) tabsControl.setVisibility(GONE);
            if (tabsIndicator != null) tabsIndicator.setVisibility(GONE);
            Drawable status = GameResourceManager.getInstance().getDrawableByName("images/board_block_player_icon.png");
            statusImage.setImage(status);
            // The action button is shown only for a blocked player; showPlayerData hides it again.
            editProfileButton.setVisibility(VISIBLE);
            PlayerTableControl.this.avatar.showPlayer(player);
            resetStatusAnimation();
        } else {
            callback.invoke();
        }

    }
}
