/*
 * Shows the current game's history as a paged view with left and right arrows, a back button and a
 * tintable background. onCreateView inflates the layout, puts the content view from
 * createContentView where the placeholder was, and wires the arrows and back button; onViewCreated
 * then passes the game manager's cancels map to createAdapter. An overriding createAdapter must
 * call setPager before addPageChangeListener, because the listener is registered only on a pager
 * that is already set. The arrows, the SHOW_NEXT_PAGE notification and the page callback all work
 * on that one pager field.
 */
package app.slots.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.GameManager2
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry
import app.game.AbstractRound
import app.game.GameState
import app.sound.SoundManager
import app.util.AppHelper
import analytics.Analytics
import analytics.OpenViewEvent
import com.garvirio.gamecommon.baseGame.controls.BackButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import com.garvirio.gamecommon.util.NotificationCenter

/**
 * Base fragment for displaying game history.
 * Subclasses set up the pager adapter in createAdapter.
 */
open class GameHistoryFragment() :
    SubMenuFragment() {

    /**
     * Stays null until setPager is called and is cleared again in onDestroy, so every use goes
     * through a null-safe call.
     */
    private var pager: ViewPager2? = null
    /**
     * Set by createContentView during onCreateView and cleared in onDestroy.
     */
    private var historyContentView: View? = null
    private var backgroundView: View? = null
    private var backButton: BackButtonControl? = null
    private var leftArrow: ImageControl? = null
    private var rightArrow: ImageControl? = null

    init {
        usesCustomContentView = true
    }

    // subclasses set up their HistoryAdapter here
    protected open fun createAdapter(gameHistoryMap: HashMap<Number, *>, mode: GameState.GameMode? = null) {}

    /**
     * Disables both arrows whatever the page is; only the callback from addPageChangeListener
     * enables them again on the next page selection.
     */
    protected fun updateArrows() {
        leftArrow?.also {
            it.setArrowState(false)
        }
        rightArrow?.also {
            it.setArrowState(false)
        }
    }

    protected fun getHistoryContentView(): View? {
        return historyContentView
    }

    /** The content is shown: the loading state of setupContent ends. */
    protected fun hideLoading() {
        // Passes false as the loading flag to setupContent; does nothing while the fragment has no
        // view yet.
        view?.let { setupContent(it, false) }
    }

    protected fun getPager(): ViewPager2? {
        return pager
    }

    override fun onFragmentShown() {
        super.onFragmentShown()
        Analytics.logEvent(OpenViewEvent("game_history"))
        SoundManager.getInstance().getCurrentGroup().onResumeHook()
    }

    override fun onFragmentHidden() {
        super.onFragmentHidden()
        SoundManager.getInstance().getCurrentGroup().onPauseHook()
    }

    /**
     * Moves to the next page and wraps from the last page to the first. For example, with 3 pages
     * and current item 2, (2 + 1) % 3 gives 0. The count check avoids a modulo by zero on an empty
     * adapter.
     */
    private fun advancePage() {
        pager?.also { pager ->
            pager.adapter?.also { adapter ->
                val currentPage = pager.currentItem
                val count = adapter.getItemCount()
                if (count > 0) {
                    pager.currentItem = (currentPage + 1) % count
                }
            }
        }
    }

    private fun onBackButtonClick(view: View) {
        showSideMenu()
    }

    /**
     * Returning true swallows every touch on the root, so touches do not reach views behind this
     * fragment.
     */
    private fun consumeTouch(view: View, event: MotionEvent): Boolean {
        return true
    }

    /**
     * Moves only when the arrow is enabled, but the arrow sound plays in either case.
     */
    private fun onLeftArrowClick(control: ImageControl, view: View) {
        pager?.also {
            if (control.isEnabled) {
                it.currentItem = it.currentItem - 1
            }
        }
        SoundManager.getInstance().getCurrentGroup().playTableArrow()
    }

    private fun onRightArrowClick(control: ImageControl, view: View) {
        pager?.also {
            if (control.isEnabled) {
                it.currentItem = it.currentItem + 1
            }
        }
        SoundManager.getInstance().getCurrentGroup().playTableArrow()
    }

    /**
     * Alpha 255 shows the arrow fully and 100 dims it; isEnabled is the flag the click handlers
     * check before moving the pager.
     */
    fun ImageControl.setArrowState(enabled: Boolean) {
        setImageAlpha(if (enabled) 255 else 100)
        isEnabled = enabled
    }

    fun setBackgroundColor(color: Int) {
        backgroundView?.setBackgroundColor(color)
    }

    override fun onNotification(type: NotificationCenter.NotificationType?, vararg obj: Any?) {
        super.onNotification(type, *obj)
        if (type == NotificationCenter.NotificationType.SHOW_NEXT_PAGE) {
            advancePage()
        }
    }

    /**
     * Multiplies the colour into the back button and arrow images; controls not yet found by
     * onCreateView are skipped.
     */
    fun setTintColor(color: Int) {
        titleControl.setTextColor(color)
        backButton?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        leftArrow?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        rightArrow?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    protected fun setPager(pager: ViewPager2?) {
        this.pager = pager
    }

    /**
     * On each selection the callback reads the current item count, then sets both arrows. For
     * example, with 3 pages, position 2 enables left and disables right. With 1 page, position 0
     * disables both.
     */
    protected fun addPageChangeListener() {
        pager?.also {
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    val count: Int = getPager()?.adapter?.itemCount ?: 0

                    // if currently first page
                    if (position <= 0) leftArrow?.also { it.setArrowState(false) }
                    else leftArrow?.also { it.setArrowState(true) }

                    // if last page
                    if (position >= count - 1) rightArrow?.also {
                        it.setArrowState(
                            false
                        )
                    }
                    else rightArrow?.also { it.setArrowState(true) }
                }
            })
        }
    }

    /**
     * Detaching and attaching the fragment rebuilds its view from the layout for the new
     * orientation. Other orientation values leave the view as it is. Any exception from the
     * transaction is only printed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // detach and re-attach this fragment to rebuild its view for the new orientation
        newConfig.orientation?.let {
            if (it == Configuration.ORIENTATION_LANDSCAPE || it == Configuration.ORIENTATION_PORTRAIT) {
                try {
                    parentFragmentManager.also { manager ->
                        val transaction = manager.beginTransaction()
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            // Keeps the detach and the attach as separate operations so the
                            // transaction is not reduced to no change; this is only set on API O
                            // and above.
                            transaction.setReorderingAllowed(false)
                        }
                        transaction.detach(this)
                            .attach(this)
                            .commit()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated with attachToRoot false because the framework attaches the returned view
        // itself.
        val rootView: ViewGroup =
            inflater.inflate(ResourceIdsSecondary.fragment_game_history, container, false) as ViewGroup

        rootView.also { root ->

            backgroundView = root.findViewById(IdRes.background_view)

            backButton = root.findViewById<BackButtonControl>(IdRes.back_button)?.also {
                it.setBackButtonDrawable("images/table_down_arrow.png")
                it.setOnClickListener(View.OnClickListener { v -> onBackButtonClick(v) })
            }

            lobbyView = root.findViewById(IdRes.lobby_view)
            frameContainer = root.findViewById<FrameLayout>(IdRes.frame_container)

            titleControl = root.findViewById<TextControl>(IdRes.title_text)

            // The placeholder marks where the content view goes: its index, layout params and
            // background are copied onto the content view before the placeholder is removed.
            val contentContainerPlaceholder = root.findViewById<View>(IdRes.content_placeholder)

            contentView = createContentView(inflater, root, savedInstanceState)
            // -1 is View.NO_ID, so a content view without an id gets a fresh one.
            if (contentView.id == -1) {
                contentView.id = AppHelper.newViewId()
            }
            val contentContainerBackground: Drawable? = contentContainerPlaceholder.background
            val contentContainerParams = contentContainerPlaceholder.layoutParams
            val contentContainerIndex = root.indexOfChild(contentContainerPlaceholder)
            root.removeView(contentContainerPlaceholder)

            root.addView(contentView, contentContainerIndex, contentContainerParams)

            contentView.background = contentContainerBackground
            root.setOnTouchListener { v, event -> consumeTouch(v, event) }
            // The ready callback runs here only when runCallbackNow is set, and is then cleared so
            // it cannot run a second time.
            readyCallback?.also {
                if (runCallbackNow) {
                    it.onReady()
                    readyCallback = null
                }
            }

            // The control is passed to the handler so that the click checks this arrow's own
            // enabled state.
            leftArrow = root.findViewById<ImageControl>(IdRes.left_arrow).also { control ->
                control.setOnClickListener { v ->
                    onLeftArrowClick(control, v)
                }
            }
            rightArrow = root.findViewById<ImageControl>(IdRes.right_arrow).also { control ->
                control.setOnClickListener { v ->
                    onRightArrowClick(control, v)
                }
            }

            bindTexts(root)
            // Starts in the loading state given by isLoadingVisible; hideLoading later calls
            // setupContent again with false.
            setupContent(root, isLoadingVisible())
            setTitle(AppHelper.getString("history_of_last_games"))

        }

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        historyContentView = null
        // Removing the adapter drops the pager's reference to the history items before the pager
        // field itself is cleared.
        pager?.also {
            it.adapter = null
            pager = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For club games the wrapped model is cast to GameState, and its cancels map and game mode
        // go to createAdapter. All other categories pass only the model's cancels map, so the mode
        // stays null.
        val gameManager = GameManager2.getInstance().getEngine().getCurrentGameManager()
        when (gameManager.getGidEnum().getCategory()) {
            // club games also pass the game mode to the adapter
            EnumRegistry.GameCategory.GAME_CATEGORIES_CLUB -> {
                (gameManager.getGameModel().getWrappedModel() as GameState).also { gamestate ->
                    createAdapter(
                        gamestate.getCancelsById() as HashMap<Number, *>, gamestate.gameMode
                    )
                }
            }
            else -> {
                createAdapter(
                    gameManager.getGameModel().getCancelsById() as HashMap<Number, *>
                )
            }
        }
    }

    /*
     * Inflates the history content view of this fragment
     */
    override fun createContentView(
        inflater: LayoutInflater,
        container: View?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; its layout params come from the placeholder that onCreateView
        // replaces it with.
        val view = inflater.inflate(ResourceIdsSecondary.game_history_content, null, false)
        historyContentView = view
        return view
    }

    /**
     * Each holder fills its view from one HistoryItem that the adapter passes to bind.
     */
    abstract class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: HistoryItem)

    }

    /**
     * gameId is exposed both as a JVM field and through getGameId.
     */
    abstract class HistoryItem(@JvmField val gameId: Long) {
        fun getGameId(): Long {
            return gameId
        }
    }

    abstract class HistoryAdapter(
        @JvmField protected val context: Context,
        @JvmField protected var items: HashMap<Number, *>
    ) : RecyclerView.Adapter<HistoryViewHolder>() {

        /**
         * keys is taken once when the adapter is built, in the HashMap's iteration order rather
         * than sorted by id. Lookups by position therefore use the map as it was then, while
         * getItemCount reads the current size of items.
         */
        @JvmField protected val keys = items.keys.toTypedArray()

        fun getContext(): Context {
            return context
        }

        fun getItems(): HashMap<Number, *> {
            return items
        }

        protected fun getKeys(): Array<Number> {
            return keys
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    companion object {
        /**
         * Returns the base class, whose createAdapter does nothing, so no pager is set and the
         * arrows and page advance have nothing to move.
         */
        fun newInstance(
        ): GameHistoryFragment {
            return GameHistoryFragment()
        }
    }
}
