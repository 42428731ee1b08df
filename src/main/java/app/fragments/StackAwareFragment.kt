package app.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.GameManager2
import app.dialogs.DialogFragmentHost
import app.game.AbstractRound
import app.game.RoundState
import app.player.PlayerState
import app.presenter.ObservableViewModel
import app.presenter.SceneViewModel
import app.slots.ui.GameRoomViewModel
import app.sound.SoundGroup
import app.tooltip.DialogWindow
import app.tournament.GameControlsView
import androidx.lifecycle.ViewModelProvider
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import com.garvirio.gamecommon.baseGame.fragment.ChatLayoutContainer
import com.garvirio.gamecommon.baseGame.managers.BaseGameController
import errorreport.ErrorHandler
import errorreport.ErrorHandlerImpl

abstract class StackAwareFragment : BaseGameFragment() {

    var cache = mutableMapOf<Any, Any>()

    // The game screen's managers, models and views, shared by the game screens.
    protected var gameManager: BaseGameController = GameManager2.getActiveMode()
    protected lateinit var gameModel: RoundState
    protected lateinit var viewModel: GameRoomViewModel
    protected val sceneViewModel: SceneViewModel by lazy { ViewModelProvider(requireActivity())[ObservableViewModel::class.java] }
    protected var soundGroup: SoundGroup? = null
    protected var chatContainer: ChatLayoutContainer? = null
    private var ownChatLayout = false
    protected var gameControlViewHolder: GameControlsView? = null
    protected var tipPopup: DialogWindow? = null
    protected val errorHandler: ErrorHandler = ErrorHandlerImpl.getInstance()
    protected val accountsManager = GameManager2.getInstance().getAccountsManager()
    protected val root: View
        get() = requireView()

    init {
        gameManager.getGameModel()?.let { gameModel = it }
    }

    /**
     * Возвращает текущее состояние игры
     */
    abstract fun getGameState(): Int

    abstract fun onUpdate()

    abstract fun onPrepare()

    abstract fun onReset()

    abstract fun onRelease()

    /**
     * Выводит флаг состояния игры
     */
    abstract fun isGameRunning(): Boolean

    abstract fun runWhenReady(runnable: Runnable)

    abstract fun getBottomBar(): RoundState

    open fun onSubMenuShown(pSubMenuFragment: SubMenuFragment) {}

    fun isActiveTopFragment(): Boolean {
        // The fragment counts as active top only when it is visible, the activity is not locked,
        // and it sits on top of the stack or directly under a dialog host.
        return !isHidden && !isActivityLocked() && isPrecededByGameFragment()
    }

    /**
     * Проверяет, заблокирована ли активити в данный момент
     *
     * @return true, если активити заблокирвана, иначе false
     */
    private fun isActivityLocked(): Boolean {
        // An activity that is not a GameActivity is treated as unlocked.
        return (requireActivity() as? GameActivity)?.isLocked ?: false
    }

    /**
     * Определяет, является ли верхний фрагмент в стеке StackAwareFragment, либо верхний
     * фрагмент - DialogFragmentHost, а под ним лежит StackAwareFragment.
     *
     * @return true, если одно из этих условий выполняется
     */
    private fun isPrecededByGameFragment(): Boolean {
        val fragmentManager = parentFragmentManager
        var result = false
        // An empty list gives false.
        if (!fragmentManager.fragments.isEmpty()) {
            val lastFragment = fragmentManager.fragments.last()
            if (lastFragment is StackAwareFragment) {
                result = true
            } else if (fragmentManager.fragments.size > 1) {
                if (lastFragment is DialogFragmentHost) {
                    result =
                        fragmentManager.fragments[fragmentManager.fragments.lastIndex - 1] is StackAwareFragment
                }
            }
        }
        return result
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    open fun clearCache() {
        cache.clear()
    }

    /** The game screen: the scene's place, the control bar, the top bar, the win panels and the chat. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ownChatLayout = true
        return inflater.inflate(R.layout.game_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chatContainer = view.findViewById(R.id.chatLayoutContainer)
        onViewCreatedHook()
        // The chat of game_fragment is laid in here, with its drag layer, whatever the screen adds;
        // a screen with a layout of its own (the club tables) sets up its chat itself.
        if (ownChatLayout) chatContainer?.chatDragLayer = view.findViewById(R.id.chatDragLayer)
        if (ownChatLayout) chatContainer?.initialize(gameManager, childFragmentManager)
        // The panel starts closed, below the screen, as the club tables close theirs (collapseChat).
        if (ownChatLayout) chatContainer?.post { chatContainer?.collapseChat() }
        addChatFragment()
        onSceneInit()
        onGameViewReady()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onOrientationChanged(view, isPortrait())
        onOrientationUpdated()
    }

    fun findViewById(id: Int): View? = view?.findViewById(id)

    fun isPortrait(): Boolean = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

    fun isLargeScreen(): Boolean = resources.configuration.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)

    fun isChatOpened(): Boolean = chatContainer?.isExpanded() ?: false

    fun isShownOnScreen(): Boolean = isResumed && !isHidden

    open fun getCurrentGameModel(): AbstractRound? = gameManager.getGameModel()

    fun getAvatarManager() = GameManager2.getInstance().getRoomManager()

    open fun hideTip() {
        tipPopup?.dismiss()
        tipPopup = null
    }

    open fun showTip(pAnchor: View, pTip: String) {}

    /** The scene's scale (its height to width), as the scene host asks it. */
    open fun getScaleFactor(): Float = getDefaultScale()

    open fun getDefaultScale(): Float = 1f

    /** Adds the screen's own content (its game's child fragment) once the view exists; the base adds none. */
    open fun addChatFragment() {}

    protected open fun onViewCreatedHook() {}

    open fun onSceneInit() {}

    open fun onGameViewReady() {}

    open fun onSceneViewAttached(view: View?) {}

    protected open fun onGameModelChanged(pGameModel: RoundState) {
        gameModel = pGameModel
    }

    open fun onUserUpdated(user: PlayerState?) {}

    open fun onUserLoggedOut() {}

    open fun onOrientationChanged(view: View?, portrait: Boolean) {}

    open fun onOrientationUpdated() {}

    open fun onReconnect(connected: Boolean) {}

    open fun onStopGame() {}

    open fun onLeaveGame() {}

    open fun onActivateGame() {}

    open fun onDeactivateGame() {}

    open fun onGameInterrupted(keepSound: Boolean) {}

    open fun onNotificationStop() {}

    open fun setCelebrationRunnable(celebrationRunnable: Runnable?) {}

    open fun onFreeSpinsOfferCheck() {}

    open fun onChatVisibilityChanged(visible: Boolean) {}

    open fun onChatToggle(force: Boolean) {}

    open fun onLayoutChanged() {}

    open fun onAutoPlayStopped() {}

    open fun onRoundComplete() {}

    open fun onWinCollected() {}

    open fun onPayInChanged() {}

    open fun onInactiveBetClicked(pAnchor: View) {}

    open fun hideGameMenu() {}

    open fun hideWinPanel() {}

    open fun showPayInTippet() {}

    open fun hidePayInTippet() {}

    open fun showFragment() {}

    open fun hideFragment() {}

    open fun setTurboMode(enabled: Boolean) {}

    open fun setQuickSpin(enabled: Boolean) {}

    open fun isQuickSpinEnabled(): Boolean = false

    open fun isBackgroundMode(): Boolean = false

    open fun getBetAmount(): Long = 0L

    /** The game screen's name, as the web table and analytics give it. */
    open fun getScreenName(): String = javaClass.simpleName
}
