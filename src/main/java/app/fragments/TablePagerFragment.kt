/*
 * Shows a paged table screen inside a sub-menu. onCreateView inflates the frame, puts the view
 * from createContentView in place of a placeholder, and wires the back, previous and next controls
 * to the ViewPager2 held in pager. The pager is never assigned in this class, so a subclass that
 * sets it must then call attachPageListener to keep the arrow states and the title in step with
 * the selected page. The tint and background setters restyle the title and the three controls.
 * Showing and hiding the screen play table sounds, and a SHOW_NEXT_PAGE notification advances the
 * pager and wraps around at the end.
 */
package app.fragments

import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import analytics.Analytics
import analytics.OpenViewEvent
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.game.ReelInfo
import app.sound.SoundManager
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.BackButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import com.garvirio.gamecommon.util.NotificationCenter

open class TablePagerFragment : SubMenuFragment(){

    init {
        // This runs during construction, so the flag is already true before any lifecycle callback
        // runs.
        layoutListenerAdded = true
    }

    /**
     * This stays null until a subclass assigns it, and every use below goes through a safe call,
     * so the arrows and notifications do nothing while it is null.
     */
    protected var pager: ViewPager2? = null

    private var backgroundView: View? = null
    private var backButton: BackButtonControl? = null
    private var prevButton: ImageControl? = null
    private var nextButton: ImageControl? = null

    /**
     * This holds the view inflated by createContentView; only this class can set it, and
     * subclasses can read it.
     */
    protected var contentView3: View? = null
        private set

    /**
     * This is evaluated on every read, so it follows whichever active manager userInfo holds at
     * that moment; it is null if any link in the chain is null.
     */
    protected val gameModel: ReelInfo?
        get() = userInfo?.activeManager?.getGameModel()

    override fun onHidden() {
        super.onHidden()
        SoundManager.getInstance().currentGroup.playTableClose()
    }

    override fun onShown() {
        super.onShown()
        Analytics.logEvent(OpenViewEvent("game_table"))
        SoundManager.getInstance().currentGroup.playTableOpen()
    }

    /**
     * A disabled arrow is dimmed to alpha 100 of 255 rather than hidden, and it also loses
     * isEnabled, which the click listeners check before they move the pager.
     */
    fun ImageControl.setArrowEnabled(value: Boolean) {
        setImageAlpha(if (value) 255 else 100)
        isEnabled = value
    }

    /** The same as setBackgroundDrawable / setTintColor, for the pages that assign them. */
    var backgroundDrawable: Drawable?
        get() = backgroundView?.background
        /**
         * The JvmName keeps this setter from clashing on the JVM with
         * setBackgroundDrawable(Drawable) below; unlike that method, this setter also accepts
         * null.
         */
        @JvmName("assignBackgroundDrawable") set(value) {
            backgroundView?.background = value
        }

    /**
     * This field records only colours set through the property, because a direct call to
     * setTintColor does not update it.
     */
    var tintColor: Int = 0
        /**
         * The JvmName keeps this setter from clashing on the JVM with setTintColor(Int) below.
         */
        @JvmName("assignTintColor") set(value) {
            field = value
            setTintColor(value)
        }

    fun setBackgroundDrawable(drawable: Drawable) {
        backgroundView?.background = drawable
    }

