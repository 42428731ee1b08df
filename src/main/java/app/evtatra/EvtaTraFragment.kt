/*
 * Runs a club game table screen. It turns auth changes, presenter view events, chat room events,
 * game states and ready flags into updates on the seat list, timer, pot, overlay, chat panel,
 * state control and game host. onCreate attaches the auth observer and calls bindPresenter,
 * setupModel and setupListeners before it subscribes to the presenter, and onCreateView binds
 * every view. Observers owned by the fragment only deliver once it is started, which comes after
 * onCreateView, so the lateinit views are ready when handlers run. Subclasses supply gameInfo,
 * gameStateControl and gameUi and may override the open hooks.
 */
package app.evtatra

import app.evtatra.BaseEvtaTraPresenter.ViewEvent
import app.game.AbstractRound
import app.game.GameState
import app.game.RoundState
import app.slots.ui.GameHistoryFragment
import app.slots.ui.GameRoomViewModel.RoomEvent
import app.fragments.StackAwareFragment
import app.fragments.PayInFragment
import app.fragments.ChatFragment
import app.core.GameApplication
import app.core.GameManager2
import app.core.IdRes
import app.dialogs.DialogManager
import app.dialogs.MessageDialog2
import app.countries.EnumRegistry
import app.filter.GamesRepository
import app.player.DelayedRunner
import app.util.AppHelper
import app.state.GameEvent as EvtaTraState
import app.state.ConnectionState
import app.gamestate.GameStateBroadcastListener
import app.gamestate.GameStateControl
import analytics.Analytics
import analytics.FunctionalEvent
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.gamecommon.baseGame.activity.BaseGameActivity
import com.garvirio.gamecommon.baseGame.controls.AnimatedOverlay
import com.garvirio.gamecommon.baseGame.controls.HamburgerButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.SideMenuLayout
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import com.garvirio.gamecommon.baseGame.fragment.ChatLayoutContainer
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import com.garvirio.gamecommon.util.NotificationCenter
import com.badlogic.gdx.backends.android.AndroidFragmentApplication
import com.brilevia.gameclub.view.ClubOverlayView
import com.brilevia.gameclub.view.GameTimerView
import com.brilevia.gameclub.view.PotView
import com.brilevia.gameclub.view.SeatViewList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider

/**
 * base class for club game fragments
 */
