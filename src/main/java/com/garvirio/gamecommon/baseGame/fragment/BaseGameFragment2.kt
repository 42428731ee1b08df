package com.garvirio.gamecommon.baseGame.fragment

import analytics.Analytics2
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
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment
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
import com.garvirio.gamecommon.baseGame.managers.SupportContactHelper
import com.garvirio.gamecommon.baseGame.managers.SupportContactManager
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import com.garvirio.gamecommon.util.NotificationCenter
import common.AnimationUtils
import app.player.PlayerState
import app.player.UiThread
import app.player.ValueFormat
import constants.Enums.BetLevel
import app.countries.EnumRegistry.ErrorCode
import constants.Enums.GameId
import constants.Enums.RendererType
import constants.Enums.SubMenuType
import core.GameConfig
import core.GameCore
import com.garvirio.game.R
import app.prefs.PreferenceStore
import data.Scatter
import app.spin.SpinDoneData
import app.dialogs.BaseDialog
import app.dialogs.DialogManager
import dialogs.GiftDialog
import dialogs.SupportContactDialog
import errorreport.ErrorHandler
import gameviewmodel.GameHudController
import gameviewmodel.GameViewModel
import gameviewmodel.SlotsGameViewModel
import gameviewmodel.SlotsGameViewModel.SlotsEvent
import holders.GameControlListener
import holders.GameOverlayViewHolder
import app.tournament.GameTopViewHolder
import hud.HudListener
import app.timing.PayInFragment.GameModel
import models.GameViewFactory
import models.TournamentGameModel
import network.Request
import network.RequestListener
import render.GameScene
import render.SceneCallback
import app.filter.GamesRepository
import repository.WinLine
import scene.SceneHost
import app.presenter.BigWinEvent
import sceneevents.BonusEndedEvent
import sceneevents.ZenviTraEvent
import app.presenter.DrawCardsEvent
import sceneevents.FinishRoundEvent
import sceneevents.HideCelebrationEvent
import sceneevents.JackpotWinEvent
import sceneevents.MiniGameEvent
import sceneevents.ReelSymbolsEvent
import sceneevents.RoundClosedEvent
import sceneevents.RoundFinishedEvent
import sceneevents.SceneEvent
import app.presenter.SceneViewModel
import sceneevents.SpinDoneEvent
import sceneevents.SpinStartedEvent
import sceneevents.StopCelebrationEvent
import sceneevents.WinAmountEvent
import app.slots.ui.WinLinesEvent
import social.FriendsFragment
import social.MessagesFragment
import app.sound.SoundGroup
import app.sound.SoundManager
import ui.ViewUtils
import util.BetValues
import app.util.LocalizationUtils
import app.util.Logger

