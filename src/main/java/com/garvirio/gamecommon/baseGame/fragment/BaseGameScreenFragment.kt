/*
 * Runs one table screen as an abstract fragment. It connects the control bar, win panel, pay-in
 * hint, top bar and an optional celebration scene to an activity-scoped slots view model and a
 * scene view model. onCreate gets the view model and subscribes to three streams: room events go
 * to onGameState, UI commands to handleGameEvent, and scene events start readiness. Starting is
 * gated: onStart sets viewReady, and the scene's Start event sets gameReady on the UI thread.
 * Whichever of the two arrives second runs startCelebrationIfReady once, which replays the saved
 * status and any deferred runnable. Subclasses supply the control view, the scene, the win view,
 * the status handling and the sound group.
 */
package com.garvirio.gamecommon.baseGame.fragment

import analytics.Analytics
import analytics.FunctionalEvent as AnalyticsEvent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.fragments.StackAwareFragment as BaseGameFragment
import app.timing.PayInFragment
import app.timing.PayOutFragment
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl
import com.garvirio.gamecommon.baseGame.controls.BetControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.PayInPrizeView
import com.garvirio.gamecommon.baseGame.controls.PayInTippet
import com.garvirio.gamecommon.baseGame.controls.PayInTippetListener
import com.garvirio.gamecommon.baseGame.controls.SideMenuLayout
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.baseGame.managers.dismissRateDialog
import com.garvirio.gamecommon.baseGame.managers.postponeRateDialog
import com.garvirio.gamecommon.baseGame.managers.sendFeedback
import com.garvirio.gamecommon.baseGame.managers.shouldShowRateDialog
import com.garvirio.gamecommon.baseGame.managers.startRateFlow
import com.garvirio.gamecommon.baseGame.managers.ReviewManager as SupportContactManager
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import com.garvirio.gamecommon.util.NotificationCenter
import app.player.PlayerState
import app.player.UiThread
import app.player.ValueFormat
import app.countries.EnumRegistry.VipLevel as BetLevel
import app.countries.EnumRegistry.ErrorCode
import app.countries.EnumRegistry.GameId
import app.countries.EnumRegistry.ClientEngine as RendererType
import app.countries.EnumRegistry.Section as SubMenuType
import app.core.GameApplication as GameConfig
import app.core.GameManager2 as GameCore
import com.garvirio.game.R
import app.settings.SettingsDatabase
import app.settings.ItemOnReel as Scatter
import app.spin.SpinDoneData
import app.dialogs.MessageDialog2
import app.dialogs.DialogManager
import app.dialogs.GiftReceivedDialog as GiftDialog
import app.dialogs.AppRateDialog as SupportContactDialog
import errorreport.ErrorHandler
import app.slots.ui.TournamentGameController as GameHudController
import app.slots.ui.GameRoomViewModel as GameViewModel
import app.slots.ui.SlotsPresenter as SlotsGameViewModel
import app.slots.ui.SlotsPresenter.GameEvent as SlotsEvent
import app.tournament.GameControlsListener as GameControlListener
import app.tournament.ViewHolder as GameOverlayViewHolder
import app.tournament.GameTopViewHolder
import app.playeroptions.GameContentListener as HudListener
import app.game.RoundState as GameModel
import app.game.RoomViewFactory as GameViewFactory
import app.game.TournamentGameModel
import app.network.HttpRequest as Request
import app.network.RequestCallback as RequestListener
import app.celebration.CelebrationCallback as GameScene
import app.celebration.ViewEventCallback as SceneCallback
import app.filter.GamesRepository
import app.filter.Payout as WinLine
import app.galtevex.BaseGameFragment as SceneHost
import app.presenter.BigWinEvent
import app.presenter.ResetEvent as BonusEndedEvent
import app.presenter.DelayedViewEvent as ZenviTraEvent
import app.presenter.DrawCardsEvent
import app.presenter.CallbackEvent as FinishRoundEvent
import app.presenter.ClearEvent as HideCelebrationEvent
import app.presenter.JackpotEvent as JackpotWinEvent
import app.presenter.CharCallbackEvent as MiniGameEvent
import app.presenter.SymbolGridEvent as ReelSymbolsEvent
import app.presenter.ResetSpinEvent as RoundClosedEvent
import app.presenter.ClearSpinStateEvent as RoundFinishedEvent
import app.presenter.GameEvent as SceneEvent
import app.presenter.SceneViewModel
import app.presenter.SpinDoneEvent
import app.presenter.SpinDataEvent as SpinStartedEvent
import app.presenter.StopAnimationsEvent as StopCelebrationEvent
import app.presenter.CurrencyUpdateEvent as WinAmountEvent
import app.presenter.WinResultEvent as WinLinesEvent
import app.gamers.GamersFragment as FriendsFragment
import app.mail3.LobbyMailsFragment as MessagesFragment
import app.sound.SoundGroup
import app.sound.SoundManager
import app.slots.ui.GameHistoryFragment as HistoryFragment
import app.ui.ext.makeGone
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.ui.ext.showTooltip
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import app.util.ValidationPatterns
import app.util.LocalizationUtils
import app.util.Logger

/**
 * Acts as its own listener for the scene host, bet control, auto start/stop control, game controls
 * and HUD. initControlContent registers it on the control holder, bindUser on the bet control, and
 * initGameScene on the scene host.
 */