open class EvtaTraFragment<VM : BaseEvtaTraPresenter, T : MahjongViewModel, SP : AccountsManager> :
        StackAwareFragment(),
        SeatViewList.SeatListener,
        ChatLayoutContainer.ChatLayoutListener,
        AndroidFragmentApplication.Callbacks,
        GameStateBroadcastListener {

    /**
     * The view fields below are assigned in onCreateView, and reading one before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var gameTimerView: GameTimerView
    private lateinit var potView: PotView
    private lateinit var gameStateControlContainer: FrameLayout
    private lateinit var notificationBtnControlChat: HamburgerButtonControl
    private lateinit var hamburger: HamburgerButtonControl
    private lateinit var logoImageControl: ImageControl
    private lateinit var gameNameTextControl: TextControl
    private lateinit var backToLobbyImageControl: ImageControl
    private lateinit var gameModeTextControl: TextControl
    private lateinit var clubOverlayView: ClubOverlayView
    private lateinit var splashOverview: FrameLayout
    private lateinit var loadingSpinnerView: AnimatedOverlay
    /**
     * Receives each game state through postEvent, emitReady from onShown and emitCancel from
     * closeGame; when it is null, all of these are skipped.
     */
    protected var gameHost: T? = null
    /**
     * Every use goes through a safe call, so a null presenter silently drops the call;
     * getBottomBar is the one exception and uses !!.
     */
    protected var presenter: VM? = null
    /**
     * Set true by onHidden and false by onLayoutSettled, pushed to the presenter through
     * setChatOpen, and passed to canPlayNewMessageSound when a sound prompt arrives.
     */
    private var chatOpen: Boolean = false
    /**
     * Makes onShown call onPrepare only the first time.
     */
    private var initialized = false
    /**
     * Made INVISIBLE by onReset, so it keeps its layout space, and made VISIBLE again by
     * onChatHidden while the fragment is not hidden.
     */
    private var overlayBackground: View? = null
    /**
     * These three default to null; with the defaults, no logo or name is set, no state control is
     * added, and the gameUi calls are skipped.
     */
    open val gameInfo: GameInfo? = null
    open val gameStateControl: GameStateControl? = null
    open var gameUi: SP? = null
    private lateinit var chatLayoutContainer: ChatLayoutContainer
    private lateinit var seatsList: SeatViewList
    /**
     * Resolved once from the GameManager2 singleton when the fragment is constructed, and read by
     * updateHamburgerButton.
     */
    private val gamesRepository: GamesRepository = GameManager2.getInstance().getGamesRepository()

    /**
     * Fades the splash to alpha 0 over 500 ms and detaches the spinner, but the splash view stays
     * in the layout, only transparent.
     */
    private fun hideSplash() {
        splashOverview
                .animate()
                .alpha(0f)
                .setDuration(500L)
        loadingSpinnerView
                .removeFromParent(splashOverview)
    }

    /**
     * Fades the splash back to full opacity with the default duration and reattaches the spinner;
     * callers are onCreateView, closeGame and a switch into background mode.
     */
    private fun showSplash() {
        splashOverview
                .animate()
                .alpha(1f)

        loadingSpinnerView
                .attachAndShow(splashOverview)
    }

    /**
     * The presenter gets the auth state first, through forwardAuthEvent, before any local
     * teardown. A logout tears down the presenter scene, drops the chat fragment and clears the
     * unread badge, while Cleared only hides the chat panel; other states and null do nothing
     * here.
     */
    private fun handleAuthState(authState: AuthViewModel.AuthState?) {
        forwardAuthEvent(authState)
        when (authState) {
            is AuthViewModel.AuthState.LoggedOutState -> {
                presenter?.onSceneDestroyed()
                chatLayoutContainer.clearChatFragment()
                notificationBtnControlChat.setActive(false)
            }
            is AuthViewModel.AuthState.ClearedState -> chatLayoutContainer.hidePanel()
            else -> {
            }

        }
    }

    /**
     * Routes each presenter view event to the views; authSelf is always this fragment, as onCreate
     * passes it, and null or unlisted events do nothing.
     */
    private fun handleClubState(authSelf: EvtaTraFragment<VM, T, SP>, event: ViewEvent?) {
        when (event) {
            is ViewEvent.ValidatorChanged -> {
                // The timer and the overlay get the same validator, so both judge the game end the
                // same way.
                gameTimerView.timeValidatorGameEnd = event.validator
                clubOverlayView.timeValidator = event.validator
            }
            is ViewEvent.GameModelChanged -> {
                // The views are rebound to the new model first (bindGameModel stops the timer and
                // repopulates the seats), and only then does ModeChanged go out to the state
                // control, overlay, timer, host and seats.
                authSelf.bindGameModel(event.gameModel)
                val state = EvtaTraState.ModeChanged(event.gameModel.gameMode)
                authSelf.gameStateControl?.onEvtaTraState(state)
                clubOverlayView.setState(state)
                gameTimerView.timeValidatorGameEnd = event.validator
                gameTimerView.onStateChanged(state)
                clubOverlayView.timeValidator = event.validator
                authSelf.gameHost?.postEvent(state)
                seatsList.onGameEvent(state)
            }
            is ViewEvent.GamerSeated -> {
                // The pot registers the seat's bet before the seat list shows the gamer.
                potView.addSeatBet(event.seatIndex)
                seatsList.takeSeat(event.seatIndex, event.gamer)
            }
            is ViewEvent.SeatStateChanged -> {
                // The seat is always freed here, but the timer stops only when the event's gamerId
                // equals its seatId.
                seatsList.freeSeat(event.seatIndex, true)
                if (event.gamerId == event.seatId) {
                    gameTimerView.stopTimer()
                }
            }
            is ViewEvent.SeatOccupancy -> {
                // When canSit is true, the free seats are shown and this seat is freed with false;
                // otherwise the event's active flag is used. The pot refunds the seat in both
                // cases.
                seatsList.updateSitGamerStatus(event.seatIndex)
                when {
                    event.canSit -> {
                        seatsList.showFreeSeats()
                        seatsList.freeSeat(event.seatIndex, false)
                    }
                    else -> seatsList.freeSeat(event.seatIndex, event.active)
                }
                potView.refundSeat(event.seatIndex)
            }
            is ViewEvent.RecentStatus -> {
                // Follows the SeatOccupancy flow, but in the canSit case it also sends
                // RecentStatusUpdated to the state control and the overlay (as two separate
                // instances) and shows the kicked message.
                seatsList.updateSitGamerStatus(event.seatIndex)
                when {
                    event.canSit -> {
                        seatsList.showFreeSeats()
                        seatsList.freeSeat(event.seatIndex, false)
                        authSelf.gameStateControl?.onEvtaTraState(EvtaTraState.RecentStatusUpdated(event.recentStatus))
                        clubOverlayView.setState(EvtaTraState.RecentStatusUpdated(event.recentStatus))

                        DialogManager.getInstance().showMessage(authSelf.requireActivity(), "club_kicked_from_game")
                    }
                    else -> seatsList.freeSeat(event.seatIndex, event.active)
                }
                potView.refundSeat(event.seatIndex)
            }
            is ViewEvent.OwnSeatChanged -> {
                seatsList.showFreeSeats()
                seatsList.updateSitGamerStatus(event.seatIndex)
                seatsList.freeSeat(event.seatIndex, false)
            }
            is ViewEvent.ReservationBlocked -> {
                // The reservation id becomes text by joining it to an empty string, so 42 is
                // passed as "42".
                DialogManager.getInstance().showReservationBlockedDialog(
                        authSelf.requireActivity(),
                        EnumRegistry.ErrorCode.S_CMD_RESERVE_SIT_RESERVATION_BLOCKED.code,
                        "" + event.reservationId)
            }
            is ViewEvent.GameModeChanged -> {
                seatsList.updateSitGamerStatus(event.seatIndex)
            }
            is ViewEvent.SeatRemoved -> seatsList.updateSitGamerStatus(event.seatIndex)
            is ViewEvent.GamerUpdated -> seatsList.updateSeatBet(event.seatIndex, event.gamerId)
            is ViewEvent.SeatSelected -> {
                // The seat waits for the user's answer. Either answer ends the waiting before the
                // presenter is called; a positive answer asks the presenter to stand up seatId,
                // and a negative one reports the kick as cancelled.
                seatsList.reserveSeat(event.seatIndex)
                DialogManager
                        .getInstance()
                        .showMessageWithAction(
                                authSelf.requireActivity(),
                                "club_kick_from_sit", 0,
                                object : MessageDialog2.MessageListener {
                                    override fun onPositive() {
                                        seatsList.stopSeatWaiting(event.seatIndex)
                                        authSelf
                                                .presenter
                                                ?.requestStandUp(event.seatId)
                                    }

                                    override fun onNegative() {
                                        seatsList.stopSeatWaiting(event.seatIndex)
                                        authSelf
                                                .presenter
                                                ?.onKickCancelled()
                                    }

                                })
            }
            is ViewEvent.HamburgerChanged -> hamburger.setActive(event.active)
            is ViewEvent.SeatAvailability -> seatsList.stopSeatWaiting(event.seatIndex)
            is ViewEvent.SeatAvailabilityUpdate -> seatsList.rebindAllSeats(event.enabled)
            is ViewEvent.GameStatusChanged -> {
                // The timer gets both the status and the seat id, so it can tell which seat the
                // status concerns.
                gameTimerView.onGameStatus(event.gameStatus, event.seatId)
            }
            is ViewEvent.KickFailed -> {
                // KickFailed and MultiPlayerMode use the same dialog flow with different message
                // keys: a positive answer asks the presenter to sit down, and a negative one
                // re-enables the state control's actions.
                DialogManager
                        .getInstance()
                        .showMessageWithAction(
                                authSelf.requireActivity(),
                                "confirm_finish_game", 0,
                                object : MessageDialog2.MessageListener {
                                    override fun onPositive() {
                                        authSelf
                                                .presenter
                                                ?.requestSitDown()
                                    }

                                    override fun onNegative() {
                                        authSelf.gameStateControl?.setActionsEnabled(true)
                                    }

                                })
            }
            is ViewEvent.MultiPlayerMode -> {
                DialogManager
                        .getInstance()
                        .showMessageWithAction(
                                authSelf.requireActivity(),
                                "confirm_finish_ranking_game", 0,
                                object : MessageDialog2.MessageListener {
                                    override fun onPositive() {
                                        authSelf
                                                .presenter
                                                ?.requestSitDown()
                                    }

                                    override fun onNegative() {
                                        authSelf.gameStateControl?.setActionsEnabled(true)
                                    }

                                })
            }
            else -> {
            }
        }
    }

    /**
     * The when has no else, so a null event or one not listed does nothing.
     */
    private fun handleChatEvent(authSelf: EvtaTraFragment<VM, T, SP>, event: RoomEvent?) {
        when {
            event is RoomEvent.Cleared || event is RoomEvent.Hidden -> chatLayoutContainer.hidePanel()
            event is RoomEvent.Resume -> {
                chatLayoutContainer.collapseChat()
                authSelf.gameUi?.onResume()
            }
            // Only one clear happens: when playSound is false the players list is cleared,
            // otherwise an expanded chat loses its fragment. The badge lights up unless the chat
            // is private. isExpanded is read again after the clear, so the sound decision sees the
            // panel as it is after the clear.
            event is RoomEvent.PlaySoundPrompt -> {
                val soundCheck = event.playSound
                val expanded = chatLayoutContainer.isExpanded()
                when {
                    !soundCheck -> chatLayoutContainer.clearPlayersList()
                    expanded -> chatLayoutContainer.clearChatFragment()
                }

                if (!chatLayoutContainer.isPrivateChat()) {
                    notificationBtnControlChat.setActive(true)
                }
                val playSound =
                        event.canPlayNewMessageSound(
                                authSelf.isVisible,
                                !GameApplication.getInstance().isFirstLaunch,
                                authSelf.chatOpen,
                                chatLayoutContainer.isExpanded()
                        )
                // The sound plays only when canPlayNewMessageSound approves it given visibility,
                // whether this is the first launch, chatOpen and the current expansion.
                if (playSound) {
                    authSelf.gameUi?.playSound()
                }
            }
            event is RoomEvent.Started -> DialogManager.getInstance().showMessage(this.activity, "call_admin_succed")
            event is RoomEvent.Chat -> chatLayoutContainer.refreshChatFragment()
            event is RoomEvent.Refresh -> authSelf.gameUi?.onRefresh()
            event is RoomEvent.Available -> authSelf.gameUi?.onAvailable()
            event is RoomEvent.Closed -> authSelf.gameUi?.onResume()
            // Re-reads the menu flag from the repository rather than from the event.
            event is RoomEvent.Paused -> {
                authSelf.updateHamburgerButton()
            }
        }
    }

    /**
     * A null state is ignored. The state goes to the state control, overlay and timer at once; the
     * host gets it through a post on the overlay's queue, so the host sees it after this method
     * returns and after the seats. Follow-ups depend on the possibly swapped state: a
     * SettingsSnapshot whose own seat has finished becomes Cleared and so skips onFragmentVisible.
     */
    private fun handleEvtaTraState(authSelf: EvtaTraFragment<VM, T, SP>, state: EvtaTraState?) {
        if (state == null) return
        var evtaTraState: EvtaTraState = state
        // a gamer who already finished sees the finished state instead of the running game
        if (state is EvtaTraState.SettingsSnapshot) {
            if (GameState.GamerState.GAMER_FINISHED_GAME == authSelf.presenter?.ownSeat?.gamerState) {
                evtaTraState = EvtaTraState.Cleared
                authSelf.getBottomBar()?.setFinished(false)
            }
        }
        authSelf.gameStateControl?.onEvtaTraState(evtaTraState)
        clubOverlayView.setState(evtaTraState)
        gameTimerView.onStateChanged(evtaTraState)
        clubOverlayView.post { dispatchGameState(authSelf, evtaTraState) }
        seatsList.onGameEvent(evtaTraState)

        when {
            // Only a SettingsSnapshot that was not swapped reaches onFragmentVisible, and a
            // TableSnapshot pauses the game UI before it updates it.
            evtaTraState is EvtaTraState.SettingsSnapshot -> authSelf.presenter?.onFragmentVisible()
            evtaTraState is EvtaTraState.TableSnapshot -> {
                authSelf.gameUi?.onPlayPause()
                authSelf.gameUi?.onUpdate()
            }
        }
    }

    /**
     * Runs from the posted runnable in handleEvtaTraState; a null host at that moment drops the
     * state.
     */
    private fun dispatchGameState(authSelf: EvtaTraFragment<VM, T, SP>, state: EvtaTraState) {
        authSelf
                .gameHost
                ?.postEvent(state)
    }

    /**
     * Each true value calls onFirstShow, and false is ignored.
     */
    private fun handleReadyState(authSelf: EvtaTraFragment<VM, T, SP>, ready: Boolean) {
        if (ready) {
            authSelf
                    .presenter
                    ?.onFirstShow()
        }

    }

    /**
     * The side menu is looked up in the activity by id, told to finish opening, and the presenter
     * is then told the menu opened with the "menu_open_button" tag.
     */
    private fun openMenu(authSelf: EvtaTraFragment<VM, T, SP>, view: View) {
        val sideMenuLayout = requireActivity().findViewById<SideMenuLayout>(IdRes.sideMenuLayout)
        sideMenuLayout.finishOpen()
        authSelf.presenter?.onMenuOpen("menu_open_button")
    }

    private fun toggleChat(authSelf: EvtaTraFragment<VM, T, SP>, view: View) {
        // The unread badge is cleared before the panel toggles.
        notificationBtnControlChat.setActive(false)
        // The panel slides up (or down again when up), as a drag on it does.
        chatLayoutContainer.onToggleRequested()
    }

    /**
     * Logs the analytics event, then broadcasts BACK_TO_LOBBY, then pauses the presenter.
     */
    private fun backToLobby(authSelf: EvtaTraFragment<VM, T, SP>, view: View) {
        Analytics.logEvent(FunctionalEvent("game_lobbyicon"))
        NotificationCenter.dispatch(NotificationCenter.NotificationType.BACK_TO_LOBBY)
        authSelf.presenter?.onPausedFragment()
    }

    override fun onSeatClick(seat: GameState.PlayerSeat, i: Int) {
        presenter?.onSeatClicked(seat, i)
    }

    override fun onSetReady() {
    }

    /**
     * The runnable is handed to DelayedRunner.post instead of being run inline.
     */
    override fun runWhenReady(runnable: Runnable) {
        if (runnable != null) {
            DelayedRunner
                    .post(runnable)
        }
    }

    /**
     * Does nothing while the fragment is hidden. Otherwise it hides the overlay background, tells
     * the activity the game is hidden, and marks the presenter visible.
     */
    override fun onReset() {
        if (isHidden) return
        overlayBackground?.visibility = View.INVISIBLE
        val activity = requireActivity()
        // The safe cast skips the hidden callback when the activity is not a BaseGameActivity.
        val defaultGameActivity = (activity as? BaseGameActivity)
        defaultGameActivity?.onGameHidden()
        presenter?.onFragmentVisible()
    }

    /**
     * Pushes the current chatOpen value to the presenter; onCollapsed also routes here.
     */
    override fun onStateChanged() {
        presenter?.setChatOpen(chatOpen)
    }

    /**
     * Touches are never consumed here.
     */
    override fun consumesTouch(event: MotionEvent?): Boolean {
        return false
    }

    /**
     * The timer stops before its mode changes, and the mode is set on the timer, state control and
     * overlay before the per-mode layout runs.
     */
    protected fun bindGameModel(model: GameState) {
        gameTimerView.stopTimer()
        gameTimerView.mode = model.gameMode
        gameStateControl?.setGameMode(model.gameMode)
        clubOverlayView.setGameMode(model.gameMode)


        // For a mode other than these two, the seats are not repopulated and the pot and mode
        // label keep their current visibility, but the chat is still collapsed.
        when (model.gameMode) {
            GameState.GameMode.SINGLE_PLAYER -> {
                gameTimerView.initTimeInSeconds = 0
                potView.visibility = View.GONE
                gameModeTextControl.visibility = View.VISIBLE
                seatsList.populateSeats(model.gameMode, model.myPlayers, model.isSeated, getAvatarManager())
                seatsList.requestLayout()
            }
            GameState.GameMode.MULTI_PLAYER -> {
                // In multi player mode both the initial and the current timer value come from
                // model.seatNumber; single player mode starts the timer at 0 and hides the pot.
                gameTimerView.initTimeInSeconds = model.seatNumber
                gameTimerView.timeInSeconds = model.seatNumber
                potView.startRound(model.pot, model.myPlayers)
                potView.visibility = View.VISIBLE
                gameModeTextControl.visibility = View.GONE
                seatsList.populateSeats(model.gameMode, model.myPlayers, model.isSeated, getAvatarManager())
                seatsList.requestLayout()
            }
            else -> {
            }
        }
        chatLayoutContainer.collapseChat()
    }

    /**
     * Maps a model's message to a state and broadcasts it. For example, WAITING_FOR_PLAYERS with a
     * null seat gives RecentStatusUpdated, and GAME_END in multi player mode with amountWon 150
     * gives TableSnapshot(true, 150, ...) while amountWon 0 gives false. Unlike
     * handleEvtaTraState, the host gets the state at once, with no post, and the presenter gets no
     * follow-up call.
     */
    protected fun applyGameState(
            gameModel: GameState,
            seat: GameState.PlayerSeat?
    ) {
        // Statuses with no case here, and GAME_END outside multi player mode, leave the state as
        // Unknown.
        var state: EvtaTraState = EvtaTraState.Unknown
        // Being seated means only that a seat was passed; the seat's gamer state is checked
        // separately below.
        val seated = seat != null

        when (gameModel.message) {
            GameState.MessageType.GAME_STATUS_STOPPED -> state = EvtaTraState.Reset
            GameState.MessageType.GAME_STATUS_WAITING_FOR_PLAYERS -> {
                // While waiting for players, a seated gamer gets RecentStatusLoaded and an
                // unseated one gets RecentStatusUpdated.
                state = if (seated) EvtaTraState.RecentStatusLoaded(gameModel.message)
                else EvtaTraState.RecentStatusUpdated(gameModel.message)
            }
            // STARTING carries the model's startTime with a true flag, and PLAY carries startTime
            // and whether a seat was passed.
            GameState.MessageType.GAME_STATUS_STARTING -> state = EvtaTraState.TimestampedFlag(gameModel.startTime, true)
            GameState.MessageType.GAME_STATUS_PLAY -> state = EvtaTraState.SettingsSnapshot(gameModel.startTime, seated)
            GameState.MessageType.GAME_STATUS_GAME_END -> if (GameState.GameMode.MULTI_PLAYER == gameModel.gameMode) {
                state = EvtaTraState.TableSnapshot(
                        gameModel.amountWon > 0,
                        gameModel.amountWon,
                        gameModel.myPlayers,
                        null
                )
            }
            else -> {
            }
        }

        gameTimerView.onStateChanged(state)
        // Same rule as in handleEvtaTraState: while the game is playing, a seat whose gamer
        // already finished shows GamerFinishedGame. The timer gets the state from before this
        // swap.
        if (gameModel.message == GameState.MessageType.GAME_STATUS_PLAY && GameState.GamerState.GAMER_FINISHED_GAME == seat?.gamerState) {
            state = EvtaTraState.Cleared
            getBottomBar()?.setFinished(false)
        }
        // The state control, overlay, host and seats get the state after the swap, so they may
        // receive Cleared while the timer got SettingsSnapshot.
        gameStateControl?.onEvtaTraState(state)
        clubOverlayView.setState(state)
        gameHost?.postEvent(state)
        seatsList.onGameEvent(state)
    }

    /**
     * Empty hook that onShown runs once, guarded by initialized.
     */
    override fun onPrepare() {

    }

    /**
     * Needs a presenter: with a null presenter, !! throws NullPointerException.
     */
    override fun getBottomBar(): AbstractRound {
        return presenter!!.gameRoomViewModel.gameModel
    }

    /**
     * The activity must be a GameActivity or the cast throws ClassCastException; onCreate calls
     * this before it subscribes to the presenter.
     */
    open fun bindPresenter() {
        (activity as GameActivity).createPresenter(this, BaseEvtaTraPresenter::class.java)
    }

    /**
     * Empty hooks that onCreate calls after bindPresenter, setupModel first and then
     * setupListeners.
     */
    open fun setupModel() {

    }

    open fun setupListeners() {

    }

    /**
     * By default hands the state to the presenter; handleAuthState calls it before its own
     * handling.
     */
    protected open fun forwardAuthEvent(authState: AuthViewModel.AuthState?) {
        presenter?.onAuthState(authState)
    }

    override fun onBackPressed(): Boolean {
        // The chat container gets the first chance to consume back; only when it declines does the
        // base fragment handle it.
        if (chatLayoutContainer.canHandleBack()) {
            return true
        }
        return super.onBackPressed()
    }

    override fun onActionClicked(action: ConnectionState) {
        // The game UI is told of every action before the per-state handling.
        gameUi?.onAction()
        when (action) {
            is ConnectionState.Connected -> {
                presenter?.onConnected()
            }
            is ConnectionState.Failed -> {
                presenter?.onFailed()
            }
            is ConnectionState.Closed -> {
                presenter?.onClosed()
            }
            is ConnectionState.Idle -> {
                // Idle closes the game through a global EXIT_GAME broadcast rather than through
                // the presenter.
                NotificationCenter.dispatch(NotificationCenter.NotificationType.EXIT_GAME)
            }
            is ConnectionState.Connecting -> {
                // Connecting asks for confirmation; only a positive answer starts a new game, and
                // a negative one does nothing.
                DialogManager
                        .getInstance()
                        .showMessageWithAction(
                                requireActivity(), "confirm_new_game", 0,
                                object : MessageDialog2.MessageListener {

                                    override fun onPositive() {
                                        presenter?.onNewGame()
                                    }

                                    override fun onNegative() {

                                    }
                                })
            }
            else -> {
            }
        }
    }

    override fun closeGame() {
        // The splash is shown and the presenter paused before the fragment's removal is committed;
        // commit only schedules the removal, and the host is cancelled right after it.
        showSplash()
        presenter?.onPausedFragment()
        val fragmentTransaction = parentFragmentManager.beginTransaction()
        fragmentTransaction.remove(this)
        fragmentTransaction.commit()
        gameHost?.emitCancel()
    }

    /** The table is left (the lobby icon): the game's loop stops, as when its play pauses. */
    override fun onLeaveGame() {
        gameUi?.onPlayPause()
    }

    /**
     * Clears the unread badge on the chat button.
     */
    override fun onUnreadCleared() {
        notificationBtnControlChat.setActive(false)
    }

    /**
     * Forwards to onStateChanged, so the presenter learns the current chatOpen value.
     */
    override fun onCollapsed() {
        onStateChanged()
    }

    /**
     * exit and onUpdate do nothing here.
     */
    override fun exit() {
    }

    override fun onUpdate() {
    }

    /**
     * Localization is reapplied on every visibility change, and the root is disabled while in
     * background mode. In background mode the splash covers the table; otherwise the chat
     * relayouts, chatOpen is pushed unless the fragment is hidden, and the splash fades out.
     */
    override fun onVisibilityChanged(view: View?, visible: Boolean) {
        super.onVisibilityChanged(view, visible)
        AppHelper.setLocalized(activity)
        root.isEnabled = !isBackgroundMode()
        if (isBackgroundMode()) {
            showSplash()
        } else {
            chatLayoutContainer.updateParentLayout()
            if (!isHidden) {
                presenter?.setChatOpen(chatOpen)
            }
            hideSplash()
        }
    }

    /**
     * The presenter is marked visible before the show transaction is committed. onPrepare runs
     * only on the first show; the status refresh, host ready signal and hamburger update run on
     * every show.
     */
    override fun onShown() {
        presenter?.onFragmentVisible()
        val fragmentTransaction = parentFragmentManager.beginTransaction()
        fragmentTransaction.show(this)
        fragmentTransaction.commit()
        if (!initialized) {
            onPrepare()
            initialized = true
        }
        presenter?.onStatusRefresh()
        gameHost?.emitReady()
        updateHamburgerButton()
    }

    /**
     * A long click asks the presenter to take the seat, while a plain click goes through
     * onSeatClick.
     */
    override fun onSeatLongClick(seat: GameState.PlayerSeat) {
        presenter?.onSeatTaken(seat)
    }

    /**
     * The base class always receives the notification, but the presenter receives it only while
     * the fragment is not hidden.
     */
    override fun onNotification(b: NotificationCenter.NotificationType?, vararg pParams: Any?) {
        super.onNotification(b, *pParams)
        if (isHidden) return
        presenter?.onNotification(b, *pParams)
    }

    /**
     * Resets chatOpen to false, tells the presenter, and reapplies localization.
     */
    override fun onLayoutSettled() {
        this.chatOpen = false
        presenter?.setChatOpen(false)
        AppHelper.setLocalized(requireActivity())
    }

    /**
     * The hamburger button is active exactly when the repository reports the menu as enabled.
     */
    open fun updateHamburgerButton() {
        hamburger.setActive(gamesRepository.isMenuEnabled())
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // listen for auth state
        val model = ViewModelProvider(requireActivity()).get(AuthViewModel::class.java)
        // The observer is attached before loadUser runs, and handleAuthState receives each state
        // the auth model publishes while the fragment is started.
        model
                .getStateLiveData()
                .observe(this,
                        {
                            handleAuthState(it)
                        })
        model.loadUser()
        bindPresenter()
        setupModel()
        setupListeners()

        // The four presenter streams are observed only if a presenter exists after the hooks; each
        // observer passes the fragment itself as authSelf.
        presenter?.let { p ->
            p.onCreated()
            p.gameStatusLiveData.observe(this, { handleClubState(this, it) })
            p.getEvents().observe(this, { handleChatEvent(this, it) })
            p.gameStateLiveData.observe(this, { handleEvtaTraState(this, it) })
            p.readyLiveData.observe(this, { handleReadyState(this, it) })
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            group: ViewGroup?,
            bundle: Bundle?
    ): View? {
        // The layout is inflated without being attached to the group, and the fragment attaches
        // the returned view.
        val view = inflater
                .inflate(
                        OverlayLayouts.club_overlay_fragment,
                        group,
                        false
                )

        // With a null gameInfo, the logo and name controls receive null.
        logoImageControl = view
                .findViewById<ImageControl>(OverlayIds.imageControl_gameLogo)
                .also { v ->
                    v.setImage(gameInfo?.logoPath)
                }
        splashOverview = view
                .findViewById(OverlayIds.fragment_splash_overview)
        gameNameTextControl = view
                .findViewById<TextControl>(OverlayIds.textControl_gameName)
                .also { v -> v.setText(gameInfo?.name) }

        backToLobbyImageControl = view
                .findViewById<ImageControl>(OverlayIds.imageControl_gameLogoBack)
                .also { v ->
                    v.setOnClickListener {
                        backToLobby(this, it)
                    }
                }

        gameModeTextControl = view
                .findViewById(OverlayIds.textControl_gameMode)

        chatLayoutContainer = view
                .findViewById<ChatLayoutContainer>(OverlayIds.chatLayoutContainer)
                .also { v ->
                    v.chatDragLayer = view.findViewById(OverlayIds.chatDragLayer)
                    v.updateParentLayout()
                    v.setChatLayoutListener(this)
                    v.initialize(gameManager, childFragmentManager)

                }

        hamburger = view
                .findViewById<HamburgerButtonControl>(OverlayIds.hamburger).also { v ->
                    v.setOnClickListener {
                        openMenu(
                                this,
                                it
                        )
                    }
                }

        seatsList = view
                .findViewById<SeatViewList>(OverlayIds.gamerViewList).also { v -> v.listener = this }
        gameTimerView = view
                .findViewById(OverlayIds.gameTimerView)
        potView = view
                .findViewById(OverlayIds.potView)
        gameStateControlContainer = view
                .findViewById(OverlayIds.textControl_evtaTra_buttons)

        // A non-null state control gets this fragment as its broadcast receiver and is added into
        // the button container.
        gameStateControl
                ?.let { control ->
                    control.setBroadcastReceiver(this)
                    gameStateControlContainer.addView(control)
                }


        notificationBtnControlChat = view
                .findViewById<HamburgerButtonControl>(OverlayIds.imageControl_chat).also { v ->
                    v.setOnClickListener {
                        toggleChat(
                                this,
                                it
                        )
                    }
                }

        clubOverlayView = view
                .findViewById<ClubOverlayView>(OverlayIds.overlayView)
                .also { v ->
                    v.iAvatarManager = getAvatarManager()
                }

        overlayBackground = view
                .findViewById(OverlayIds.overlayBackground)
        // The spinner is created here and attached by showSplash, so the screen starts under the
        // opaque splash until onVisibilityChanged hides it.
        loadingSpinnerView = AnimatedOverlay(requireContext())
        showSplash()
        return view
    }

    /**
     * The timer stops and the seats are cleared, and the seat list drops this fragment as
     * listener, so seat callbacks stop arriving here. The presenter scene is then torn down, and
     * the chat and overlay are released.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        gameTimerView.stopTimer()
        seatsList.clearSeats()
        seatsList.listener = null
        presenter
                ?.onSceneDestroyed()

        chatLayoutContainer.release()
        clubOverlayView.release()

    }

    override fun onPause() {
        super.onPause()
        // Every pause of the fragment also pauses the presenter.
        presenter?.onPausedFragment()
    }

    /**
     * Does nothing for a hidden fragment. The presenter's wrapped model must be a GameState or the
     * cast throws; a playing message resumes the game UI and any other message pauses it.
     * onFragmentVisible runs only for the active top fragment, then resume, status refresh and
     * status text follow in that order.
     */
    override fun onResume() {
        super.onResume()

        if (!isHidden) {
            presenter?.let { presenter2 ->
                val state =
                        presenter2
                                .gameRoomViewModel
                                .gameModel
                                .getWrappedModel() as GameState

                if (state.message.isPlay) {
                    gameUi?.onPlayResume()
                } else {
                    gameUi?.onPlayPause()
                }
                if (isActiveTopFragment()) {
                    presenter2
                            .onFragmentVisible()
                }
                presenter2
                        .onResumeGame()
                presenter2
                        .onStatusRefresh()
                presenter2
                        .onStatusText()
            }
            // The hamburger is refreshed even when there is no presenter.
            updateHamburgerButton()
        }

    }

    /**
     * Returns a fixed value regardless of the current state.
     */
    override fun getGameState(): Int {
        return 11
    }

    /**
     * Shows the overlay background only while the fragment is not hidden.
     */
    override fun onChatHidden() {
        if (!isHidden) {
            overlayBackground?.visibility = View.VISIBLE
        }
    }

    /**
     * Sets chatOpen to true, clears the badge, and pushes the flag to the presenter.
     */
    override fun onHidden() {
        this.chatOpen = true
        notificationBtnControlChat.setActive(false)
        presenter?.setChatOpen(chatOpen)
    }

    /**
     * Lights the chat button's unread badge.
     */
    override fun onUnreadReceived() {
        notificationBtnControlChat.setActive(true)
    }

    /**
     * Always reports that no game is running.
     */
    override fun isGameRunning(): Boolean {
        return false
    }

    /**
     * The history, chat and pay-in submenus leave the presenter running; any other submenu pauses
     * it.
     */
    override fun onSubMenuShown(pSubMenuFragment: SubMenuFragment) {
        super.onSubMenuShown(pSubMenuFragment)
        when {
            pSubMenuFragment is GameHistoryFragment || pSubMenuFragment is ChatFragment || pSubMenuFragment is PayInFragment -> return
            else -> presenter?.onPausedFragment()
        }
    }

    /**
     * The presenter's side is released before it is paused.
     */
    override fun onRelease() {
        presenter?.onReleaseSide()
        presenter?.onPausedFragment()
    }
}