abstract class BaseGameFragment2 : BaseGameFragment(), SceneHost.Listener, BetControl.Listener,
    AutoStartStopControl.Listener, GameControlListener, HudListener {
    protected var currentUser: PlayerState? = null
    protected var bonusConfig: PreferenceStore? = null
    protected var authViewModel: AuthViewModel? = null
    protected var payInTippet: PayInTippet? = null
    private var controlLayout: ConstraintLayout? = null
    protected var winPanelContainer: ViewGroup? = null
    protected var rootView: View? = null
    protected var payInTippetVisible = false

    // the game only starts once both the view and the scene are ready
    @Volatile
    protected var viewReady = false

    @Volatile
    protected var gameReady = false

    @Volatile
    protected var startPending = false
    private var gameStatus = 0.toChar()
    private var winAnimator: GameTopViewHolder? = null
    private var overlayViewHolder: GameOverlayViewHolder? = null
    private var celebrationRunnable: Runnable? = null
    private var sceneHost: SceneHost? = null
    private var celebrationState: GameScene? = null
    private var payInPrizeView: PayInPrizeView? = null
    private var hudController: GameHudController? = null
    private var bigWinPending = false

    @Volatile
    protected var firstUpdate = true
    private var gamesRepository: GamesRepository = GameCore.getInstance().getGamesRepository()
    private val hideRunnable = Runnable { hideGameMenu() }

    init {
        soundGroup = SoundManager.getInstance().getGroup(gameManager.getGid())
    }

    private fun handleLowerBetLink(link: String) {
        val lowerTheBet = "lower_the_bet".equals(link, ignoreCase = true)
        if (lowerTheBet) {
            stopAutoPlay()
            Analytics2.log("link_decrease_bet")
        }
    }

    private fun onGameState(state: GameViewModel.State?) {
        if (state is GameViewModel.State.GameConnected) {
            Analytics2.track(AnalyticsEvent("game_connected"))
            gameModel = gameManager.getGameModel()
            updateGameInfo()
            soundGroup = SoundManager.getInstance().getGroup(gameManager.getGid())?.also {
                onSoundPackageChanged(it)
            }
        } else if (state is GameViewModel.State.UsersChanged || state == GameViewModel.State.UsersCleared) {
            chatContainer?.refreshUsers()
        } else if (state is GameViewModel.State.GameModelChanged) {
            onGameModelChanged(gameModel)
            winAnimator?.update(gameModel.getBalance(), gameModel.getBet(), false)
            slotsViewModel.onGameModelReloaded()
        } else if (state is GameViewModel.State.GameUpdated) {
            onGameStatus(gameModel.getStatus())
            // Balance is refreshed here only without a pending win; a win updates the balance
            // through the win animation instead.
            if (gameModel.getWinAmount() <= 0L) {
                refreshBalance()
            }
        } else if (state is GameViewModel.State.UserChanged || state == GameViewModel.State.UserRefreshed) {
            onUserUpdated(currentUser)
            refreshBet()
        } else if (state is GameViewModel.State.ChatVisibilityChanged) {
            val visible = state.visible
            val expanded = chatContainer.isExpanded()
            if (!visible) {
                chatContainer.collapse()
            } else if (expanded) {
                chatContainer.expand()
            }
            if (state.soundRule(isVisible, !isPortrait(), chatContainer.isOpened(), chatContainer.isExpanded())) {
                soundGroup?.playMessageSound()
            }
        } else if (state is GameViewModel.State.FreeSpinsStarted) {
            startFreeSpins(state.count, state.total)
        } else if (state is GameViewModel.State.FreeSpinsUpdated) {
            updateFreeSpinsCounter()
            if (state.highlight) {
                highlightFreeSpins()
            }
        } else if (state is GameViewModel.State.AdminCalled) {
            DialogManager.getInstance().showMessage(requireActivity(), "call_admin_succed")
        } else if (state is GameViewModel.State.AdminMessage) {
            chatContainer?.onAdminCalled()
        } else if (state is GameViewModel.State.PlayerJoined) {
            soundGroup?.playJoin()
        } else if (state is GameViewModel.State.PlayerLeft) {
            soundGroup?.playLeave()
        } else if (state is GameViewModel.State.SceneDisabled) {
            celebrationState?.setActive(false)
        } else if (state is GameViewModel.State.GamesUpdated) {
            updateGamesBadge()
        }
    }

    private fun hasGameModelState(): Boolean {
        return gameModel.isCompleted() || !gameModel.isOpen()
    }

    private fun recreateHudController() {
        // The old controller is always released; a new one is made only when both the top view and
        // control holders exist, otherwise the field keeps the released instance.
        hudController?.release()
        if (winAnimator != null && gameControlViewHolder != null) {
            hudController = GameViewFactory.createHudController(gameManager, winAnimator!!,
                gameControlViewHolder!!, overlayViewHolder, this)
        }
    }

    private fun openPayInMenu() {
        if (viewModel.isPayInAllowed()) {
            getSideMenuLayout()?.openSubMenu(false, SubMenuType.PAY_IN)
        }
    }

    private fun onAuthStateChanged(state: AuthViewModel.AuthState?) {
        viewModel.onAuthState(state)
        if (state is AuthViewModel.AuthState.Loaded) {
            val user = state.user
            currentUser = user
            if (user != null) {
                bonusConfig = GameCore.getInstance().getUserSettings(user.getId())
                onUserUpdated(user)
                bindUser(user)
            }
        } else if (state is AuthViewModel.AuthState.LoggedOut) {
            onUserLoggedOut()
            updatePayInTippet(true)
        } else if (state is AuthViewModel.AuthState.Refresh) {
            onUserUpdated(currentUser)
            chatContainer?.refreshUsers()
        } else if (state is AuthViewModel.AuthState.Updated) {
            val user = state.user
            currentUser = user
            if (user != null) {
                bonusConfig = GameCore.getInstance().getUserSettings(user.getId())
                onUserUpdated(user)
                bindUser(user)
            }
        }
    }

    private fun getRendererType(): RendererType {
        return celebrationState?.getRendererType() ?: RendererType.LIBGDX
    }

    private fun startCelebrationIfReady() {
        // Set before anything is posted so a second readiness call arriving while these runnables
        // are queued does not start the game twice.
        startPending = true
        // With no activity attached nothing is posted, but startPending stays true, so this start
        // is not retried by the other readiness flag.
        if (activity != null) {
            // Re-applies the status cached before both flags were true; onGameStatus ignores
            // statuses while either flag is false, so without this replay the first status would
            // be lost.
            UiThread.run { onGameStatus(gameModel.getStatus()) }
            // The celebration runnable is consumed once: it is posted and cleared, so a later call
            // to startCelebrationIfReady runs it again only if setCelebrationRunnable stored a new
            // one.
            val runnable = celebrationRunnable
            if (runnable != null) {
                UiThread.run(runnable)
                celebrationRunnable = null
            }
        }
    }

    // asks for support contact after a big win if the user allows it
    private fun showSupportContactDialog() {
        val user = currentUser
        if (user != null && user.isSupportContactEnabled()) {
            val activity = activity
            if (activity != null) {
                val manager = SupportContactManager(requireActivity(), errorHandler)
                val gameSharedPreferences = GameConfig.getInstance().getGameSharedPreferences()
                if (SupportContactHelper.shouldShowDialog(manager, gameSharedPreferences)) {
                    DialogManager.getInstance().showSupportContactDialog(activity, GameId.LOBBY,
                        object : SupportContactDialog.Listener {
                            override fun onDontShowAgainChanged(checked: Boolean) {
                                SupportContactHelper.setDontShowAgain(manager, gameSharedPreferences, checked)
                            }

                            override fun onDismissed() {
                                SupportContactHelper.onDialogDismissed(manager, gameSharedPreferences)
                            }

                            override fun onSend(category: Int, message: String) {
                                SupportContactHelper.sendRequest(manager, accountsManager.getUser(), category,
                                    message, getString(R.string.app_name), object : RequestListener {
                                        override fun onResponseError(request: Request?, code: Int) {
                                            Logger.e("onResponseError => %s %s", request!!.getUrl(), code)
                                            errorHandler.report(ErrorCode.SUPPORT_CONTACT_REQUEST_ERROR,
                                                String.format("errorCode:%s", code))
                                        }

                                        override fun onResponse(request: Request?) {
                                            SupportContactHelper.onRequestSent(manager, gameSharedPreferences)
                                            DialogManager.getInstance().showSupportRequestSent(activity,
                                                accountsManager.getUser().getEmail(), object : BaseDialog.Listener {
                                                    override fun onConfirm() {
                                                        Logger.i("onResponse => %s", request!!.getUrl())
                                                    }

                                                    override fun onDismiss() {}
                                                })
                                        }
                                    })
                            }
                        })
                }
            }
        }
    }

    private fun updateGameModelSoundPackage() {
        if (gameModel.isPracticeMode()) {
            gameControlViewHolder?.restoreBet(gameModel.getBet())
        }
    }

    private fun initOverlayLayout() {
        val holder = GameViewFactory.createOverlayViewHolder(requireContext(),
            findViewById(R.id.gameOverlayLayout) as ViewGroup, gameManager.getGameRoom())
        overlayViewHolder = holder
        holder?.setGameModel(gameModel)
    }

    private fun showBigWinOrJackpot(amount: Long, showWinInfo: Boolean, isJackpot: Boolean,
                                    showPanel: Boolean, hasScatters: Boolean = false) {
        getSoundPackage()?.stop()
        payInPrizeView?.updateWin(amount)
        val event: SceneEvent
        if (isJackpot) {
            event = JackpotWinEvent(amount)
        } else {
            // Only plain big wins set this flag; a jackpot never leads to the support contact
            // dialog when celebrations stop.
            bigWinPending = true
            currentUser?.clearBets()
            event = BigWinEvent(amount)
        }
        sceneViewModel.send(event)
        // With three or more scatters, or with showPanel false, the win info visibility is left as
        // it was.
        if (!hasScatters && showPanel) {
            setWinInfoVisible(showWinInfo)
        }
        gameControlViewHolder?.setStartHighlighted(false)
    }

    private fun initPayInPrizeView() {
        val view = createPayInPrizeView()
        payInPrizeView = view
        view?.setOnPayInClickListener { openPayInMenu() }
        (findViewById(getWinPanelId(isPortrait())) as ViewGroup).addView(payInPrizeView)
        payInPrizeView?.init()
        payInPrizeView?.setCurrency(gameModel.getCurrency())
    }

    private fun highlightFreeSpins() {
        gameControlViewHolder?.highlightFreeSpins()
    }

    private fun hideCelebration() {
        celebrationState?.hideCelebration()
        sceneViewModel.send(HideCelebrationEvent)
    }

    private fun stopAllCelebrations() {
        celebrationState?.stopCelebration()
        sceneViewModel.send(StopCelebrationEvent)
        // The flag is cleared before the dialog is shown, so repeated stop events after one big
        // win show the support contact dialog at most once.
        if (bigWinPending) {
            bigWinPending = false
            showSupportContactDialog()
        }
    }

    override fun onNotificationStop() {
        stopAutoPlay()
    }

    override fun setCelebrationRunnable(celebrationRunnable: Runnable?) {
        this.celebrationRunnable = celebrationRunnable
    }

    override fun onActivateGame() {
        if (!isHidden) {
            rootView?.let { ViewUtils.makeGone(it) }
            viewModel.resume()
        }
    }

    protected open fun onHudStart() {
        hudController?.start()
    }

    override fun hideGameMenu() {}

    open fun hasGameModel(): Boolean {
        return gameManager.getGameModel().isOpen()
    }

    protected open fun onHudRoundEnd() {
        hudController?.onRoundEnd()
    }

    open fun updateWinAnimation() {
        // Animates from the current total to total plus win over 700 ms, for example 1000 to 1250
        // for a win of 250.
        winAnimator?.animateBalance(gameModel.getTotalCash(), gameModel.getTotalCash() + gameModel.getWinAmount(), 700L)
        if (payInPrizeView != null) {
            payInPrizeView?.setWinValue(gameModel.getWinAmount())
            payInPrizeView?.showWin(0L, true, 700L)
            payInPrizeView?.hideCurrentLayout()
        }
        refreshFreeSpinsInfo()
    }

    protected open fun isBetDisabled(): Boolean {
        return gameControlViewHolder?.isBetLocked() ?: false
    }

    protected open fun onHudRoundStart() {
        hudController?.onRoundStart()
    }

    open fun playWinAnimation(animationEndListener: AnimationUtils.AnimationCallback) {
        updateWinAnimation()
        // The callback fires after 700 ms, matching the balance animation length in
        // updateWinAnimation, not on an animation end.
        UiThread.postDelayed({ animationEndListener.onEnd() }, 700L)
    }

    override fun canChangeBet(): Boolean {
        return hasGameModelState() && !gameModel.isFreeSpinsMode()
    }

    open fun shouldShowBetPanel(): Boolean {
        return !isPortrait() || isLargeScreen()
    }

    protected open fun onGameStatus(pStatus: Char) {
        Logger.d("%s.onGameStatus(pStatus:%d)", javaClass.name, pStatus.code)
        gameStatus = pStatus
        // Statuses that arrive before both the view and the scene are ready are only stored in
        // gameStatus; startCelebrationIfReady replays the current status later.
        if (viewReady && gameReady) {
            onGameStatusChanged(pStatus)
            // Runs once per connection: onServerCommand code 13 resets firstUpdate so a reconnect
            // restores the bet again.
            if (firstUpdate) {
                updateGameModelSoundPackage()
                firstUpdate = false
            }
            updatePayInTippet(payInTippetVisible)
            gameControlViewHolder?.onStatusUpdated()
        }
    }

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
        authViewModel?.getAuthState()?.observe(this) { state -> onAuthStateChanged(state) }
        authViewModel?.loadUser()
        viewModel.requestFreeSpins()
        recreateHudController()
    }

    protected open fun checkStartGame(): Boolean {
        val validator = gameManager.getStartGameValidator()
        val manager = BankingManager.getInstance()
        // The validator result selects the reaction: 0 allows the start, 1 resets the bet control,
        // 2 to 5 show cash, pay-in or gift prompts, 6 reports the server being in end-game mode.
        when (validator.validate(gameModel, getBetAmount(), manager.safeBalance(), manager.getTotal(),
            manager.isCreditOk(), manager.isCreditLocked(), hasGameModel(), isBetDisabled())) {
            0 -> return true
            1 -> {
                gameControlViewHolder?.clearBetControl()
                gameControlViewHolder?.notifyBetControl()
            }
            2 -> DialogManager.getInstance().showMessage(activity, "game_no_cash_in_game_mobile")
            3 -> openPayInMenu()
            4 -> DialogManager.getInstance().showGiftDialog(activity, true, activity as GiftDialog.Listener?)
            5 -> DialogManager.getInstance().showMessage(activity, "gift_locked_no_cash")
            6 -> ErrorHandler.get().reportError(ErrorCode.WARNING_SERVER_IN_END_GAME_MODE)
        }
        // Every refused start, including codes with no case, turns auto start off and re-enables
        // the button.
        setAutoStartActive(false)
        setAutoStartEnabled(true)
        return false
    }

    override fun showPayInTippet() {
        updatePayInTippet(true)
    }

    protected open fun checkCashInGame() {
        // Tournament models skip all cash and pay-in checks.
        if (gameModel is TournamentGameModel) {
            return
        }
        refreshFreeSpinsInfo()
        val cash = gameModel.getCashInGame()
        // The low cash warning shows below 10 and the pay-in prompts from 0 down, so a cash of 5
        // shows only the warning.
        setLowCashWarning(cash < 10L && !isOverlayVisible())
        if (cash <= 0L && !isOverlayVisible()) {
            // In portrait the pay-in view is shown only for a closed model; in landscape also
            // while the controls are shown.
            if (payInPrizeView != null && (!gameModel.isOpen() || !isPortrait() && isControlsShown())) {
                payInPrizeView?.showPayIn()
            }
            if (!isControlsShown()) {
                updatePayInTippet(true)
            }
        } else {
            payInPrizeView?.hidePayIn()
            if (!isControlsShown()) {
                updatePayInTippet(false)
            }
        }
    }

    protected open fun onSpinDone(bet: Long, saveBet: Boolean, replay: Boolean, spinDoneData: SpinDoneData) {
        refreshBalance()
        if (saveBet) {
            slotsViewModel.storeLastBet(bet)
        }
        sceneViewModel.send(SpinDoneEvent(saveBet, spinDoneData))
    }

    protected open fun refreshBet() {
        val defaultBet = getDefaultBet()
        gameControlViewHolder?.setDefaultBet(defaultBet)
        slotsViewModel.setDefaultBet(defaultBet)
        onBetChanged(defaultBet)
    }

    protected open fun onWinLines(bigWin: Boolean, jackpot: Boolean, showWinInfo: Boolean, celebrate: Boolean,
                                  winAmount: Long, winLines: Array<WinLine>, scatters: Array<Scatter>, count: Int,
                                  showPanel: Boolean, animate: Boolean) {
        val isBigWin = bigWin || jackpot
        sceneViewModel.send(WinLinesEvent(winLines, scatters, animate, count, isBigWin))
        if (winAmount > 0L) {
            showWinPanel()
        }
        if (bigWin || jackpot) {
            // Three or more scatters count as hasScatters; onGameEvent always passes an empty
            // array, so from there this is false.
            showBigWinOrJackpot(winAmount, showWinInfo, jackpot, showPanel, scatters.size >= 3)
        }
    }

    protected open fun refreshFreeSpinsInfo() {
        gameControlViewHolder?.refreshFreeSpins()
    }

    override fun onGameInterrupted(keepSound: Boolean) {
        hideCelebration()
        updatePayInTippet(true)
        if (!keepSound) {
            getSoundPackage()?.stop()
        }
        UiThread.remove(hideRunnable)
    }

    protected fun updateFreeSpinsCounter() {
        gameControlViewHolder?.setFreeSpins(gameManager.freeSpinsAvailable, gameModel?.getFreeSpinsLeft() ?: 0)
    }

    override fun getBetAmount(): Long {
        return gameControlViewHolder?.getBet() ?: 0L
    }

    protected open fun checkAutoStart() {
        val control = gameControlViewHolder?.getAutoStartStopControl()
        if (control != null && control.isAutoActive()) {
            UiThread.postDelayed(hideRunnable, 350L)
        }
    }

    protected open fun onReconnected() {
        setAutoStartActive(false)
        setStopActive(false)
        DialogManager.getInstance().dismissAll()
        SoundManager.getInstance().withGroup(gameManager.getGid()) { group -> group.stop() }
        restoreScene()
        if (!gameModel.isPracticeMode()) {
            hideControlLayout()
        }
    }

    open fun updateGamesBadge() {
        gameControlViewHolder?.setGamesBadge(gamesRepository.getOfferCount(), gamesRepository.getOfferState())
    }

    protected open fun updatePayInTippet(show: Boolean): Boolean {
        // The model decides whether the requested visibility is allowed; the stored flag follows
        // the model's answer, not the request.
        val visible = gameModel.shouldShowPayIn(show)
        payInTippetVisible = visible
        // These three games keep the flag up to date but never update the tippet view.
        if (gameManager.getGidEnum() != GameId.JBSH && gameManager.getGidEnum() != GameId.VIKING_CHESTS
            && gameManager.getGidEnum() != GameId.MAGIC_ENERGY) {
            payInTippet?.update(isPortrait(), visible, gameModel.isPracticeMode())
        }
        return visible
    }

    protected open fun updateTippetVisible() {
        payInTippet?.updateHint(isPortrait(), gameModel.getPayInHint())
    }

    override fun onFreeSpinsOfferCheck() {
        val hasOffer = gamesRepository.hasFreeSpinOffer(gameModel.getGid())
        if (!isBackgroundMode() && (gameModel.getFreeSpinsAmount() <= 0 || gameModel.getFreeSpinsLeft() <= 0) && hasOffer) {
            val offer = gamesRepository.getFreeSpinOffer(gameModel.getGid())
            if (offer != null) {
                DialogManager.getInstance().showFreeSpinsOffer(hostActivity, offer.title, offer.description,
                    object : BaseDialog.Listener {
                        override fun onConfirm() {
                            slotsViewModel.acceptFreeSpinsOffer(gameModel.getTableId())
                            gameControlViewHolder?.onFreeSpinsOfferAccepted()
                        }

                        override fun onDismiss() {}
                    })
            }
        }
    }

    protected fun topViewHolder(): GameTopViewHolder? {
        return winAnimator
    }

    protected open fun setLowCashWarning(show: Boolean) {
        gameControlViewHolder?.setLowCashVisible(show && !gameModel.isPracticeMode())
    }

    protected fun updateBetPanelVisibility() {
        gameControlViewHolder?.setBetPanelVisible(shouldShowBetPanel())
    }

    override fun isQuickSpinEnabled(): Boolean {
        return currentUser != null && currentUser!!.isQuickSpin()
    }

    protected open fun moveWinPanel() {
        val parent = payInPrizeView?.parent
        (parent as ViewGroup).removeView(payInPrizeView)
        val view = findViewById(getWinPanelId(isPortrait()))
        payInPrizeView?.let { (view as ViewGroup).addView(it) }
    }

    override fun onChatVisibilityChanged(visible: Boolean) {}

    open val slotsViewModel: SlotsGameViewModel
        get() = viewModel as SlotsGameViewModel

    protected open fun restoreScene() {
        val scene = celebrationState
        if (scene != null) {
            runOnGameThread { scene.restore() }
        }
    }

    override fun onSceneInit() {
        initGameScene()
        super.onSceneInit()
    }

    protected fun getGamesRepository(): GamesRepository {
        return gamesRepository
    }

    override fun onGameModelChanged(pGameModel: GameModel) {
        super.onGameModelChanged(pGameModel)
        // The old control holder is released before its views are removed and rebuilt for the new
        // model.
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
        // The win panel is re-attached under the container for the current orientation after
        // initWinPanel hides the portrait one.
        moveWinPanel()
        initGameTopView()
        initTippet()
        initConstraintLayout()
        payInPrizeView?.refresh()
        chatContainer?.setGameModel(pGameModel)
        recreateHudController()
        celebrationState?.resetScene()
        UiThread.remove(hideRunnable)
    }

    protected open fun getSideMenuLayout(): SideMenuLayout? {
        return activity?.findViewById<SideMenuLayout>(R.id.sideMenuLayout)
    }

    protected fun resetGameModel() {
        getCurrentGameModel()?.reset()
    }

    override fun onBetChanged(bet: Long) {
        winAnimator?.update(gameModel.getBalance(), bet, false)
        saveBetIndex()
    }

    override fun onStopGame() {
        super.onStopGame()
    }

    open fun runOnGameThread(runnable: Runnable?) {
        if (runnable != null) {
            sceneHost?.post(runnable)
        }
    }

    override fun setTurboMode(enabled: Boolean) {
        currentUser?.setTurboMode(enabled)
    }

    // the win panel container differs between portrait and landscape layouts
    protected open fun getWinPanelId(portrait: Boolean): Int {
        val name = if (portrait) "winPanelContent" else "winPanelContentLandscape"
        // Looked up by name so subclasses' layouts only need views with these ids; 0 is returned
        // when no such id exists.
        return resources.getIdentifier(name, "id", activity?.packageName)
    }

    protected open fun saveBetIndex() {
        // -1 stands for "no bet control"; only non-negative indexes are saved, keyed by game key.
        val index = gameControlViewHolder?.getBetIndex() ?: -1
        if (index >= 0) {
            bonusConfig?.saveBetIndex(gameModel.getGameKey(), index)
        }
    }

    override fun onUserUpdated(user: PlayerState?) {
        super.onUserUpdated(user)
        if (user != null) {
            winAnimator?.setUser(user, getAvatarManager())
            setQuickSpin(user.isQuickSpin())
        }
    }

    protected fun setAutoStartActive(active: Boolean) {
        gameControlViewHolder?.getAutoStartStopControl()?.setAutoActive(active)
    }

    override fun showTip(pAnchor: View, pTip: String) {
        super.showTip(pAnchor, pTip)
        hideTip()
        tipPopup = ViewUtils.showTooltip(pAnchor, pTip)
    }

    protected open fun onGameEvent(event: GameViewModel.Event) {
        when (event) {
            is SlotsEvent.WinInfo -> setWinInfoVisible(event.visible)
            is SlotsEvent.RoundEnded -> {
                val soundPackage = getSoundPackage()
                if (soundPackage != null) {
                    soundPackage.stop()
                    soundPackage.resetLoop()
                }
                stopAllCelebrations()
                onRoundComplete()
            }
            is SlotsEvent.AutoPlayRoundEnded -> {
                val soundPackage = getSoundPackage()
                if (soundPackage != null) {
                    soundPackage.stop()
                    soundPackage.resetLoop()
                }
                stopAllCelebrations()
                onRoundComplete()
                if (isAutoStartActive()) {
                    gameControlViewHolder?.setStartHighlighted(false)
                }
                finishRound()
            }
            is SlotsEvent.BetConfirmed -> {
                hideWinPanel()
                slotsViewModel.confirmBet(event.bet)
                slotsViewModel.startSpin()
            }
            is SlotsEvent.RoundClosed -> {
                val soundPackage = getSoundPackage()
                if (soundPackage != null) {
                    soundPackage.stop()
                    soundPackage.resetLoop()
                }
                sceneViewModel.send(RoundClosedEvent)
                stopAllCelebrations()
                onRoundComplete()
            }
            is SlotsEvent.RoundClosedAndCollected -> {
                sceneViewModel.send(RoundClosedEvent)
                stopAllCelebrations()
                onWinCollected()
            }
            is SlotsEvent.Symbols -> sceneViewModel.send(ReelSymbolsEvent(event.data))
            is SlotsEvent.BetUpdated -> gameControlViewHolder?.setBet(event.bet, false)
            is SlotsEvent.SpinStarted -> {
                soundGroup?.playSpin()
                startSpin()
            }
            is SlotsEvent.QuickSpin -> {
                lockControls()
                sceneViewModel.send(SpinStartedEvent(true, event.data))
                gameControlViewHolder?.setAutoStartEnabled(false)
            }
            is SlotsEvent.SpinWithBet -> {
                hideWinPanel()
                slotsViewModel.confirmBet(event.bet)
                stopAllCelebrations()
                soundGroup?.playSpin()
                startSpin()
            }
            is SlotsEvent.SpinDone -> onSpinDone(event.bet, event.saveBet, event.replay, event.spinDoneData)
            is SlotsEvent.FreeSpinDone ->
                sceneViewModel.send(SpinDoneEvent(spinDoneData = event.spinDoneData, fromFreeSpin = true))
            is SlotsEvent.BetChanged -> {
                gameControlViewHolder?.setBet(event.bet, false)
                checkCashInGame()
                onHudRoundStart()
                updateTippetVisible()
            }
            is SlotsEvent.WinPaid -> {
                hideHudController()
                slotsViewModel.payWin(event.amount)
                val view = payInPrizeView
                if (view != null && view.getWinValue() > 0L) {
                    view.updateWin(view.getWinValue())
                }
            }
            is SlotsEvent.BonusEnded -> {
                sceneViewModel.send(BonusEndedEvent)
                if (event.stopAutoPlay) {
                    gameControlViewHolder?.setStartHighlighted(false)
                }
                slotsViewModel.onBonusEnded()
            }
            is SlotsEvent.WinLines -> onWinLines(event.bigWin, event.jackpot, event.showWinInfo, event.celebrate,
                event.winAmount, event.winLines, arrayOf(), event.count, event.showPanel, event.animate)
            is SlotsEvent.BigWin -> showBigWinOrJackpot(event.amount, event.showWinInfo, false, event.showPanel)
            is SlotsEvent.Win -> {
                setWinInfoVisible(event.showWinInfo)
                if (event.amount > 0L) {
                    showWinPanel()
                }
                payInPrizeView?.updateWin(event.amount)
            }
            is SlotsEvent.CheckAutoStart -> checkAutoStart()
            is SlotsEvent.CollectWin -> onWinCollected()
            is SlotsEvent.ToggleMode -> {
                val model = gameModel
                if (model != null) {
                    // The mode is sent as a char: 1 when the event is disabled, 0 when enabled.
                    slotsViewModel.setMode(model.getTableId(), if (!event.enabled) 1.toChar() else 0.toChar())
                }
            }
            is SlotsEvent.DrawCards -> {
                setWinInfoVisible(false)
                showWinPanel()
                payInPrizeView?.updateWin(event.amount)
                showDrawCards(event.amount, event.cards, event.hold, event.win, event.confirmed)
            }
            is SlotsEvent.FinishWithDelay -> {
                payInPrizeView?.updateWin(0L)
                lockControls()
                // Controls stay locked for 1000 ms before the round is finished and unlocked.
                UiThread.postDelayed({
                    hideHudController()
                    unlockControls()
                    finishRound()
                }, 1000L)
            }
            is SlotsEvent.MiniGame -> {
                if (gameModel != null) {
                    sceneViewModel.send(MiniGameEvent(event.data, object : SceneCallback {
                        override fun onFinished() {
                            // Scene callbacks arrive off the UI thread; the view model is notified
                            // on the UI thread and not at all once the fragment has no activity.
                            activity?.runOnUiThread { slotsViewModel.onMiniGameFinished() }
                        }
                    }))
                }
            }
            is SlotsEvent.ZenviTra -> {
                payInPrizeView?.updateWin(event.amount)
                sceneViewModel.send(WinAmountEvent(event.amount, event.total))
                sceneViewModel.send(ZenviTraEvent(event.amount, event.multiplier, event.freeSpins,
                    object : SceneCallback {
                        override fun onFinished() {
                            activity?.runOnUiThread { slotsViewModel.onZenviTraFinished() }
                        }
                    }))
            }
            is SlotsEvent.CashChanged -> checkCashInGame()
            is SlotsEvent.StopCelebration -> stopAllCelebrations()
            is SlotsEvent.RoundFinished -> {
                sceneViewModel.send(RoundFinishedEvent)
                checkCashInGame()
                slotsViewModel.onRoundFinished()
                hideWinPanel()
                val holder = gameControlViewHolder
                if (holder != null) {
                    holder.unlock()
                    if (!isAutoStartActive()) {
                        holder.setAutoStartEnabled(true)
                    }
                    checkAutoStart()
                }
                onHudRoundEnd()
            }
            is SlotsEvent.SpinSound -> getSoundPackage()?.playSpin()
            is SlotsEvent.Screenshot -> {
                // The buffer is rewound so the copy starts at its first byte even if it was read
                // before.
                event.buffer.rewind()
                val bitmap = Bitmap.createBitmap(event.width, event.height, Bitmap.Config.ARGB_8888)
                bitmap.copyPixelsFromBuffer(event.buffer)
                rootView?.background = BitmapDrawable(requireContext().resources,
                    LocalizationUtils.blurBitmap(requireContext(), bitmap))
                // Recycling is done only after blurring, as the drawable is built from the blurred
                // copy.
                bitmap.recycle()
            }
        }
    }

    protected fun setAutoStartControlEnabled(enabled: Boolean) {
        gameControlViewHolder?.getAutoStartStopControl()?.setEnabled(enabled)
    }

    override fun onSceneLoaded() {
        // Scene load is reported from the game thread; readiness is marked on the UI thread so
        // both flags are changed from the same thread.
        UiThread.run { markGameReadyPublic() }
    }

    protected fun setSpinActive(active: Boolean) {
        gameControlViewHolder?.setSpinActive(active)
    }

    override fun onLayoutChanged() {}

    protected open fun hideControlLayout() {
        controlLayout?.let { ViewUtils.makeInvisible(it) }
    }

    protected open fun setAutoStartEnabled(enabled: Boolean) {
        gameControlViewHolder?.setAutoStartEnabled(enabled)
    }

    protected open fun finishRound() {
        sceneViewModel.send(FinishRoundEvent(object : SceneCallback {
            override fun onFinished() {
                activity?.runOnUiThread {
                    payInPrizeView?.refresh()
                    slotsViewModel.onRoundFinishedShown()
                    updateTippetVisible()
                }
            }
        }))
    }

    open fun markViewReady() {
        viewReady = true
        // Start only once: whichever of markViewReady or markGameReadyPublic sees both flags set
        // first triggers startCelebrationIfReady, which sets startPending so the other path does
        // nothing.
        if (!startPending && gameReady) {
            startCelebrationIfReady()
        }
    }

    override fun onAutoPlayStopped() {}

    protected fun hideBetPanel() {
        gameControlViewHolder?.setBetPanelVisible(false)
    }

    override fun onOrientationUpdated() {
        winAnimator?.updateLayout(isPortrait(), isChatOpened())
    }

    protected open fun resetControls() {
        gameControlViewHolder?.reset()
    }

    open fun markGameReadyPublic() {
        gameReady = true
        // Mirror of markViewReady: the scene side sets gameReady and starts only when the view
        // side is already ready and no start is pending.
        if (!startPending && viewReady) {
            startCelebrationIfReady()
        }
    }

    override fun onRoundComplete() {}

    override fun onUserLoggedOut() {
        super.onUserLoggedOut()
        setBalance(0L)
        setAutoStartActive(false)
        gameControlViewHolder?.cancelAutoPlay()
        chatContainer?.clear()
    }

    protected fun closeWinPanel() {
        val holder = gameControlViewHolder
        if (holder != null) {
            holder.onWinPanelHidden()
            winPanelContainer?.let { ViewUtils.makeGone(it) }
        }
        updateBetPanelVisibility()
    }

    open fun updateGameInfo() {
        val holder = winAnimator
        if (holder != null) {
            holder.setGameKey(gameModel.getGameKey())
            holder.setRoomName(gameModel.getRoomName())
        }
    }

    override fun onServerCommand(code: Int) {
        when (code) {
            6 -> winAnimator?.refresh(gameModel.getBalance(), gameModel.getBet())
            // A reconnect resets firstUpdate before onReconnected so the next status update
            // restores the practice-mode bet again.
            13 -> {
                firstUpdate = true
                onReconnected()
            }
            74 -> {
                refreshBalance()
                checkCashInGame()
                updateTippetVisible()
            }
            111 -> {
                // On auto payout the displayed balance drops to 0 before the message is shown.
                winAnimator?.setBalance(0L)
                DialogManager.getInstance().showMessage(activity, "auto_payout_info")
            }
            674 -> updateGamesBadge()
            else -> super.onServerCommand(code)
        }
    }

    protected open fun bindUser(user: PlayerState) {
        gameControlViewHolder?.bind(user, gameModel, this)
        refreshBet()
    }

    protected open fun setBalance(balance: Long) {
        winAnimator?.setBalance(balance)
    }

    override fun onChatToggle(force: Boolean) {
        chatContainer?.refreshUsers(force)
    }

    override fun hideFragment() {
        setAutoStartActive(false)
        hideTip()
        viewModel.pause()
        val transaction = parentFragmentManager.beginTransaction()
        transaction.p(this)
        transaction.i()
    }

    protected open fun initGameTopView() {
        val holder = GameViewFactory.createTopViewHolder(root, gameManager.getGameRoom())
        winAnimator = holder
        holder?.setGameModel(gameModel)
        val control = findViewById(R.id.clubLogo) as ImageControl
        control.setImage("images/lb_club_logo_back.png")
        control.setOnClickListener {
            Analytics2.track(AnalyticsEvent("game_lobbyicon"))
            NotificationCenter.dispatch(NotificationCenter.NotificationType.BACK_TO_LOBBY)
        }
    }

    protected open fun refreshBalance() {
        setBalance(gameModel.getTotalCash())
        refreshFreeSpinsInfo()
    }

    override fun onSceneViewAttached(view: View?) {
        super.onSceneViewAttached(view)
        celebrationState?.onViewCreated()
    }

    protected open fun refreshBalanceWithWin() {
        setBalance(gameModel.getTotalCash() + gameModel.getWinAmount())
        refreshFreeSpinsInfo()
    }

    override fun onMenuClicked() {
        getSideMenuLayout()?.toggle()
        Analytics2.log("menu_open_button")
    }

    override fun onReconnect(connected: Boolean) {
        super.onReconnect(connected)
        setStopActive(false)
    }

    protected open fun initControlContent() {
        initGameView(findViewById(R.id.gameControlContent) as ViewGroup)
        gameControlViewHolder?.setListener(this)
    }

    protected fun setMaxBetEnabled(enabled: Boolean) {
        gameControlViewHolder?.getMaxBetButton()?.isEnabled = enabled
    }

    override fun onPayInChanged() {
        payInPrizeView?.refresh()
    }

    override fun onOrientationChanged(view: View?, portrait: Boolean) {
        super.onOrientationChanged(view, portrait)
        hideTip()
        gameControlViewHolder?.setBetPanelVisible(!isBackgroundMode() && shouldShowBetPanel())
        val holder = winAnimator
        if (holder != null) {
            // The top view is shown only in portrait.
            holder.getView().visibility = if (!isPortrait()) View.INVISIBLE else View.VISIBLE
            currentUser?.let { holder.getUserView().bind(it) }
        }
        moveWinPanel()
        checkCashInGame()
        updateTippetVisible()
    }

    protected open fun initConstraintLayout() {
        controlLayout = findViewById(R.id.controlLayout) as ConstraintLayout?
    }

    protected fun setBetControlEnabled(enabled: Boolean) {
        gameControlViewHolder?.setBetEnabled(enabled)
    }

    override fun showFragment() {
        viewModel.resume()
        updateGamesBadge()
        val transaction = parentFragmentManager.beginTransaction()
        transaction.y(this)
        transaction.runOnCommit { onFragmentShown() }
        transaction.j()
    }

    protected open fun onSoundPackageChanged(pSoundPackage: SoundGroup) {
    }

    protected open fun initGameScene() {
        Logger.v("%s.initGameScene", javaClass.name)
        val host = (getBaseActivity() as GameActivity).getSceneHost()
        sceneHost = host
        host?.setListener(this)
        val scene = createGameRootController()
        celebrationState = scene
        if (scene != null) {
            sceneHost?.setScene(scene)
        }
    }

    protected fun setStopActive(active: Boolean) {
        gameControlViewHolder?.getAutoStartStopControl()?.setStopActive(active)
    }

    protected open fun initViewModel() {
        // Without a game model no view model is created here, and onCreate then uses whatever
        // viewModel already holds.
        if (gameManager.getGameModel() != null) {
            val factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The factory always builds a SlotsGameViewModel; it is shared per activity,
                    // so the slotsViewModel cast holds only when no other view model type was
                    // stored first.
                    return SlotsGameViewModel(errorHandler, getGamesRepository()) as T
                }
            }
            viewModel = ViewModelProvider(requireActivity(), factory)[SlotsGameViewModel::class.java]
        }
    }

    protected fun setSpinEnabled(enabled: Boolean) {
        gameControlViewHolder?.getSpinButton()?.isEnabled = enabled
    }

    override fun getDefaultScale(): Float {
        return 0.55f
    }

    override fun onWinCollected() {
        getSoundPackage()?.playWinCollected()
        val model = gameModel
        if (model != null) {
            payInPrizeView?.updateWin(model.getWinAmount())
            slotsViewModel.collectWin(model.getTableId())
        }
        stopAllCelebrations()
    }

    override fun onInactiveBetClicked(pAnchor: View) {
        val betControl = gameControlViewHolder?.getBetControl()
        if (betControl != null) {
            val betInfo = BetLevel.fromBet(betControl.getBet())
            val text = if (betInfo.isLegend()) {
                LocalizationUtils.get("inactive_legend_bet_info")
            } else {
                LocalizationUtils.format("inactive_bet_info", ValueFormat.formatInt(betControl.getBet()),
                    betInfo.maxPoints())
            }
            showTip(pAnchor, text)
        }
    }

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
        gameControlViewHolder?.setExtraEnabled(enabled)
    }

    override fun onNotification(type: NotificationCenter.NotificationType?, vararg pParams: Any?) {
        // The view model sees every notification while the fragment is visible, and these cases
        // are still handled while it is hidden.
        if (!isHidden) {
            viewModel?.onNotification(type, pParams)
        }
        when (type) {
            // The first parameter must be a String; only "lower_the_bet", in any case, stops auto
            // play.
            NotificationCenter.NotificationType.URI_ACTION -> handleLowerBetLink(pParams[0] as String)
            // The amount is read as pParams[0] cast to Long; with no params the notification is
            // ignored.
            NotificationCenter.NotificationType.START_BIGWIN_CELEBRATION -> if (pParams.isNotEmpty()) {
                currentUser?.clearBets()
                // Mirrors showBigWinOrJackpot for celebrations started by notification, so
                // stopAllCelebrations still offers the support contact dialog afterwards.
                bigWinPending = true
                // With no sound group the celebration duration passed is 0.
                celebrationState?.showBigWinCelebration(pParams[0] as Long, soundGroup?.getWinBwDuration() ?: 0L)
            }
            NotificationCenter.NotificationType.START_JACKPOT_CELEBRATION -> if (pParams.isNotEmpty()) {
                celebrationState?.showJackpotCelebration(pParams[0] as Long, soundGroup?.getWinJackDuration() ?: 0L)
            }
            NotificationCenter.NotificationType.STOP_CELEBRATION -> stopAllCelebrations()
            NotificationCenter.NotificationType.GAME_VIEW_SETTINGS_CHANGED -> {
                currentUser?.let { setQuickSpin(it.isQuickSpin()) }
            }
            NotificationCenter.NotificationType.GAME_SPLASH_SCREEN_SHOW -> {
                celebrationState?.setPaused(true)
                hideCelebration()
                viewModel.pause()
                gameControlViewHolder?.cancelAutoPlay()
                gameControlViewHolder?.setStartHighlighted(false)
            }
            else -> super.onNotification(type, *pParams)
        }
    }

    protected open fun initWinPanel() {
        val group = findViewById(getWinPanelId(true)) as ViewGroup?
        winPanelContainer = group
        group?.let { ViewUtils.makeGone(it) }
    }

    protected open fun setControlsVisible(visible: Boolean) {
        val view = controlLayout
        if (view != null) {
            if (visible) {
                if (!isControlsShown()) {
                    soundGroup?.playPopup()
                }
                view.findViewById<AmountTextView>(R.id.controlAmount).setAmount(gameModel.getFreeSpinsAmount())
                view.findViewById<AmountTextView>(R.id.controlCash).setCash(gameModel.getFreeSpinsWin())
                gameControlViewHolder?.let {
                    it.hideHints()
                    it.setBetValue(getDefaultBet())
                }
            }
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        viewModel.onCreate()
        subscribeViewModels()
    }

    override fun onDestroy() {
        payInPrizeView?.setOnPayInClickListener(null)
        payInTippet?.reset()
        payInTippet?.setOnClickListener(null)
        // The scene is disposed and holders released before the parent teardown so none of them
        // outlive the fragment.
        celebrationState?.dispose()
        winAnimator?.release()
        winAnimator = null
        gameControlViewHolder?.release()
        gameControlViewHolder = null
        hudController?.release()
        hudController = null
        soundGroup?.stop()
        sceneHost = null
        super.onDestroy()
    }

    override fun onPause() {
        viewModel.pause()
        gameControlViewHolder?.cancelAutoPlay()
        // Auto play is paused on the server side only when the model reports it on, after the
        // local control has been cancelled.
        if (gameModel.isAutoPlayOn()) {
            slotsViewModel.pauseAutoPlay()
        }
        super.onPause()
        gameControlViewHolder?.setStartHighlighted(false)
    }

    override fun onResume() {
        // Only replays the status when it changed while paused, so an unchanged status does not
        // rebuild the controls twice.
        if (gameStatus != gameModel.getStatus()) {
            onGameStatus(gameModel.getStatus())
        }
        if (isShownOnScreen()) {
            viewModel.resume()
        }
        super.onResume()
        updateGamesBadge()
    }

    override fun onStart() {
        super.onStart()
        markViewReady()
    }

    protected fun isAutoStartActive(): Boolean {
        return gameControlViewHolder?.getAutoStartStopControl()?.isAutoActive() ?: false
    }

    protected open fun showDrawCards(amount: Long, drawCards: CharArray, hold: Boolean, win: Long, confirmed: Boolean) {
        sceneViewModel.send(DrawCardsEvent(amount, drawCards, hold, object : SceneCallback {
            override fun onFinished() {
                activity?.runOnUiThread { slotsViewModel.onDrawCardsFinished() }
            }
        }))
        sceneViewModel.send(WinAmountEvent(amount, win))
    }

    protected open fun isControlsShown(): Boolean {
        val view = controlLayout
        return view != null && view.visibility == View.VISIBLE
    }

    protected open fun unlockControls() {
        gameControlViewHolder?.unlock()
    }

    override fun hideWinPanel() {
        winPanelContainer?.let { ViewUtils.makeGone(it) }
        gameControlViewHolder?.onWinPanelHidden()
        updateBetPanelVisibility()
    }

    protected open fun isOverlayVisible(): Boolean {
        return false
    }

    protected open fun lockControls() {
        gameControlViewHolder?.lock()
    }

    override fun onTableMenuClicked() {
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, SubMenuType.TABLE)
    }

    protected fun isAudioAudible(): Boolean {
        val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Audible only with the ringer on normal and media volume above 0; with no user, game
        // sound counts as enabled.
        val isRingerOn = (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL &&
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0)
        val isGameAudible = currentUser?.isSoundEnabled() ?: true
        return isRingerOn && isGameAudible
    }

    protected open fun setWinInfoVisible(visible: Boolean) {
        gameControlViewHolder?.setWinInfoVisible(visible)
    }

    protected val isTournamentModeSupported: Boolean
        get() = if (getCurrentGameModel() is TournamentGameModel) {
            (getCurrentGameModel() as TournamentGameModel).getTournamentState().isStarted()
        } else false

    protected fun showWinPanel() {
        val holder = gameControlViewHolder
        if (holder != null) {
            winPanelContainer?.let { ViewUtils.makeVisible(it) }
            holder.onWinPanelShown()
        }
        hideBetPanel()
    }

    override fun onDeactivateGame() {
        if (!isHidden) {
            hideTip()
            rootView?.let { ViewUtils.makeVisible(it) }
        }
    }

    fun isSpinEnabled(): Boolean {
        return gameControlViewHolder?.getSpinButton()?.isEnabled ?: false
    }

    protected open fun showWinPanelOnly() {
        winPanelContainer?.let { ViewUtils.makeVisible(it) }
        gameControlViewHolder?.onWinPanelShown()
    }

    protected open fun getDefaultBet(): Long {
        // Falls back to the first bet value when there is no user or bet level; a stored index is
        // used only when it is inside BetValues.VALUES.
        var bet = currentUser?.getBetLevel()?.getDefaultBet() ?: BetValues.VALUES[0]
        val index = bonusConfig?.getBetIndex(gameModel.getGameKey())
        // A stored index outside 0 until BetValues.VALUES.size, for example one left from a longer
        // table, is ignored and the level default is kept.
        if (index != null && index >= 0 && index < BetValues.VALUES.size) {
            bet = BetValues.VALUES[index]
        }
        return bet
    }

    protected open fun startFreeSpins(count: Int, total: Int) {
        gameModel.setFreeSpinsAmount(count)
        gameModel.setFreeSpinsLeft(count)
        updatePayInTippet(false)
        updateTippetVisible()
        gameControlViewHolder?.startFreeSpins(count, total)
        setControlsVisible(false)
        soundGroup?.playFreeSpinsStart()
        payInPrizeView?.hidePayIn()
        setLowCashWarning(false)
        updateFreeSpinsCounter()
    }

    override fun isBackgroundMode(): Boolean {
        return true
    }

    open fun stopAutoPlay() {
        gameControlViewHolder?.stopAutoPlay()
    }

    protected open fun startSpin() {
        val player = currentUser
        if (player != null) {
            hudController?.onSpinStarted(player.getLevel())
        }
        // Spins start here only for the LIBGDX renderer, which is also the default when no scene
        // exists; other renderers leave the controls unlocked.
        if (getRendererType() == RendererType.LIBGDX) {
            val holder = gameControlViewHolder
            if (holder != null) {
                holder.lock()
                sceneViewModel.send(SpinStartedEvent())
                slotsViewModel.spin(gameModel.getTableId(), getBetAmount())
                // The bet control is disabled after the spin request, so the bet sent is the one
                // shown when the spin was pressed.
                holder.getBetControl()?.isEnabled = false
            }
        }
    }

    override fun hidePayInTippet() {
        updatePayInTippet(false)
    }

    override fun onSubMenuShown(pSubMenuFragment: SubMenuFragment) {
        super.onSubMenuShown(pSubMenuFragment)
        // Pay-in, pay-out, history, friends and messages sub-menus keep the game running; any
        // other sub-menu pauses it.
        if (pSubMenuFragment !is PayInFragment && pSubMenuFragment !is PayOutFragment
            && pSubMenuFragment !is HistoryFragment && pSubMenuFragment !is FriendsFragment
            && pSubMenuFragment !is MessagesFragment) {
            viewModel.pause()
        }
        viewModel.onSubMenuOpened()
    }

    protected open fun hideHudController() {
        hudController?.hide()
    }

    override fun onLeaveGame() {
        setAutoStartActive(false)
        setStopActive(false)
        SoundManager.getInstance().withGroup(gameManager.getGid()) { group -> group.stop() }
        NotificationCenter.dispatch(NotificationCenter.NotificationType.STOP_CELEBRATION)
        if (celebrationState != null) {
            // The scene is reset on the game thread and onSceneReset is posted back to the UI
            // thread; without a scene it is called right away.
            runOnGameThread {
                celebrationState?.resetScene()
                UiThread.run { onSceneReset() }
            }
        } else {
            onSceneReset()
        }
        hudController?.stop()
    }

    fun subscribeViewModels() {
        viewModel.getState().observe(this) { state -> onGameState(state) }
        viewModel.getEvents().observe(this) { event ->
            if (event != null) {
                onGameEvent(event)
            }
        }
        sceneViewModel.getEvents().observe(this) { event ->
            if (event is SceneViewModel.Event.SceneReady) {
                onSceneLoaded()
            }
        }
    }

    abstract fun initGameView(container: ViewGroup)

    abstract fun createGameRootController(): GameScene?

    abstract fun onSceneReset()

    abstract fun createPayInPrizeView(): PayInPrizeView?

    protected abstract fun onGameStatusChanged(pStatus: Char)

    protected abstract fun getSoundPackage(): SoundGroup?
}
