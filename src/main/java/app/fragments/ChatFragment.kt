/*
 * Shows a game table's chat list and keeps it current. The list is bound to the round model once
 * two things exist, the model from setGameModel and the list from createContentView, and they may
 * arrive in either order. After the view is created, a GameChatViewModel built on the active game
 * mode is observed, and every emission turns auto scroll back on and refreshes the list.
 */
package app.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.GameManager2
import app.game.RoundState
import app.room.RoomFactory
import app.slots.ui.GameChatViewModel
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.ChatListControl
import com.garvirio.gamecommon.baseGame.fragment.AnimatedBackgroundFragment
import com.garvirio.gamecommon.baseGame.fragment.ChatLayoutContainer

/**
 * The chat of a game table in the chat panel (ChatLayoutContainer): the round's messages, refreshed
 * whenever the game manager reports a chat change.
 */
class ChatFragment : AnimatedBackgroundFragment() {
    private var roomFactory: RoomFactory? = null
    private var gameModel: RoundState? = null
    private var layoutContainer: ChatLayoutContainer? = null
    private var rotationAngle = 0f
    private var chatList: ChatListControl? = null

    /**
     * Done at construction, so the hideNavigation flag is already in the arguments before the
     * fragment is ever attached.
     */
    init {
        arguments = Bundle().apply { putBoolean("hideNavigation", true) }
    }

    fun setRoomFactory(factory: RoomFactory) {
        roomFactory = factory
    }

    fun setGameModel(model: RoundState) {
        gameModel = model
        bindChat()
    }

    fun setLayoutContainer(container: ChatLayoutContainer) {
        layoutContainer = container
    }

    /** Turns the chat's tab title (-90 degrees while the private chat runs along the side). */
    fun setRotationAngle(angle: Float) {
        rotationAngle = angle
        // Before the view exists, titleControl is null and only the field keeps the angle;
        // onViewCreated applies it.
        titleControl?.rotation = angle
    }

    fun resetLayout() {
        setRotationAngle(0f)
    }

    fun isContentReady(): Boolean = isVisible

    fun clearContent() {
        chatList?.clearChat()
    }

    fun refreshContent() {
        chatList?.refreshChat()
    }

    fun refreshMessages() {
        chatList?.enableAutoScroll()
        chatList?.refreshChat()
    }

    fun updateLayout() {
        contentView?.requestLayout()
    }

    /**
     * Called from both setGameModel and createContentView. It binds nothing until gameModel and
     * chatList are both set, so whichever of those two calls comes second does the binding.
     */
    private fun bindChat() {
        val model = gameModel ?: return
        chatList?.initAdapter(model, accountsManager, GameManager2.getInstance().getSocialManager()) { _, _ -> }
    }

    override fun createContentView(inflater: LayoutInflater, rootView: View, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.chat_fragment, null)
        // Requires the layout's root to be a ChatListControl; the cast throws otherwise.
        chatList = view as ChatListControl
        bindChat()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleControl?.rotation = rotationAngle
        // With no active game mode, the view model is never created and chat changes do not
        // refresh the list.
        val gameManager = GameManager2.getActiveMode() ?: return
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = GameChatViewModel(gameManager) as T
        }
        // ViewModelProvider keeps one instance per fragment, so the factory runs only the first
        // time. Observing with viewLifecycleOwner drops the observer when the view is destroyed.
        ViewModelProvider(this, factory)[GameChatViewModel::class.java].chatInstructions
            .observe(viewLifecycleOwner) { refreshMessages() }
    }

    /** The chat's tab title: it lights up on new messages, and a tap on it opens the chat. */
    override fun createAnimatedView(context: Context): View = titleControl ?: View(context)

    override fun onAnimatedViewClick() {
        layoutContainer?.showChat(false)
    }
}