abstract class BaseGameScreenFragment : BaseGameFragment(), SceneHost.SceneListener, BetControl.BetListener,
    AutoStartStopControl.AutoStartStopListener, GameControlListener, HudListener {
    /**
     * Set only by the user-loaded and user states of the auth view model, so it stays null until a
     * user arrives; the default bet, quick-spin flag and support dialog all read it.
     */
    protected var currentUser: PlayerState? = null
    /**
     * Per-nick database fetched from GameCore whenever a user arrives; saveBetIndex writes the bet
     * index per game id here and getDefaultBet reads it back.
     */
    protected var bonusConfig: SettingsDatabase? = null
    /**
     * Taken from the activity in onViewCreatedHook, so every fragment of that activity shares the
     * same auth state stream.
     */
    @JvmField protected var authViewModel: AuthViewModel? = null
    /**
     * Looked up by initTippet, again after each model change; updatePayInState pushes visibility
     * into it except for three named games.
     */
    protected var payInTippet: PayInTippet? = null
    /**
     * The control layout found by initConstraintLayout; its VISIBLE state is what isControlsShown
     * reports, and checkCashInGame uses that to decide whether the tippet is driven.
     */
    private var controlLayout: ConstraintLayout? = null
    /**
     * Always the portrait win panel container (initWinPanel asks for the portrait id); the
     * show/hide win panel methods toggle it between VISIBLE and GONE.
     */
    protected var winPanelContainer: ViewGroup? = null
    /**
     * The game background view: gone while the game is active, visible when deactivated, and its
     * background is replaced by blurred frames from FrameEvent.
     */
    protected var rootView: View? = null
    /**
     * Last visibility returned by updatePayInState; onGameStatus reapplies it on every ready
     * status change so the tippet matches the newest status.
     */
    protected var payInTippetVisible = false

    // the game only starts once both the view and the scene are ready
    @Volatile
    protected var viewReady = false

    /**
     * Set by markGameReadyPublic when the scene reports Start; read together with viewReady by
     * onGameStatus and runWhenReady.
     */
    @Volatile
    protected var gameReady = false

    /**
     * Set true on the first start attempt and never cleared here, so startCelebrationIfReady runs
     * at most once per fragment.
     */
    @Volatile
    protected var startPending = false
    /**
     * Last status character passed to onGameStatus, starting as the zero character; onResume
     * compares it with the model's status to replay a missed change, and getGameState returns its
     * code.
     */
    private var gameStatus = 0.toChar()
    /**
     * Holds the top view holder from initGameTopView (balance, user view, game key, room name) and
     * is also given to the HUD controller.
     */
    private var winAnimator: GameTopViewHolder? = null
    /**
     * Overlay holder from initOverlayLayout; it may be null, and the HUD controller then gets null
     * for it.
     */
    private var overlayViewHolder: GameOverlayViewHolder? = null
    /**
     * A task deferred until both readiness flags are set; only the most recent one is kept,
     * because setCelebrationRunnable overwrites it.
     */
    private var celebrationRunnable: Runnable? = null
    /**
     * Scene host taken from GameActivity in initGameScene; while it is null, runOnGameThread drops
     * its task.
     */
    private var sceneHost: SceneHost? = null
    /**
     * Scene returned by createGameController, or null for screens without a scene; most scene
     * calls are null-guarded so such screens skip them.
     */
    private var celebrationState: GameScene? = null
    /**
     * Win view created by the subclass in initPayInPrizeView; moveWinPanel moves it between the
     * portrait and landscape containers.
     */
    private var payInPrizeView: PayInPrizeView? = null
    /**
     * Rebuilt by recreateHudController after each view rebuild; the old one is detached first.
     */
    private var hudController: GameHudController? = null
    /**
     * Set when a big win (not a jackpot) or a big-win celebration starts; the next
     * stopAllCelebrations consumes it to offer the support contact dialog once.
     */
    private var bigWinPending = false

    /**
     * Makes the first ready onGameStatus put the table's bet on the control; command 13 sets it
     * again so a reconnect does the same.
     */
    @Volatile
    protected var firstUpdate = true
    /**
     * Taken from the GameCore singleton at construction time; it supplies free-spin offers and the
     * games badge.
     */
    private var gamesRepository: GamesRepository = GameCore.getInstance().getGamesRepository()
    /**
     * A single instance, so that UiThread.remove in onGameInterrupted and onGameModelChanged can
     * cancel the delayed post made by checkAutoStart.
     */
    private val hideRunnable = Runnable { hideGameMenu() }

    init {
        // Sound group looked up at construction from the inherited game manager's gid; the
        // Connected room event replaces it when the table connects.
        soundGroup = SoundManager.getInstance().getGroup(gameManager.getGid())
    }

    /**
     * The match ignores case, so "LOWER_THE_BET" also stops auto play and logs; any other link
     * does nothing here.
     */
    private fun handleLowerBetLink(link: String) {
        val lowerTheBet = "lower_the_bet".equals(link, ignoreCase = true)
        if (lowerTheBet) {
            stopAutoPlay()
            Analytics.logEvent("link_decrease_bet")
        }
    }

    /**
     * Each room event type maps to one branch; an event of no listed type, or null, is ignored.
     */
    private fun onGameState(state: GameViewModel.RoomEvent?) {
        if (state is GameViewModel.RoomEvent.Connected) {
            Analytics.track(AnalyticsEvent("game_connected"))
            // The model is re-read from the manager, so the info, sound and later updates work on
            // the connected table's model.
            gameModel = gameManager.getGameModel()
            updateGameInfo()
            // onSoundPackageLoaded runs only when the group exists; soundGroup becomes null
            // otherwise, and later sound calls are skipped.
            soundGroup = SoundManager.getInstance().getGroup(gameManager.getGid())?.also {
                onSoundPackageLoaded(it)
            }
        } else if (state is GameViewModel.RoomEvent.Ready || state == GameViewModel.RoomEvent.Cleared) {
            chatContainer?.refreshPlayers()
        } else if (state is GameViewModel.RoomEvent.Reset) {
            // Rebuilds every view for the same model, then sets the top bar to the total cash and
            // the paid amount without animation, then lets the view model restore its round.
            onGameModelChanged(gameModel)
            winAnimator?.update(gameModel.totalCash, gameModel.getPaidAmount(), false)
            slotsViewModel.onRestore()
        } else if (state is GameViewModel.RoomEvent.Refresh) {
            onGameStatus(gameModel.getStatus())
            // The balance is redrawn only with no pending win; while a win is pending the
            // displayed balance is left as it was.
            if (gameModel.getWinAmount() <= 0L) {
                refreshBalance()
            }
        } else if (state is GameViewModel.RoomEvent.Available || state == GameViewModel.RoomEvent.Resume) {
            onUserUpdated(currentUser)
            refreshBet()
        } else if (state is GameViewModel.RoomEvent.PlaySoundPrompt) {
            // The chat is collapsed when the prompt says no sound; otherwise it is expanded again
            // only if it was already expanded.
            val visible = state.playSound
            val expanded = chatContainer?.isExpanded() == true
            if (!visible) {
                chatContainer?.collapseLayout()
            } else if (expanded) {
                chatContainer?.expandLayout()
            }
            // canPlayNewMessageSound gets visibility, landscape, chat availability and expansion;
            // when it returns true the new-message sound is stopped.
            if (state.canPlayNewMessageSound(isVisible, !isPortrait(), chatContainer?.canShowChat() == true, chatContainer?.isExpanded() == true)) {
                soundGroup?.stopNewMessage()
            }
        } else if (state is GameViewModel.RoomEvent.Score) {
            // firstEnabled becomes the free-spin count and lastEnabled the total passed to
            // startFreeSpins.
            startFreeSpins(state.firstEnabled, state.lastEnabled)
        } else if (state is GameViewModel.RoomEvent.Toggled) {
            // The counter is always refreshed; the highlight sync runs only when free spins were
            // switched on.
            updateFreeSpinsCounter()
            if (state.enabled) {
                highlightFreeSpins()
            }
        } else if (state is GameViewModel.RoomEvent.Dismiss) {
            DialogManager.getInstance().showMessage(requireActivity(), "call_admin_succed")
        } else if (state is GameViewModel.RoomEvent.MenuOpened) {
            chatContainer?.refreshChatFragment()
        } else if (state is GameViewModel.RoomEvent.Started) {
            soundGroup?.playTableOpen()
        } else if (state is GameViewModel.RoomEvent.Closed) {
            soundGroup?.playTableClose()
        } else if (state is GameViewModel.RoomEvent.Hidden) {
            celebrationState?.setVisible(false)
        } else if (state is GameViewModel.RoomEvent.Chat) {
            updateGamesBadge()
        }
    }

    /**
     * True between rounds: the round is completed or the table is not open. canChangeBet relies on
     * it, and isGameRunning is its negation.
     */
    private fun hasGameModelState(): Boolean {
        return gameModel.isCompleted() || !gameModel.isOpen()
    }

    /**
     * The old controller is detached before a new one is built. A new one needs both the top
     * holder and the control holder; without them the detached controller stays referenced.
     */
    private fun recreateHudController() {
        hudController?.onDetach()
        if (winAnimator != null && gameControlViewHolder != null) {
            hudController = GameViewFactory.createGameRoomController(gameManager, winAnimator!!,
                gameControlViewHolder!!, overlayViewHolder, this)
        }
    }

    /**
     * Nothing opens when the view model disallows pay-in or the activity has no side menu layout.
     */
    private fun openPayInMenu() {
        if (viewModel.isPayInAllowed()) {
            getSideMenuLayout()?.switchTo(false, SubMenuType.PAY_IN)
        }
    }

    /**
     * The view model sees every auth state first, including null, before the screen reacts.
     */
    private fun onAuthStateChanged(state: AuthViewModel.AuthState?) {
        viewModel.onAuthState(state)
        // User-loaded and user states are handled alike. A null user leaves currentUser null and
        // keeps the old bonusConfig.
        if (state is AuthViewModel.AuthState.UserLoadedState) {
            val user = state.user
            currentUser = user
            if (user != null) {
                bonusConfig = GameCore.getInstance().getUserDatabase(user.getNick())
                onUserUpdated(user)
                bindUser(user)
            }
        } else if (state is AuthViewModel.AuthState.LoggedOutState) {
            onUserLoggedOut()
            // After logout the pay-in hint is requested shown; gameModel.canPay still decides the
            // final visibility.
            updatePayInState(true)
        } else if (state is AuthViewModel.AuthState.ReadyState) {
            onUserUpdated(currentUser)
            chatContainer?.refreshPlayers()
        } else if (state is AuthViewModel.AuthState.UserState) {
            val user = state.user
            currentUser = user
            if (user != null) {
                bonusConfig = GameCore.getInstance().getUserDatabase(user.getNick())
                onUserUpdated(user)
                bindUser(user)
            }
        }
    }

    /**
     * Falls back to LIBGDX when there is no scene, so startSpin still runs its LIBGDX path on
     * scene-less screens.
     */
    private fun getRendererType(): RendererType {
        return celebrationState?.getState() ?: RendererType.LIBGDX
    }

    /**
     * startPending is set before the activity check, so a call while detached is not retried by
     * later readiness calls.
     */
    private fun startCelebrationIfReady() {
        startPending = true
        if (activity != null) {
            // Replays the saved status; both readiness flags are now set, so onGameStatus applies
            // it.
            UiThread.run { onGameStatus(gameModel.getStatus()) }
            // The deferred task is read, posted and cleared so that it runs only once.
            val runnable = celebrationRunnable
            if (runnable != null) {
                UiThread.run(runnable)
                celebrationRunnable = null
            }
        }
    }

    // asks for support contact after a big win if the user allows it
    private fun showSupportContactDialog() {
        // The chain runs only for a user with notifications enabled and an attached activity.
        // shouldShowRateDialog on the manager decides whether the dialog appears at all.
        val user = currentUser
        if (user != null && user.isNotificationsEnabled()) {
            val activity = activity
            if (activity != null) {
                val manager = SupportContactManager(requireActivity(), errorHandler)
                val gameSharedPreferences = GameConfig.getInstance().getSdkManager()
                if (manager.shouldShowRateDialog(gameSharedPreferences)) {
                    DialogManager.getInstance().showAppRateDialog(activity, GameId.LOBBY,
                        object : SupportContactDialog.AppRateDialogListener {
                            // "Don't show again" and its checked state go to dismissRateDialog;
                            // rating starts the rate flow.
                            override fun setNotShowAgain(checked: Boolean) {
                                manager.dismissRateDialog(gameSharedPreferences, checked)
                            }

                            override fun onRate() {
                                manager.startRateFlow(gameSharedPreferences)
                            }

                            override fun onFeedbackSent(category: Int, message: String) {
                                // Feedback carries the user, the chosen category, the text and the
                                // app name, and is answered through the request listener below.
                                manager.sendFeedback(user, category,
                                    message, getString(R.string.app_name), object : RequestListener {
                                        override fun onHttpResponse(request: Request?, code: Int) {
                                            // A failed request logs the URL and code and reports
                                            // the code as text, for example code 500 becomes
                                            // "errorCode:500".
                                            Logger.e("onResponseError => %s %s", request!!.getUrl(), code)
                                            errorHandler.reportErrorMessage(ErrorCode.SUPPORT_CONTACT_REQUEST_ERROR,
                                                String.format("errorCode:%s", code))
                                        }

                                        override fun onRequestFinished(request: Request?) {
                                            // A finished request postpones the rate dialog, then
                                            // shows the contact confirmation with the user's
                                            // email; its buttons only log or do nothing.
                                            manager.postponeRateDialog(gameSharedPreferences)
                                            DialogManager.getInstance().showSupportContactDialog(activity,
                                                user.getEmail(), object : MessageDialog2.MessageListener {
                                                    override fun onPositive() {
                                                        Logger.i("onResponse => %s", request!!.getUrl())
                                                    }

                                                    override fun onNegative() {}
                                                })
                                        }
                                    })
                            }
                        })
                }
            }
        }
    }

    /**
     * Only a positive draw index is put on the control as the bet, for example 50 sets 50 while 0
     * leaves the control alone; onGameStatus calls this only on the first ready update.
     */
    private fun updateGameModelSoundPackage() {
        if (gameModel.getDrawIndex() > 0) {
            gameControlViewHolder?.setBet(gameModel.getDrawIndex())
        }
    }

    /**
     * The factory may return null for a room; then no overlay is set, and the HUD controller is
     * built without one.
     */
    private fun initOverlayLayout() {
        val holder = GameViewFactory.createControlViewHolder(requireContext(),
            findViewById(R.id.gameOverlayLayout) as ViewGroup, gameManager.getGameRoom())
        overlayViewHolder = holder
        holder?.setGameModel(gameModel)
    }

    /**
     * The sounds are stopped and the prize view shows the amount first. A jackpot sends a jackpot
     * event only, while a big win also sets bigWinPending and clears the bets timer. Win info is
     * shown only when showPanel is set and fewer than three scatters were reported.
     */
    private fun showBigWinOrJackpot(amount: Long, showWinInfo: Boolean, isJackpot: Boolean,
                                    showPanel: Boolean, hasScatters: Boolean = false) {
        getGameModelView()?.stopAll()
        payInPrizeView?.updateWin(amount)
        val event: SceneEvent
        if (isJackpot) {
            event = JackpotWinEvent(amount)
        } else {
            bigWinPending = true
            currentUser?.clearBetsTimer()
            event = BigWinEvent(amount)
        }
        sceneViewModel.handleEvent(event)
        if (!hasScatters && showPanel) {
            setWinInfoVisible(showWinInfo)
        }
        gameControlViewHolder?.setAutoStartPulse(false)
    }

    /**
     * The view goes into the container of the current orientation; moveWinPanel re-homes it on
     * orientation and model changes.
     */
    private fun initPayInPrizeView() {
        val view = createWinView()
        payInPrizeView = view
        view?.setOnPayInClickListener { openPayInMenu() }
        (findViewById(getWinPanelId(isPortrait())) as ViewGroup).addView(payInPrizeView)
        payInPrizeView?.init()
        payInPrizeView?.setCurrency(gameModel.getCurrency())
    }

    private fun highlightFreeSpins() {
        gameControlViewHolder?.syncFreeSpinsVisibility()
    }

    /**
     * Hides the effects without stopping them and does not touch bigWinPending, unlike
     * stopAllCelebrations.
     */
    private fun hideCelebration() {
        celebrationState?.hideEffects()
        sceneViewModel.handleEvent(HideCelebrationEvent)
    }

    /**
     * Stops the scene effects and scene events; the first stop after a big win also offers the
     * support contact dialog, and clearing the flag first keeps it to one offer.
     */
    protected open fun stopAllCelebrations() {
        celebrationState?.stopEffects()
        sceneViewModel.handleEvent(StopCelebrationEvent)
        if (bigWinPending) {
            bigWinPending = false
            showSupportContactDialog()
        }
    }

    override fun onNotificationStop() {
        stopAutoPlay()
    }

    /**
     * Replaces any earlier deferred task; runWhenReady stores its runnable through this setter.
     */
    override fun setCelebrationRunnable(celebrationRunnable: Runnable?) {
        this.celebrationRunnable = celebrationRunnable
    }

    /**
     * Ignored while the fragment is hidden; otherwise the background view is removed and the view
     * model resumes.
     */
    override fun onActivateGame() {
        if (!isHidden) {
            rootView?.let { makeGone(it) }
            viewModel.onResume()
        }
    }

    protected open fun onHudStart() {
        hudController?.onRunOutCheck()
    }

    override fun hideGameMenu() {}

    /**
     * Reads the manager's current model, not the gameModel field, so it reflects a model the
     * manager has swapped in.
     */
    open fun hasGameModel(): Boolean {
        return gameManager.getGameModel().isOpen()
    }

    protected open fun onHudRoundEnd() {
        hudController?.onFinishedRunOutCheck()
    }

    /**
     * The balance animates over 700 ms to the total cash plus the win, for example 1000 and 250
     * gives 1000 to 1250; the prize view shows the win from 0 over the same 700 ms and hides its
     * current layout.
     */
    open fun updateWinAnimation() {
        winAnimator?.animateBalance(gameModel.totalCash, gameModel.totalCash + gameModel.getWinAmount(), 700L)
        if (payInPrizeView != null) {
            payInPrizeView?.setWinValue(gameModel.getWinAmount())
            payInPrizeView?.showWin(0L, true, 700L)
            payInPrizeView?.hideCurrentLayout()
        }
        refreshFreeSpinsInfo()
    }

    protected open fun isBetDisabled(): Boolean {
        return gameControlViewHolder?.isBetReady() == false
    }

    protected open fun onHudRoundStart() {
        hudController?.onTimerTick()
    }

    /**
     * The listener is posted after 700 ms, the same duration updateWinAnimation uses, so it runs
     * as the animations end.
     */
    open fun playWinAnimation(animationEndListener: Runnable) {
        updateWinAnimation()
        UiThread.postDelayed({ animationEndListener.run() }, 700L)
    }

    /**
     * For example, a completed round outside free spins with draw index 0 allows betting, while
     * draw index 20 does not.
     */
    override fun canBet(): Boolean {
        // Where the table sets the bet (its status's; no slot request carries one) the control stays at it, as in free spins.
        return canChangeBet() && gameModel.getDrawIndex() <= 0
    }

    /** A bet the game's own requests send (the video pokers'): changeable between rounds. */
    protected fun canChangeBet(): Boolean = hasGameModelState() && !gameModel.isFreeSpinsMode()

    /**
     * The bet panel is shown in landscape on any screen and in portrait only on large screens.
     */
    open fun shouldShowBetPanel(): Boolean {
        return !isPortrait() || isLargeScreen()
    }

    /**
     * The status is always recorded. Its effects run only once view and scene are both ready;
     * before that, startCelebrationIfReady replays it.
     */
    protected open fun onGameStatus(pStatus: Char) {
        Logger.d("%s.onGameStatus(pStatus:%d)", javaClass.name, pStatus.code)
        gameStatus = pStatus
        if (viewReady && gameReady) {
            onGameStatusChanged(pStatus)
            if (firstUpdate) {
                updateGameModelSoundPackage()
                firstUpdate = false
            }
            // Reapplies the last requested pay-in visibility, which canPay may change under the
            // new status.
            updatePayInState(payInTippetVisible)
            gameControlViewHolder?.refreshBetControl()
        }
    }

    /**
     * Each step needs the ones before it. The control holder comes first, because the win and top
     * views and bindUser use it. The top holder comes before updateGameInfo. The HUD controller is
     * built last, since it needs both holders.
     */
    override fun onViewCreatedHook() {
        super.onViewCreatedHook()
        initControlContent()
        initPayInPrizeView()
        initWinPanel()
        initGameTopView()
        initTippet()
        initConstraintLayout()
        initOverlayLayout()
        rootView = findViewById(R.id.gameBackground)
        refreshBalance()
        updateGameInfo()
        authViewModel = ViewModelProvider(requireActivity())[AuthViewModel::class.java]
        // Observing with the fragment as lifecycle owner stops the updates when the fragment is
        // destroyed; loadUser then produces the first user state.
        authViewModel?.getStateLiveData()?.observe(this) { state -> onAuthStateChanged(state) }
        authViewModel?.loadUser()
        viewModel.requestFreeSpins()
        recreateHudController()
    }

    /**
     * The validator's integer result decides the outcome. Only 0 allows a start. Every other
     * value, including ones not listed, runs its UI action (or none), then sets auto start
     * inactive but enabled and returns false.
     */
    protected open fun checkStartGame(): Boolean {
        val validator = gameManager.getStartGameValidator()
        val manager = BankingManager.getInstance()
        when (validator.resolve(gameModel, getBetAmount(), manager.getTotalUserAccount(), manager.getSafeBalance(),
            manager.isCreditOk(), manager.isCreditLocked(), hasGameModel(), !isBetDisabled())) {
            0 -> return true
            // Each listed value runs its branch: clear and notify the bet control, show a message
            // and open pay-in, open pay-in alone, show the gift dialog, show a locked-gift
            // message, or report a server warning.
            1 -> {
                gameControlViewHolder?.clearBetControl()
                gameControlViewHolder?.notifyBetControl()
            }
            2 -> {
                DialogManager.getInstance().showMessage(activity, "game_no_cash_in_game_mobile")
                openPayInMenu()
            }
            3 -> openPayInMenu()
            4 -> DialogManager.getInstance().showGiftReceivedDialog(activity, true, activity as GiftDialog.GiftDialogListener?)
            5 -> DialogManager.getInstance().showMessage(activity, "gift_locked_no_cash")
            6 -> ErrorHandler.get().reportError(ErrorCode.WARNING_SERVER_IN_END_GAME_MODE)
        }
        setAutoStartActive(false)
        setAutoStartEnabled(true)
        return false
    }

    override fun showPayInTippet() {
        updatePayInState(true)
    }

    /**
     * Tournament models skip the cash checks. The warning shows for available cash below 10 with
     * no overlay, for example 5; cash of 0 or less also offers pay-in.
     */
    protected open fun checkCashInGame() {
        if (gameModel is TournamentGameModel) {
            return
        }
        refreshFreeSpinsInfo()
        val cash = gameModel.availableCash
        setLowCashWarning(cash < 10L && !isOverlayVisible())
        if (cash <= 0L && !isOverlayVisible()) {
            // The prize view offers pay-in when the table is not open, or in landscape while the
            // controls are shown.
            if (payInPrizeView != null && (!gameModel.isOpen() || !isPortrait() && isControlsShown())) {
                payInPrizeView?.showPayIn()
            }
            // The tippet follows the cash state only while the control layout is not shown.
            if (!isControlsShown()) {
                updatePayInState(true)
            }
        } else {
            payInPrizeView?.hidePayIn()
            if (!isControlsShown()) {
                updatePayInState(false)
            }
        }
    }

    /**
     * The bet is stored on the model only when saveBet is set; the scene always gets the done
     * event with the same flag.
     */
    protected open fun onSpinDone(bet: Long, saveBet: Boolean, replay: Boolean, spinDoneData: SpinDoneData) {
        refreshBalance()
        if (saveBet) {
            gameModel.saveBet(bet)
        }
        sceneViewModel.handleEvent(SpinDoneEvent(saveBet, spinDoneData))
    }

    /**
     * In this class canBet is false whenever the draw index is positive, so a table's bet wins.
     * For example, draw index 40 gives 40, and draw index 0 gives getDefaultBet. The control's bet
     * is kept only when a subclass overrides canBet.
     */
    protected open fun refreshBet() {
        // The table's bet (its status's, which updateGameModelSoundPackage put on the control) before the level's default;
        // where the game's own request sends the control's bet (canBet with a table's bet: the video pokers) the player's stays.
        val tableBet = gameModel.getDrawIndex().takeIf { it > 0 }
        val defaultBet = getBetAmount().takeIf { tableBet != null && it > 0 && canBet() } ?: tableBet ?: getDefaultBet()
        // The control, then the view model's default, then onBetChanged, which updates the top bar
        // and stores the bet index.
        gameControlViewHolder?.applyBet(defaultBet)
        slotsViewModel.setDefaultBet(defaultBet)
        onBetChanged(defaultBet)
    }

    /**
     * The scene always gets the lines, with a big-win flag that also covers jackpots. A positive
     * win shows the panel, and a big win or jackpot goes to showBigWinOrJackpot with three or more
     * scatters counted as scatters.
     */
    protected open fun onWinLinesReceived(bigWin: Boolean, jackpot: Boolean, showWinInfo: Boolean, celebrate: Boolean,
                                  winAmount: Long, winLines: Array<WinLine>, scatters: Array<Scatter>, count: Int,
                                  showPanel: Boolean, animate: Boolean) {
        val isBigWin = bigWin || jackpot
        sceneViewModel.handleEvent(WinLinesEvent(winLines, scatters, animate, count, isBigWin))
        if (winAmount > 0L) {
            showWinPanel()
        }
        if (bigWin || jackpot) {
            showBigWinOrJackpot(winAmount, showWinInfo, jackpot, showPanel, scatters.size >= 3)
        }
    }

    protected open fun refreshFreeSpinsInfo() {
        gameControlViewHolder?.refreshFreeSpins()
    }

    /**
     * Celebrations are hidden, pay-in is offered and any pending menu hide is cancelled; sounds
     * stop only when keepSound is false.
     */
    override fun onGameInterrupted(keepSound: Boolean) {
        hideCelebration()
        updatePayInState(true)
        if (!keepSound) {
            getGameModelView()?.stopAll()
        }
        UiThread.remove(hideRunnable)
    }

    /**
     * The count is the spins of the repository's offer for this game, or 0 without an offer.
     */
    protected fun updateFreeSpinsCounter() {
        gameControlViewHolder?.updateFreeSpinsCount(gameModel.hasFreeSpins(), gamesRepository.getFreeSpins(gameModel.getGid())?.spins ?: 0)
    }

    /**
     * 0 while there is no control holder.
     */
    override fun getBetAmount(): Long {
        return gameControlViewHolder?.getBet() ?: 0L
    }

    /**
     * With auto play active, hideGameMenu is posted 350 ms later. Its body is empty here, and the
     * post is cancelled on interruption or a model change.
     */
    protected open fun checkAutoStart() {
        val control = gameControlViewHolder?.getAutoStartStop()
        if (control != null && control.isAutoActive()) {
            UiThread.postDelayed(hideRunnable, 350L)
        }
    }

    /**
     * Auto start, stop and all dialogs are reset and the game's sounds stopped before the scene
     * resumes; the control layout is hidden unless the table has unlimited cash.
     */
    protected open fun onReconnected() {
        setAutoStartActive(false)
        setStopActive(false)
        DialogManager.getInstance().clearAll()
        SoundManager.getInstance().withGroup(gameManager.getGid()) { group -> group.stopAll() }
        restoreScene()
        if (!gameModel.hasUnlimitedCash()) {
            hideControlLayout()
        }
    }

    open fun updateGamesBadge() {
        gameControlViewHolder?.setHamburgerText(gamesRepository.hasPendingBadge(true), "")
    }

    /**
     * gameModel.canPay turns the request into the real visibility, and that value is stored and
     * returned. The tippet is not updated for JBSH, VIKING_CHESTS and MAGIC_ENERGY.
     */
    protected open fun updatePayInState(show: Boolean): Boolean {
        val visible = gameModel.canPay(show)
        payInTippetVisible = visible
        if (gameManager.getGidEnum() != GameId.JBSH && gameManager.getGidEnum() != GameId.VIKING_CHESTS
            && gameManager.getGidEnum() != GameId.MAGIC_ENERGY) {
            payInTippet?.update(isPortrait(), visible, gameModel.hasUnlimitedCash())
        }
        return visible
    }

    protected open fun updateTippetVisible() {
        payInTippet?.updateHint(isPortrait(), gameModel.isSettled())
    }

    /**
     * isBackgroundMode returns true in this class, so the offer dialog appears only when a
     * subclass overrides it. It also needs no running free spins and an offer for this game.
     */
    override fun onFreeSpinsOfferCheck() {
        val hasOffer = gamesRepository.hasFreeSpins(gameModel.getGid())
        if (!isBackgroundMode() && !gameModel.hasFreeSpins() && hasOffer) {
            val offer = gamesRepository.getFreeSpins(gameModel.getGid())
            if (offer != null) {
                DialogManager.getInstance().showFreeSpinsStartDialog(hostActivity, offer.spins, offer.bet,
                    object : MessageDialog2.MessageListener {
                        override fun onPositive() {
                            // Accepting activates free spins by game code, then refreshes the
                            // control's free-spin display.
                            slotsViewModel.requestActivateFreeSpins(gameModel.getGameCode())
                            gameControlViewHolder?.refreshFreeSpins()
                        }

                        override fun onNegative() {}
                    })
            }
        }
    }

    protected fun topViewHolder(): GameTopViewHolder? {
        return winAnimator
    }

    protected open fun setLowCashWarning(show: Boolean) {
        // Low money on the table shows the transfer (the pay-in); it is not hidden here, as the
        // card and slot screens show that button as their win's collect.
        if (show && !gameModel.hasUnlimitedCash()) gameControlViewHolder?.setTransferVisible(true)
    }

    /**
     * Shows the hamburger and bet when shouldShowBetPanel allows it, otherwise lets the holder
     * update them.
     */
    protected fun updateBetPanelVisibility() {
        gameControlViewHolder?.let { if (shouldShowBetPanel()) it.showHamburgerAndBet() else it.updateHamburgerAndBet() }
    }

    /**
     * False with no user; otherwise the user's animated flag.
     */
    override fun isQuickSpinEnabled(): Boolean {
        return currentUser != null && currentUser!!.isAnimated()
    }

    /**
     * The view is detached from its current parent before being added to the container for the
     * current orientation, since a view can have only one parent.
     */
    protected open fun moveWinPanel() {
        val parent = payInPrizeView?.parent
        (parent as ViewGroup).removeView(payInPrizeView)
        val view = findViewById(getWinPanelId(isPortrait()))
        payInPrizeView?.let { (view as ViewGroup).addView(it) }
    }

    override fun onChatVisibilityChanged(visible: Boolean) {}

    open val slotsViewModel: SlotsGameViewModel
        get() = viewModel as SlotsGameViewModel

    /**
     * Resumes the scene on the game thread; nothing happens without a scene.
     */
    protected open fun restoreScene() {
        val scene = celebrationState
        if (scene != null) {
            runOnGameThread { scene.resume2() }
        }
    }

    /**
     * The scene is created and loaded into the host before the inherited scene setup runs.
     */
    override fun onSceneInit() {
        initGameScene()
        super.onSceneInit()
    }

    protected fun getGamesRepository(): GamesRepository {
        return gamesRepository
    }

    /**
     * Everything built from the old model is rebuilt: the control holder is released and its
     * content re-inflated, the overlay is recreated, the user is bound again and the panels, top
     * bar and tippet are re-initialised. The HUD is then rebuilt, the scene effects reset and any
     * pending menu hide cancelled.
     */
    override fun onGameModelChanged(pGameModel: GameModel) {
        super.onGameModelChanged(pGameModel)
        gameControlViewHolder?.release()
        val controlContent = findViewById(R.id.gameControlContent) as RelativeLayout?
        if (controlContent != null) {
            controlContent.removeAllViews()
            initControlContent()
        }
        val overlay = findViewById(R.id.gameOverlayLayout) as RelativeLayout?
        if (overlay != null) {
            overlay.removeAllViews()
            initOverlayLayout()
        }
        currentUser?.let { bindUser(it) }
        initWinPanel()
        moveWinPanel()
        initGameTopView()
        initTippet()
        initConstraintLayout()
        payInPrizeView?.refresh()
        chatContainer?.updateGameModel(pGameModel)
        recreateHudController()
        celebrationState?.resetEffects()
        UiThread.remove(hideRunnable)
    }

    /**
     * Looked up in the activity on each call, so it is null while detached or in layouts without a
     * side menu.
     */
    protected open fun getSideMenuLayout(): SideMenuLayout? {
        return activity?.findViewById<SideMenuLayout>(R.id.sideMenuLayout)
    }

    protected fun resetGameModel() {
        getCurrentGameModel()?.reset()
    }

    /**
     * The top bar shows the total cash and the new bet, and the bet index is saved for this game.
     */
    override fun onBetChanged(bet: Long) {
        winAnimator?.update(gameModel.totalCash, bet, false)
        saveBetIndex()
    }

    override fun onStopGame() {
        super.onStopGame()
    }

    /**
     * A null runnable is ignored, and without a scene host the task is dropped.
     */
    open fun runOnGameThread(runnable: Runnable?) {
        if (runnable != null) {
            sceneHost?.runOnUpdateThread(runnable)
        }
    }

    override fun setTurboMode(enabled: Boolean) {
        currentUser?.setAnimated(enabled)
    }

    // the win panel container differs between portrait and landscape layouts
    protected open fun getWinPanelId(portrait: Boolean): Int {
        val name = if (portrait) "winPanelContent" else "winPanelContentLandscape"
        // resources.getIdentifier returns 0 when no id has that name, so a layout lacking the
        // landscape container yields no view.
        return resources.getIdentifier(name, "id", activity?.packageName)
    }

    /**
     * Only a non-negative index is stored; -1 stands for a missing holder.
     */
    protected open fun saveBetIndex() {
        val index = gameControlViewHolder?.getBetIndex() ?: -1
        if (index >= 0) {
            bonusConfig?.saveBetId(gameManager.getGidEnum(), index)
        }
    }

    /**
     * The top bar's user view is set up with the avatar manager and shows the player, and quick
     * spin follows the user's animated flag; a null user changes nothing here.
     */
    override fun onUserUpdated(user: PlayerState?) {
        super.onUserUpdated(user)
        if (user != null) {
            winAnimator?.getUserView()?.apply { setup(getAvatarManager()); showPlayer(user) }
            setQuickSpin(user.isAnimated())
        }
    }

    protected fun setAutoStartActive(active: Boolean) {
        gameControlViewHolder?.getAutoStartStop()?.setAutoActive(active)
    }

    /**
     * Any open tip is closed before the new one is shown and stored in tipPopup, so at most one
     * tip is open.
     */
    override fun showTip(pAnchor: View, pTip: String) {
        super.showTip(pAnchor, pTip)
        hideTip()
        tipPopup = showTooltip(pAnchor, pTip)
    }

    /**
     * Maps each UI command from the slots view model to view and scene work; commands of other
     * types fall through without effect.
     */
    protected open fun handleGameEvent(event: GameViewModel.UiCommand) {
        when (event) {
            is SlotsEvent.FlagEvent -> setWinInfoVisible(event.flag)
            is SlotsEvent.NoopEvent -> {
                // Stops and refreshes the game sounds, ends celebrations and completes the round.
                val soundPackage = getGameModelView()
                if (soundPackage != null) {
                    soundPackage.stopAll()
                    soundPackage.onRefresh()
                }
                stopAllCelebrations()
                onRoundComplete()
            }
            is SlotsEvent.AutoPlayEvent -> {
                val soundPackage = getGameModelView()
                if (soundPackage != null) {
                    soundPackage.stopAll()
                    soundPackage.onRefresh()
                }
                stopAllCelebrations()
                onRoundComplete()
                // Does the same as NoopEvent, turns off the auto-start pulse when auto is active,
                // and then asks the scene to finish the round.
                if (isAutoStartActive()) {
                    gameControlViewHolder?.setAutoStartPulse(false)
                }
                finishRound()
            }
            is SlotsEvent.PlaceBetEvent -> {
                // The win panel is hidden before the game is requested with the pending bet, then
                // the view model is told the spin started.
                hideWinPanel()
                slotsViewModel.requestGame(event.pendingBet)
                slotsViewModel.onSpinStart()
            }
            is SlotsEvent.ExitEvent -> {
                val soundPackage = getGameModelView()
                if (soundPackage != null) {
                    soundPackage.stopAll()
                    soundPackage.onRefresh()
                }
                // Differs from NoopEvent by telling the scene the round closed before the
                // celebrations stop.
                sceneViewModel.handleEvent(RoundClosedEvent)
                stopAllCelebrations()
                onRoundComplete()
            }
            is SlotsEvent.CreditStopDone -> {
                sceneViewModel.handleEvent(RoundClosedEvent)
                stopAllCelebrations()
                onWinCollected()
            }
            is SlotsEvent.SymbolsGameInfoEvent -> sceneViewModel.handleEvent(ReelSymbolsEvent(event.symbolsGameInfo))
            is SlotsEvent.BetEvent -> gameControlViewHolder?.setBet(event.bet)
            is SlotsEvent.SpinEvent -> {
                soundGroup?.playAutoStart()
                startSpin()
            }
            // An accepted start of the table's round: its spin request, for the table as startSpin sends it
            // (the states' events carry the game code or the bet).
            is SlotsEvent.TimeoutEvent -> slotsViewModel.requestSpin(gameModel.getGameCode())
            is SlotsEvent.CreditSpinDone -> {
                // The panel is locked and auto start disabled; ClearModelEvent later enables them
                // again.
                lockControls()
                sceneViewModel.handleEvent(SpinStartedEvent(true, event.spinDoneData))
                gameControlViewHolder?.getAutoStartStop()?.setDisabled(true)
            }
            is SlotsEvent.CreditEvent -> {
                // Hides the panel, requests the game with the amount, stops celebrations and
                // starts a spin with its sound.
                hideWinPanel()
                slotsViewModel.requestGame(event.amount)
                stopAllCelebrations()
                soundGroup?.playAutoStart()
                startSpin()
            }
            is SlotsEvent.SpinResultEvent -> onSpinDone(event.position, event.isWinLine, event.hasWaitingLines, event.spinDoneData)
            is SlotsEvent.SpinDoneEvent ->
                sceneViewModel.handleEvent(SpinDoneEvent(spinDoneData = event.spinDoneData, fromFreeSpin = true))
            is SlotsEvent.MultiplierEvent -> {
                // Sets the bet, then rechecks cash, ticks the HUD and updates the tippet hint.
                gameControlViewHolder?.setBet(event.value)
                checkCashInGame()
                onHudRoundStart()
                updateTippetVisible()
            }
            is SlotsEvent.DoneEvent -> {
                // The view model gets the pending win; the prize view re-shows its own value only
                // when that value is positive.
                hideHudController()
                slotsViewModel.onWinUpdate(event.pendingWin)
                val view = payInPrizeView
                if (view != null && view.getWinValue() > 0L) {
                    view.updateWin(view.getWinValue())
                }
            }
            is SlotsEvent.ShowOutEvent -> {
                // The scene is reset for the end of the bonus, and the pulse is cleared only for a
                // bonus round.
                sceneViewModel.handleEvent(BonusEndedEvent)
                if (event.isBonusRound) {
                    gameControlViewHolder?.setAutoStartPulse(false)
                }
                slotsViewModel.onBonusEnd()
            }
            is SlotsEvent.WinLinesEvent -> onWinLinesReceived(event.bigWin, event.bigStack, event.bigStackShown, event.freeSpin,
                event.winAmount, event.winLines.filterNotNull().toTypedArray(), arrayOf(), event.freeSpins, event.bonus, event.isStrip)
            is SlotsEvent.BonusEvent -> showBigWinOrJackpot(event.amount, event.started, false, event.playSound)
            is SlotsEvent.FreeSpinWinEvent -> {
                setWinInfoVisible(event.active)
                if (event.amount > 0L) {
                    showWinPanel()
                }
                payInPrizeView?.updateWin(event.amount)
            }
            is SlotsEvent.IdleEvent -> checkAutoStart()
            is SlotsEvent.CreditStopEvent -> onWinCollected()
            is SlotsEvent.EnableEvent -> {
                // The status sent is 1 when the event disables and 0 when it enables.
                val model = gameModel
                if (model != null) {
                    slotsViewModel.requestSetStatus2(model.getGameCode(), if (!event.enabled) 1.toShort() else 0.toShort())
                }
            }
            is SlotsEvent.StartDrawEvent -> {
                setWinInfoVisible(false)
                showWinPanel()
                payInPrizeView?.updateWin(event.bet)
                showBigWinCards(event.bet, event.drawCards, event.isGamble, event.winAmount, event.isAuto)
            }
            is SlotsEvent.WaitEvent -> {
                // The win shows 0 and the controls lock; 1000 ms later the HUD animation stops,
                // the controls unlock and the round finishes.
                payInPrizeView?.updateWin(0L)
                lockControls()
                UiThread.postDelayed({
                    hideHudController()
                    unlockControls()
                    finishRound()
                }, 1000L)
            }
            is SlotsEvent.SymbolSelectEvent -> {
                if (gameModel != null) {
                    // The scene's callback may arrive off the UI thread, so the finish is posted
                    // to the UI thread, and dropped if the activity is gone.
                    sceneViewModel.handleEvent(MiniGameEvent(event.symbol, object : SceneCallback {
                        override fun onEvent() {
                            activity?.runOnUiThread { slotsViewModel.onMiniGameFinished() }
                        }
                    }))
                }
            }
            is SlotsEvent.ResultEvent -> {
                // The prize view and the scene get the amount; the scene event carries the
                // multiplier and the toast flag and reports back on the UI thread.
                payInPrizeView?.updateWin(event.amount)
                sceneViewModel.handleEvent(WinAmountEvent(event.amount, gameModel.totalCash))
                sceneViewModel.handleEvent(ZenviTraEvent(event.amount, event.multiplier, event.showToast,
                    object : SceneCallback {
                        override fun onEvent() {
                            activity?.runOnUiThread { slotsViewModel.onZenviTraFinished() }
                        }
                    }))
            }
            is SlotsEvent.RefreshEvent -> checkCashInGame()
            is SlotsEvent.StopEvent -> stopAllCelebrations()
            is SlotsEvent.ClearModelEvent -> {
                // Closes the round in the scene and view model, then re-enables the panel. Auto
                // start is re-enabled only if auto play is off, and the auto-start hide is
                // rechecked.
                sceneViewModel.handleEvent(RoundFinishedEvent)
                checkCashInGame()
                slotsViewModel.onRoundFinished()
                hideWinPanel()
                val holder = gameControlViewHolder
                if (holder != null) {
                    holder.setPanelEnabled(true)
                    if (!isAutoStartActive()) {
                        holder.getAutoStartStop()?.setDisabled(false)
                    }
                    checkAutoStart()
                }
                onHudRoundEnd()
            }
            is SlotsEvent.TickEvent -> getGameModelView()?.playAutoStart()
            is SlotsEvent.FrameEvent -> {
                // The buffer is rewound so the copy starts at its first byte. ARGB_8888 uses 4
                // bytes per pixel, so a 320 by 180 frame reads 230400 bytes; the unblurred bitmap
                // is recycled after the blur.
                event.byteBuffer.rewind()
                val bitmap = Bitmap.createBitmap(event.frameWidth, event.frameHeight, Bitmap.Config.ARGB_8888)
                bitmap.copyPixelsFromBuffer(event.byteBuffer)
                rootView?.background = BitmapDrawable(requireContext().resources,
                    LocalizationUtils.blurBitmap(requireContext(), bitmap))
                bitmap.recycle()
            }
        }
    }

    protected fun setAutoStartControlEnabled(enabled: Boolean) {
        gameControlViewHolder?.getAutoStartStop()?.setEnabled(enabled)
    }

    /**
     * Readiness is set on the UI thread, so markGameReadyPublic and its start never run on the
     * scene's thread.
     */
    override fun onSceneFinished() {
        UiThread.run { markGameReadyPublic() }
    }

    protected fun setSpinActive(active: Boolean) {
        gameControlViewHolder?.setSpinActive(active)
    }

    override fun onLayoutChanged() {}

    protected open fun hideControlLayout() {
        controlLayout?.let { makeInvisible(it) }
    }

    /**
     * Enabled maps to not disabled; this differs from setAutoStartControlEnabled, which sets the
     * view's enabled flag.
     */
    protected open fun setAutoStartEnabled(enabled: Boolean) {
        gameControlViewHolder?.getAutoStartStop()?.setDisabled(!enabled)
    }

    /**
     * After the scene's finish animation, the prize view, the view model and the tippet hint are
     * refreshed on the UI thread.
     */
    protected open fun finishRound() {
        sceneViewModel.handleEvent(FinishRoundEvent(object : SceneCallback {
            override fun onEvent() {
                activity?.runOnUiThread {
                    payInPrizeView?.refresh()
                    slotsViewModel.onRoundFinishedShown()
                    updateTippetVisible()
                }
            }
        }))
    }

    /**
     * Called from onStart; the start runs here only if the scene was ready first and no start has
     * run yet.
     */
    open fun markViewReady() {
        viewReady = true
        if (!startPending && gameReady) {
            startCelebrationIfReady()
        }
    }

    override fun onAutoPlayStopped() {}

    protected fun hideBetPanel() {
        gameControlViewHolder?.updateHamburgerAndBet()
    }

    override fun onOrientationUpdated() {
        winAnimator?.updateLayout(isPortrait(), isChatOpened())
    }

    override fun resetControls() {
        gameControlViewHolder?.resetBet()
    }

    /**
     * The mirror of markViewReady: the start runs here only if the view was ready first.
     */
    open fun markGameReadyPublic() {
        gameReady = true
        if (!startPending && viewReady) {
            startCelebrationIfReady()
        }
    }

    override fun onRoundComplete() {}

    /**
     * The balance shows 0, auto play is reset to its play state and the chat is cleared.
     */
    override fun onUserLoggedOut() {
        super.onUserLoggedOut()
        setBalance(0L)
        setAutoStartActive(false)
        gameControlViewHolder?.resetAutoStartToPlay()
        chatContainer?.clearChatFragment()
    }

    /**
     * Shows the hamburger and hides the panel only when the control holder exists; the bet panel
     * visibility is always re-evaluated.
     */
    protected fun closeWinPanel() {
        val holder = gameControlViewHolder
        if (holder != null) {
            holder.showHamburgerAndBet()
            winPanelContainer?.let { makeGone(it) }
        }
        updateBetPanelVisibility()
    }

    /**
     * The room name falls back to empty text when the manager has no room.
     */
    open fun updateGameInfo() {
        val holder = winAnimator
        if (holder != null) {
            holder.setGameKey(gameModel.getStatusText())
            holder.setRoomName(gameManager.getGameRoom()?.getName() ?: "")
        }
    }

    /**
     * Handles five command codes locally and passes every other code to the superclass.
     */
    override fun onCommand(code: Int) {
        when (code) {
            6 -> winAnimator?.refresh(gameModel.totalCash, gameModel.getPaidAmount())
            13 -> {
                // Setting firstUpdate makes the next ready status put the table's bet back on the
                // control after the reconnect.
                firstUpdate = true
                onReconnected()
            }
            74 -> {
                // Balance, cash checks and the tippet hint are refreshed together.
                refreshBalance()
                checkCashInGame()
                updateTippetVisible()
            }
            111 -> {
                // The top bar balance is set to 0 and the auto payout message shown.
                winAnimator?.setBalance(0L)
                DialogManager.getInstance().showMessage(activity, "auto_payout_info")
            }
            674 -> updateGamesBadge()
            else -> super.onCommand(code)
        }
    }

    /**
     * The bet control gets the user, the model and this listener, and refreshBet then uses the
     * user's level for the default bet.
     */
    protected open fun bindUser(user: PlayerState) {
        gameControlViewHolder?.bindBetControl(user, gameModel, this)
        refreshBet()
    }

    protected open fun setBalance(balance: Long) {
        winAnimator?.setBalance(balance)
    }

    override fun onChatToggle(force: Boolean) {
        chatContainer?.refreshPlayers()
    }

    /**
     * commitAllowingStateLoss lets the hide commit even after the state was saved, at the cost of
     * that change not being restored.
     */
    override fun hideFragment() {
        setAutoStartActive(false)
        hideTip()
        viewModel.onPaused()
        val transaction = parentFragmentManager.beginTransaction()
        transaction.hide(this)
        transaction.commitAllowingStateLoss()
    }

    /**
     * The factory may return null for a room, leaving no top holder. The club logo is required in
     * the layout, and tapping it dispatches a return to the lobby.
     */
    protected open fun initGameTopView() {
        val holder = GameViewFactory.createTopViewHolder(root, gameManager.getGameRoom())
        winAnimator = holder
        holder?.setGameModel(gameModel)
        val control = findViewById(R.id.clubLogo) as ImageControl
        control.setImage("images/lb_club_logo_back.png")
        control.setOnClickListener {
            Analytics.track(AnalyticsEvent("game_lobbyicon"))
            NotificationCenter.dispatch(NotificationCenter.NotificationType.BACK_TO_LOBBY)
        }
    }

    /**
     * Shows the total cash without any pending win.
     */
    protected open fun refreshBalance() {
        setBalance(gameModel.totalCash)
        refreshFreeSpinsInfo()
    }

    override fun onSceneViewAttached(view: View?) {
        super.onSceneViewAttached(view)
        celebrationState?.onComplete()
    }

    /**
     * Shows the cash with the pending win added, for example 1000 plus 250 shows 1250.
     */
    protected open fun refreshBalanceWithWin() {
        setBalance(gameModel.totalCash + gameModel.getWinAmount())
        refreshFreeSpinsInfo()
    }

    override fun onHamburgerClick() {
        // Toggles the drawer: closes it when open, reopens it otherwise.
        getSideMenuLayout()?.let { if (it.isDrawerOpen()) it.closeMenu() else it.reopenDrawer() }
        Analytics.logEvent("menu_open_button")
    }

    override fun onReconnect(connected: Boolean) {
        super.onReconnect(connected)
        setStopActive(false)
    }

    /**
     * The listeners are set right after initGameView, so they apply to whatever holder that method
     * created.
     */
    protected open fun initControlContent() {
        initGameView(findViewById(R.id.gameControlContent) as ViewGroup)
        gameControlViewHolder?.setViewListener(this)
        gameControlViewHolder?.setAutoStartStopListener(this)
    }

    /**
     * Turns the control bar's transfer button on or off.
     */
    protected fun setMaxBetEnabled(enabled: Boolean) {
        gameControlViewHolder?.getTransferButton()?.isEnabled = enabled
    }

    /** A win's controls: collect and gamble shown in the start's place, or hidden again. */
    protected fun setWinButtonsEnabled(enabled: Boolean) {
        // Enabling shows the transfer and risk buttons; disabling calls enableTransferAndRisk.
        gameControlViewHolder?.let { if (enabled) it.updateTransferAndRisk(true) else it.enableTransferAndRisk() }
    }

    override fun onPayInChanged() {
        payInPrizeView?.refresh()
    }

    /**
     * The top bar is invisible in landscape and shows the player again in portrait. The win panel
     * moves to the new container, and the cash and tippet state are rechecked for the new layout.
     */
    override fun onOrientationChanged(view: View?, portrait: Boolean) {
        super.onOrientationChanged(view, portrait)
        hideTip()
        gameControlViewHolder?.let { if (!isBackgroundMode() && shouldShowBetPanel()) it.showHamburgerAndBet() else it.updateHamburgerAndBet() }
        val holder = winAnimator
        if (holder != null) {
            holder.getView().visibility = if (!isPortrait()) View.INVISIBLE else View.VISIBLE
            currentUser?.let { holder.getUserView().showPlayer(it) }
        }
        moveWinPanel()
        checkCashInGame()
        updateTippetVisible()
    }

    /**
     * The cast is nullable, so layouts without this view leave controlLayout null and
     * isControlsShown false.
     */
    protected open fun initConstraintLayout() {
        controlLayout = findViewById(R.id.controlLayout) as ConstraintLayout?
    }

    protected fun setBetControlEnabled(enabled: Boolean) {
        gameControlViewHolder?.setBetEnabled(enabled)
    }

    override fun showFragment() {
        // onFragmentShow runs only after the show has committed.
        viewModel.onResume()
        updateGamesBadge()
        val transaction = parentFragmentManager.beginTransaction()
        transaction.show(this)
        transaction.runOnCommit { onFragmentShow() }
        transaction.commitAllowingStateLoss()
    }

    protected open fun onSoundPackageLoaded(pSoundPackage: SoundGroup) {
    }

    /**
     * A null scene means no scene host, listener or loading, so scene-dependent calls become
     * no-ops.
     */
    protected open fun initGameScene() {
        Logger.v("%s.initGameScene", javaClass.name)
        val scene = createGameController()
        celebrationState = scene
        // A screen without a scene gets no GL surface.
        if (scene != null) {
            val host = (requireGameActivity() as GameActivity).getSceneHost()
            sceneHost = host
            host.bindListener(this)
            host.loadScene(scene)
        }
    }

    protected fun setStopActive(active: Boolean) {
        gameControlViewHolder?.getAutoStartStop()?.setStopActive(active)
    }

    /**
     * The activity's ViewModelProvider returns an existing SlotsPresenter if the activity already
     * has one, and the factory only builds the first. Without a game model the view model is not
     * set here.
     */
    protected open fun initViewModel() {
        if (gameManager.getGameModel() != null) {
            val factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return SlotsGameViewModel(errorHandler, getGamesRepository()) as T
                }
            }
            viewModel = ViewModelProvider(requireActivity(), factory)[SlotsGameViewModel::class.java]
        }
    }

    /**
     * Enables or disables the auto start/stop view itself.
     */
    override fun setSpinEnabled(enabled: Boolean) {
        gameControlViewHolder?.getAutoStartStop()?.isEnabled = enabled
    }

    override fun getDefaultScale(): Float {
        return 0.55f
    }

    /**
     * Plays the transfer sound, pushes the model's win to the prize view and the view model, stops
     * celebrations and calls the action hook.
     */
    override fun onWinCollected() {
        getGameModelView()?.playWinTransfer()
        val model = gameModel
        if (model != null) {
            payInPrizeView?.updateWin(model.getWinAmount())
            slotsViewModel.onWinUpdate(model.getWinAmount())
        }
        stopAllCelebrations()
        onActionDone()
    }

    /**
     * A bet whose level is legend gets fixed text; any other level gets the formatted bet and the
     * points of its level.
     */
    override fun onInactiveBetClicked(pAnchor: View) {
        val betControl = gameControlViewHolder?.getBetControl()
        if (betControl != null) {
            val betInfo = BetLevel.fromPoints(betControl.getBet())
            val text = if (betInfo.isLegend()) {
                LocalizationUtils.get("inactive_legend_bet_info")
            } else {
                LocalizationUtils.format("inactive_bet_info", ValueFormat.formatInteger(betControl.getBet()),
                    betInfo.getPoints())
            }
            showTip(pAnchor, text)
        }
    }

    /**
     * The empty click listener makes the tippet consume taps that would otherwise reach views
     * behind it.
     */
    protected open fun initTippet() {
        val tippet = findViewById(R.id.payInTippet) as PayInTippet?
        payInTippet = tippet
        tippet?.setListener(object : PayInTippetListener {
            override fun onPayInTippet() {
                openPayInMenu()
            }
        })
        payInTippet?.setOnClickListener { }
    }

    protected fun setExtraEnabled(enabled: Boolean) {
        gameControlViewHolder?.setDrawButtonsDisabled(!enabled)
    }

    /**
     * The view model sees every notification while the fragment is shown; the screen's own
     * handling runs even while hidden.
     */
    override fun onNotification(type: NotificationCenter.NotificationType?, vararg pParams: Any?) {
        if (!isHidden) {
            viewModel.onNotification(type, *pParams)
        }
        when (type) {
            // The first parameter must be the link text.
            NotificationCenter.NotificationType.URI_ACTION -> handleLowerBetLink(pParams[0] as String)
            // The celebration length comes from the sound group, or 0 without one; bigWinPending
            // lets the later stop offer the support dialog.
            NotificationCenter.NotificationType.START_BIGWIN_CELEBRATION -> if (pParams.isNotEmpty()) {
                currentUser?.clearBetsTimer()
                bigWinPending = true
                celebrationState?.showBigwinCelebration(pParams[0] as Long, soundGroup?.getWinBwDuration() ?: 0L)
            }
            NotificationCenter.NotificationType.START_JACKPOT_CELEBRATION -> if (pParams.isNotEmpty()) {
                celebrationState?.showJackpotCelebration(pParams[0] as Long, soundGroup?.getWinJackDuration() ?: 0L)
            }
            NotificationCenter.NotificationType.STOP_CELEBRATION -> stopAllCelebrations()
            NotificationCenter.NotificationType.GAME_VIEW_SETTINGS_CHANGED -> {
                currentUser?.let { setQuickSpin(it.isAnimated()) }
            }
            // The splash pauses and hides the scene, pauses the view model and resets auto play.
            NotificationCenter.NotificationType.GAME_SPLASH_SCREEN_SHOW -> {
                celebrationState?.pause2()
                hideCelebration()
                viewModel.onPaused()
                gameControlViewHolder?.resetAutoStartToPlay()
                gameControlViewHolder?.setAutoStartPulse(false)
            }
            else -> super.onNotification(type, *pParams)
        }
    }

    /**
     * Only the portrait container is kept as winPanelContainer, and it starts hidden.
     */
    protected open fun initWinPanel() {
        val group = findViewById(getWinPanelId(true)) as ViewGroup?
        winPanelContainer = group
        group?.let { makeGone(it) }
    }

    /**
     * The dialog sound plays only on a change from hidden to shown. The free-spin amount, pending
     * cash and a collapsed default bet are filled in before showing.
     */
    protected open fun setControlsVisible(visible: Boolean) {
        val view = controlLayout
        if (view != null) {
            if (visible) {
                if (!isControlsShown()) {
                    soundGroup?.openDialog()
                }
                view.findViewById<AmountTextView>(R.id.controlAmount).setAmount((gamesRepository.getFreeSpins(gameModel.getGid())?.spins ?: 0).toLong())
                view.findViewById<AmountTextView>(R.id.controlCash).setCash(gameModel.getPendingAmount())
                gameControlViewHolder?.let {
                    it.collapseBet()
                    it.setBet(getDefaultBet())
                }
            }
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The view model must exist before subscribeViewModels observes it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        // the view model is the activity's, kept from the last table: it follows this table's manager
        viewModel.switchGameManager()
                subscribeViewModels()
    }

    /**
     * Listeners are cleared and holders, the HUD controller and sounds released before super, so
     * no callback reaches a destroyed fragment.
     */
    override fun onDestroy() {
        payInPrizeView?.setOnPayInClickListener(null)
        payInTippet?.reset()
        payInTippet?.setOnClickListener(null)
        (celebrationState as? scene.Layer)?.dispose()
        winAnimator?.release()
        winAnimator = null
        gameControlViewHolder?.release()
        gameControlViewHolder = null
        hudController?.onDetach()
        hudController = null
        soundGroup?.stopAll()
        sceneHost = null
        super.onDestroy()
    }

    /**
     * Auto play returns to its play state; in free spins the view model's auto play is also turned
     * off.
     */
    override fun onPause() {
        viewModel.onPaused()
        gameControlViewHolder?.resetAutoStartToPlay()
        if (gameModel.isFreeSpinsMode()) {
            slotsViewModel.onAutoPlayChanged(false)
        }
        super.onPause()
        gameControlViewHolder?.setAutoStartPulse(false)
    }

    /**
     * A status that changed while paused is replayed, and the view model resumes only when the
     * screen is shown.
     */
    override fun onResume() {
        if (gameStatus != gameModel.getStatus()) {
            onGameStatus(gameModel.getStatus())
        }
        if (isShownOnScreen()) {
            viewModel.onResume()
        }
        super.onResume()
        onResumeGame()
        updateGamesBadge()
    }

    override fun onStart() {
        super.onStart()
        // This is where viewReady becomes true; the start may run now if the scene is already
        // ready.
        markViewReady()
    }

    protected fun isAutoStartActive(): Boolean {
        return gameControlViewHolder?.getAutoStartStop()?.isAutoActive() ?: false
    }

    /**
     * The scene draws the cards and reports back on the UI thread; the win amount event is sent
     * right after, without waiting.
     */
    protected open fun showBigWinCards(amount: Long, drawCards: CharArray, hold: Boolean, win: Long, confirmed: Boolean) {
        sceneViewModel.handleEvent(DrawCardsEvent(amount, drawCards, hold, object : SceneCallback {
            override fun onEvent() {
                activity?.runOnUiThread { slotsViewModel.onDrawCardsFinished() }
            }
        }))
        sceneViewModel.handleEvent(WinAmountEvent(amount, win))
    }

    protected open fun isControlsShown(): Boolean {
        val view = controlLayout
        return view != null && view.visibility == View.VISIBLE
    }

    protected open fun unlockControls() {
        gameControlViewHolder?.setPanelEnabled(true)
    }

    override fun hideWinPanel() {
        winPanelContainer?.let { makeGone(it) }
        gameControlViewHolder?.showHamburgerAndBet()
        updateBetPanelVisibility()
    }

    protected open fun isOverlayVisible(): Boolean {
        return false
    }

    protected open fun lockControls() {
        gameControlViewHolder?.setPanelEnabled(false)
    }

    override fun onTableClick() {
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, SubMenuType.TABLE)
    }

    /**
     * Audible means normal ringer mode, music volume above 0 and sounds enabled for the user; with
     * no user, sounds count as enabled.
     */
    protected fun isAudioAudible(): Boolean {
        val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val isRingerOn = (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL &&
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0)
        val isGameAudible = currentUser?.isSoundsEnabled() ?: true
        return isRingerOn && isGameAudible
    }

    protected open fun setWinInfoVisible(visible: Boolean) {
        gameControlViewHolder?.setRiskVisible(visible)
    }

    protected val isTournamentModeSupported: Boolean
        get() = if (getCurrentGameModel() is TournamentGameModel) {
            (getCurrentGameModel() as TournamentGameModel).tournamentState.isRunning
        } else false

    /**
     * The panel is shown only with a control holder, while the bet panel update runs either way.
     */
    protected fun showWinPanel() {
        val holder = gameControlViewHolder
        if (holder != null) {
            winPanelContainer?.let { makeVisible(it) }
            holder.updateHamburgerAndBet()
        }
        hideBetPanel()
    }

    /**
     * Ignored while hidden; otherwise the tip closes and the background view shows.
     */
    override fun onDeactivateGame() {
        if (!isHidden) {
            hideTip()
            rootView?.let { makeVisible(it) }
        }
    }

    fun isSpinEnabled(): Boolean {
        return gameControlViewHolder?.getAutoStartStop()?.isEnabled ?: false
    }

    /**
     * Shows the panel without the hideBetPanel step that showWinPanel adds.
     */
    protected open fun showWinPanelOnly() {
        winPanelContainer?.let { makeVisible(it) }
        gameControlViewHolder?.updateHamburgerAndBet()
    }

    protected open fun getDefaultBet(): Long {
        // Falls back to the first bet value when there is no user or bet level (no higher-bets
        // level: HIDDEN); a stored index is used only when it is inside ValidationPatterns.levelThresholds.
        var bet = currentUser?.getBetsThreshold()?.takeIf { it != BetLevel.HIDDEN }?.getThreshold() ?: ValidationPatterns.levelThresholds[0]
        // The stored index is read per game id; with no bonusConfig it is null and the level
        // default stays.
        val index = bonusConfig?.getBetId(gameManager.getGidEnum())
        // A stored index outside 0 until levelThresholds.size, for example one left from a longer
        // table, is ignored and the level default is kept.
        if (index != null && index >= 0 && index < ValidationPatterns.levelThresholds.size) {
            // For example, a stored index of 2 with five thresholds gives levelThresholds[2],
            // while index 7 keeps the level default.
            bet = ValidationPatterns.levelThresholds[index]
        }
        return bet
    }

    /**
     * Sets the free-spin count on the model and hides pay-in and the low-cash warning. The control
     * gets the count and total, the controls hide, the start sound plays and the counter
     * refreshes.
     */
    protected open fun startFreeSpins(count: Int, total: Int) {
        getCurrentGameModel()?.setFreeSpins(count.toLong())
        updatePayInState(false)
        updateTippetVisible()
        gameControlViewHolder?.setFreeSpinsBetAndRefresh(count, total)
        setControlsVisible(false)
        soundGroup?.playFsStart()
        payInPrizeView?.hidePayIn()
        setLowCashWarning(false)
        updateFreeSpinsCounter()
    }

    /**
     * Returning true here means the free-spin offer never shows and orientation changes never
     * force the bet panel, unless a subclass overrides it.
     */
    override fun isBackgroundMode(): Boolean {
        return true
    }

    open fun stopAutoPlay() {
        gameControlViewHolder?.stopAutoPlay()
    }

    /**
     * The HUD always gets the player's level. The spin itself starts only with the LIBGDX renderer
     * and a control holder: the panel and bet control are disabled around the scene event and the
     * spin request.
     */
    protected open fun startSpin() {
        val player = currentUser
        if (player != null) {
            hudController?.onSpinsUpdated(player.getLevel().toLong())
        }
        if (getRendererType() == RendererType.LIBGDX) {
            val holder = gameControlViewHolder
            if (holder != null) {
                holder.setPanelEnabled(false)
                sceneViewModel.handleEvent(SpinStartedEvent())
                slotsViewModel.requestSpin(gameModel.getGameCode())
                holder.getBetControl()?.isEnabled = false
            }
        }
    }

    override fun hidePayInTippet() {
        updatePayInState(false)
    }

    /**
     * The view model pauses for every sub menu except pay-in, pay-out, history, friends and
     * messages; onMenuOpened is sent for all of them.
     */
    override fun onSubMenuShown(pSubMenuFragment: SubMenuFragment) {
        super.onSubMenuShown(pSubMenuFragment)
        if (pSubMenuFragment !is PayInFragment && pSubMenuFragment !is PayOutFragment
            && pSubMenuFragment !is HistoryFragment && pSubMenuFragment !is FriendsFragment
            && pSubMenuFragment !is MessagesFragment) {
            viewModel.onPaused()
        }
        viewModel.onMenuOpened()
    }

    protected open fun hideHudController() {
        hudController?.onStopAnimation()
    }

    /**
     * Auto play, sounds and celebrations are stopped first. With a scene, the reset runs on the
     * game thread and onSceneReset is posted back; without one it runs at once. The HUD is
     * detached last.
     */
    override fun onLeaveGame() {
        setAutoStartActive(false)
        setStopActive(false)
        SoundManager.getInstance().withGroup(gameManager.getGid()) { group -> group.stopAll() }
        NotificationCenter.dispatch(NotificationCenter.NotificationType.STOP_CELEBRATION)
        if (celebrationState != null) {
            // The scene is reset on the game thread and onSceneReset is posted back to the UI
            // thread, where the screen may already have left; without a scene it is called right away.
            runOnGameThread {
                celebrationState?.resetEffects()
                UiThread.run { if (isAdded) onSceneReset() }
            }
        } else {
            onSceneReset()
        }
        hudController?.onDetach()
    }

    fun subscribeViewModels() {
        // Room events and UI commands are both observed with the fragment's lifecycle; null UI
        // commands are dropped.
        viewModel.getEvents().observe(this) { state -> onGameState(state) }
        viewModel.eventsState.observe(this) { event ->
            if (event != null) {
                handleGameEvent(event)
            }
        }
        sceneViewModel.getEvents().observe(this) { event ->
            // The scene reports itself loaded with Start (app.presenter.BaseGameFragment.onGameReady).
            if (event is SceneViewModel.Event.Start) {
                onSceneFinished()
            }
        }
    }

    // The game screen as the stack, the control bar and the tournament controller reach it.
    override fun getGameState(): Int = gameStatus.code

    override fun onUpdate() {
        updateGameInfo()
    }

    override fun onPrepare() {}

    override fun onReset() {
        resetControls()
    }

    override fun onRelease() {}

    /**
     * A round is running while the table is open and not completed.
     */
    override fun isGameRunning(): Boolean = !hasGameModelState()

    /** The screen is up (added, its view not destroyed), so its scene may call back into it: the
     *  isRunning of GalteVexScene.UpdateThreadHost, which the casino screens' listeners extend. */
    open fun isRunning(): Boolean = isAdded && view != null

    /** Runs the task on the game (update) thread: UpdateThreadHost's postToUpdateThread. */
    open fun postToUpdateThread(runnable: Runnable) = runOnGameThread(runnable)

    /**
     * Runs at once when both flags are set; otherwise the task waits as the single deferred
     * runnable.
     */
    override fun runWhenReady(runnable: Runnable) {
        if (viewReady && gameReady) runnable.run() else setCelebrationRunnable(runnable)
    }

    override fun getBottomBar(): GameModel = gameModel

    override fun onTransferClick() {
        onActionDone()
    }

    override fun onRiskClick() {}

    override fun onFreeSpinsClick() {
        onFreeSpinsOfferCheck()
    }

    override fun onBetControlReady(betControl: BetControl) {}

    override fun onTournamentStarting() {
        lockControls()
    }

    override fun onTournamentRunning() {
        unlockControls()
    }

    override fun onTournamentEnding() {
        stopAutoPlay()
    }

    override fun onTournamentEnded() {
        lockControls()
    }

    /**
     * Being out of spins disables the auto start/stop view.
     */
    override fun setOutOfSpins(outOfSpins: Boolean) {
        setSpinEnabled(!outOfSpins)
    }

    // The hooks of the game screens.
    protected open fun onResumeGame() {}

    open fun refreshGameState() {}

    open fun onStopAll() {}

    protected open fun onGameStop() {}

    open fun onFragmentShow() {}

    protected open fun onExpandHook() {}

    open fun onActionDone() {}

    protected open fun notifyGameSpin() {}

    open fun onBalanceUpdated(balance: Long) {
        setBalance(balance)
    }

    /**
     * initControlContent calls this with the control container and then registers listeners on
     * gameControlViewHolder.
     */
    abstract fun initGameView(container: ViewGroup)

    /**
     * A null return gives a screen without scene or scene host.
     */
    abstract fun createGameController(): GameScene?

    open fun onSceneReset() = onStopAll()

    /**
     * A null return leaves payInPrizeView null, and its null-guarded updates are skipped.
     */
    abstract fun createWinView(): PayInPrizeView?

    protected abstract fun onGameStatusChanged(pStatus: Char)

    /**
     * The group whose stopAll, onRefresh, playAutoStart and playWinTransfer the round handling
     * calls.
     */
    protected abstract fun getGameModelView(): SoundGroup?
}
