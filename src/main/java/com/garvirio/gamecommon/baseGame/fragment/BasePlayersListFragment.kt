/*
 * Shows a round's players in a filterable list, leaving how the rows are built to subclasses
 * through updateVisibility. Rows are rebuilt when the view is created, on each resume, when a new
 * game model is set and on every edit of the filter field; only a filter edit passes isSearching
 * true. Touches on the list update isClickAllowed, which subclasses can check before rebuilding.
 * The status button is the animated view: tapping it asks the chat tabs listener to show the
 * players list. Socket commands arrive through onCommand and go to onSocketEvent.
 */
package com.garvirio.gamecommon.baseGame.fragment

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.countries.EnumRegistry
import app.fragments.ChatListener
import app.fragments.ChatTabsListener
import app.game.RoundState
import app.player.Player
import com.garvirio.game.R

/**
 * The players list of a game table's chat panel (ChatLayoutContainer): the round's players,
 * filtered by the typed nick. ChatPlayerListFragment lists a normal table, TournamentPlayersFragment
 * a tournament; RoomViewFactory picks one by the table's mode.
 */
abstract class BasePlayersListFragment : AnimatedBackgroundFragment(), ChatListener {

    /**
     * The JvmName annotations keep the property's generated accessors from clashing with the
     * explicit getGameModel and setGameModel methods, which have the same JVM signatures.
     */
    @get:JvmName("gameModelValue")
    @set:JvmName("gameModelValue")
    protected var gameModel: RoundState? = null

    /**
     * Renamed for the same reason: otherwise it clashes with setChatTabsListener below.
     */
    @set:JvmName("assignChatTabsListener")
    var chatTabsListener: ChatTabsListener? = null

    /** False while a finger is on the list, so the rows are not rebuilt under it. */
    protected var isClickAllowed = true
    protected var lastActionTime = 0L
    protected lateinit var filter: EditText
    protected lateinit var statusButton: TextView
    protected lateinit var playersList: ListView

    /**
     * True only after bindViews has run; methods that may be called before then check it, because
     * reading an unset lateinit throws.
     */
    protected val isViewBound: Boolean
        get() = ::playersList.isInitialized

    protected val isPortraitMode: Boolean
        get() = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE

    init {
        // Set at construction so the flag is present before onCreate reads the arguments;
        // replacing the arguments later drops it.
        arguments = Bundle().apply { putBoolean("hideNavigation", true) }
    }

    open fun getGameModel(): RoundState? = gameModel

    fun setGameModel(model: RoundState?) {
        gameModel = model
        // A new model rebuilds the rows at once, with isSearching false.
        updateVisibility(false)
    }

    fun setChatTabsListener(listener: ChatTabsListener?) {
        chatTabsListener = listener
    }

    /** Rebuilds the rows from the game model; isSearching when the filter text changed. */
    abstract fun updateVisibility(isSearching: Boolean)

    fun updatePlayersCount() {
        if (isViewBound) {
            // The title shows the model's bet count, or 0 when there is no model.
            setTitle((getGameModel()?.getBetCount() ?: 0).toString())
        }
    }

    fun isContentReady(): Boolean = isVisible

    fun clearContent() {
        if (isViewBound) {
            // A null adapter empties the list and leaves the model as it is.
            playersList.adapter = null
        }
    }

    open fun onResumeIfReady() {
        updateVisibility(false)
    }

    open fun onSocketEvent(eventType: Int) {}

    /** A player's menu asked to call an admin about him (FragmentBinding). */
    open fun onCallAdmin(player: Player, reason: EnumRegistry.CallAdminReason) {}

    protected open fun bindViews() {
        val content = contentView
        // createAnimatedView returns statusButton, so it throws if it runs before this method.
        filter = content.findViewById(R.id.playersFilter)
        statusButton = content.findViewById(R.id.playersStatusButton)
        playersList = content.findViewById(R.id.playersList)
        filter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Any change to the text, including one made in code, triggers a rebuild with
                // isSearching true.
                updateVisibility(true)
            }
        })
    }

    override fun createContentView(inflater: LayoutInflater, rootView: View, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.players_list_fragment, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound first so isViewBound is already true for the first rebuild.
        bindViews()
        updateVisibility(false)
    }

    override fun onResume() {
        super.onResume()
        onResumeIfReady()
    }

    override fun onCommand(command: Int) {
        onSocketEvent(command)
    }

    override fun createAnimatedView(context: Context): View = statusButton

    override fun onAnimatedViewClick() {
        chatTabsListener?.showPlayersList()
    }

    override fun onRowClick(id: Long, view: View) {
        lastActionTime = System.currentTimeMillis()
    }

    override fun onToggle(id: Long, checked: Boolean) {}

    override fun onTouch(v: View, m: MotionEvent) {
        // Example: ACTION_DOWN sets false, ACTION_MOVE keeps it false, and ACTION_UP or
        // ACTION_CANCEL sets it back to true.
        isClickAllowed = m.action == MotionEvent.ACTION_UP || m.action == MotionEvent.ACTION_CANCEL
    }

    /** The call-admin choice of a player's menu (FragmentBinding). */
    interface PlayerMenuCallback {
        companion object {
            @JvmStatic
            fun sendPlayerRequest(fragment: BasePlayersListFragment, player: Player, reason: EnumRegistry.CallAdminReason) {
                // This only forwards the call; onCallAdmin does nothing unless a subclass
                // overrides it.
                fragment.onCallAdmin(player, reason)
            }
        }
    }
}