    fun setTintColor(color: Int) {
        titleControl.setTextColor(color)
        // MULTIPLY keeps the shading of each drawable while it takes on the colour.
        backButton?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        prevButton?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        nextButton?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    override fun onNotification(notificationType: NotificationCenter.NotificationType?, vararg pParams: Any) {
        super.onNotification(notificationType, *pParams)
        if (notificationType === NotificationCenter.NotificationType.SHOW_NEXT_PAGE) {
            showNextPage()
        }
    }

    private fun showNextPage() {
        pager?.run {
            adapter?.let {
                // The modulo makes the pager wrap around: with 3 pages, from index 2 the next
                // position is (2 + 1) % 3 = 0.
                val nextPosition = (currentItem + 1) % it.itemCount
                currentItem = nextPosition
            }
        }
    }

    protected fun attachPageListener() {
        // This does nothing if pager is still null, so call it after the pager is assigned.
        pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val isFirstPage = position == 0
                // A null adapter makes the comparison with null false; with 3 items the last page
                // is position 2.
                val isLastPage = pager?.run {
                    position == adapter?.itemCount?.minus(1)
                } ?: false

                prevButton?.let {
                    it.setArrowEnabled(!isFirstPage)
                }

                nextButton?.let {
                    it.setArrowEnabled(!isLastPage)
                }

                // The qualified call is needed here, because an unqualified onPageSelected inside
                // the callback would call the callback's own method again.
                this@TablePagerFragment.onPageSelected(position)
            }
        })
    }

    protected open fun onPageSelected(position: Int) {
        val pageAdapter = pager?.adapter

        // The title is chosen by the adapter's view type rather than by the raw position, so it
        // follows any remapping in getItemViewType; other view types leave the title unchanged.
        when (pageAdapter?.getItemViewType(position)) {
            PageAdapter.PAYTABLE_ORDER -> setTitle(AppHelper.getString("table_win"))
            PageAdapter.RULES_ORDER -> setTitle( AppHelper.getString("base_rules"))
            PageAdapter.PROGRESSIVE_ORDER -> setTitle(AppHelper.getString("bigwin_systems"))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation

        // ORIENTATION_UNDEFINED and any other value skip the rebuild.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                // Detach and re-attach so the layout is rebuilt for the new orientation
                parentFragmentManager.let { manager ->

                    manager.beginTransaction().let { transaction ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // With reordering off, the detach is not optimised away against the
                            // following attach, so the view really is destroyed and then
                            // recreated.
                            transaction.setReorderingAllowed(false)
                        }

                        // Two separate commits run in order, and the attach runs onCreateView
                        // again with resources for the new orientation.
                        transaction.detach(this)
                            .commit()
                    }

                    manager.beginTransaction().let { transaction ->
                        transaction.attach(this).commit()
                    }
                }
            } catch (e: Exception) {
                // A failed transaction, such as a commit after the state has been saved, is
                // logged, and the old layout stays in place.
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(ResourceIdsSecondary.fragment_table_pager, container, false) as ViewGroup
        backgroundView = view.findViewById(IdRes.tableBackground)

        backButton = (view.findViewById(IdRes.backButton) as BackButtonControl?)?.apply {
            setBackButtonDrawable("images/table_down_arrow.png")
            setOnClickListener {
                showSideMenu()
            }
        }

        lobbyView = view.findViewById(IdRes.lobbyView)
        frameContainer = view.findViewById(IdRes.frameContainer)

        titleControl = view.findViewById(IdRes.titleText)
        val paddingView = view.findViewById<View>(IdRes.contentPlaceholder)
        // View.NO_ID is -1; a generated id lets the content view be found by id and have its state
        // saved.
        contentView = createContentView(inflater, view, savedInstanceState)
        if (contentView.id == View.NO_ID) {
            contentView.id = AppHelper.newViewId()
        }

        val bgDrawable = paddingView.background
        val lParams = paddingView.layoutParams
        val paddingViewIndex = view.indexOfChild(paddingView)

        // Inserting the content at the placeholder's index with its layout params and background
        // keeps the same position and drawing order in the parent.
        view.removeView(paddingView)
        view.addView(contentView, paddingViewIndex, lParams)
        contentView.background = bgDrawable
        // Consume touches so they don't reach the views underneath
        view.setOnTouchListener { _, _ -> true }
        // The callback runs here only when runCallbackNow is set, and it is then cleared so it
        // fires once; otherwise it is left for later.
        readyCallback?.let {
            if (runCallbackNow) {
                it.onReady()
                readyCallback = null
            }
        }

        // A click moves one page back only while the arrow is enabled, so page 0 never goes below
        // zero.
        prevButton = view.findViewById<ImageControl>(IdRes.prevArrow).apply {
            setOnClickListener {
                pager?.run {
                    if (this@apply.isEnabled) {
                        currentItem--
                    }
                }
                SoundManager.getInstance().currentGroup.playTableArrow()
            }
        }

        nextButton = view.findViewById<ImageControl>(IdRes.nextArrow).apply {
            setOnClickListener {
                pager?.run {
                    if (this@apply.isEnabled) {
                        currentItem++
                    }
                }
                SoundManager.getInstance().currentGroup.playTableArrow()
            }
        }

        bindTexts(view)
        setupContent(view, isLoadingVisible())
        return view
    }

    override fun createContentView(inflater: LayoutInflater, view: View?,
                                   savedInstanceState: Bundle?): View {
        // With a null root, the layout params of the inflated root are dropped; the placeholder's
        // params are applied when the view is added in onCreateView.
        return inflater.inflate(ResourceIdsSecondary.table_pager_content, null, false)
            .also { contentView3 = it }
    }

    /**
     * By default the adapter has three fixed pages, with position 0 showing the pay table, 1 the
     * rules and 2 the progressive page; a subclass that raises pageCount must also override
     * getItemViewType, which throws for positions above 2.
     */
    abstract class PageAdapter(val context: Context) : RecyclerView.Adapter<PageViewHolder>() {

        private var items: List<Any> = emptyList()

        override fun getItemCount(): Int {
            return pageCount
        }

        open val pageCount: Int = 3

        override fun getItemViewType(position: Int): Int {
            return when (position) {
                0 -> PAYTABLE_ORDER
                1 -> RULES_ORDER
                2 -> PROGRESSIVE_ORDER
                else -> throw IllegalArgumentException("Invalid type of data")
            }
        }

        companion object {
            /**
             * These constants equal the positions that getItemViewType maps to them.
             */
            const val PAYTABLE_ORDER = 0
            const val RULES_ORDER = 1
            const val PROGRESSIVE_ORDER = 2
        }
    }

    /**
     * bind takes no arguments, so each holder must fill its page from its own state.
     */
    abstract class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind()
    }

}
