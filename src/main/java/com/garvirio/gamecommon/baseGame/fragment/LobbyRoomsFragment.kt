/*
 * Shows the rooms for the current game state in a side submenu, where the player can join a room
 * or open room creation from a bubble menu. createContentView builds the list layout, its three
 * bubble options and a RoomsAdapter whose callback reads the live game id and ends the refresh
 * indicator. onCreateView builds a GameRoomViewModel and turns its events into confirm dialogs or
 * a switch back. Room taps go through listListener, which leaves the current room before joinRoom
 * runs. Rooms are refreshed through gamesManager, and command codes 603 and 862 reload the list.
 */
package com.garvirio.gamecommon.baseGame.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import adapter.RoomsAdapter
import app.player.DelayedRunner
import app.player.PlayerState
import app.dialogs.DialogManager
import app.dialogs.GamePasswordDialog
import app.dialogs.MessageDialog2
import app.countries.EnumRegistry
import errorreport.ErrorHandlerImpl
import app.game.TicketInfo
import com.garvirio.game.R
import app.util.AppHelper
import app.slots.ui.GameRoomViewModel
import analytics.Analytics
import analytics.DashboardEvent
import analytics.OpenViewEvent
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.gamecommon.baseGame.controls.BubbleMenuControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.list.LobbyListAdapter
import com.garvirio.gamecommon.baseGame.list.LobbyListLayout
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import com.garvirio.gamecommon.util.NotificationCenter

/**
 * Fragment displaying game specific rooms
 */
class LobbyRoomsFragment : SubMenuFragment() {
    /**
     * Assigned only in createContentView; onCommand, onRevealEnd and onDestroyView read it, so
     * they throw UninitializedPropertyAccessException if called before the content view exists.
     */
    private lateinit var lobbyGamesListLayout: LobbyListLayout<TicketInfo>
    private lateinit var gameAdapter: LobbyListAdapter<TicketInfo>
    /**
     * Created in onCreateView; because the provider is scoped to this fragment, the factory runs
     * only when no instance is already stored for it.
     */
    private lateinit var gameViewModel: GameRoomViewModel

    /**
     * The adapter reads currentGameId afresh from gamesManager on every access, so it always sees
     * the room the player is in now.
     */
    private class RoomsRefreshCallback(private val layout: LobbyListLayout<TicketInfo>, private val fragment: LobbyRoomsFragment) : RoomsAdapter.RefreshCallback {
        override val currentGameId: Long
            get() = fragment.gamesManager.getCurrentGid()

        override fun stopRefreshing() {
            layout.setRefreshing(false)
        }

    }

    /**
     * Set during construction, before any lifecycle callback can read the inherited flag.
     */
    init {
        layoutListenerAdded = true
    }

    private val listListener: LobbyListLayout.LobbyListener = object : LobbyListLayout.LobbyListener {
        // Min is the full screen height in pixels and max is fixed at 10; on a 1920-pixel screen
        // the range runs from 1920 to 10.
        override fun getMinPosition(): Float = AppHelper.getScreenHeight(context).toFloat()

        override fun getMaxPosition(): Float = 10f

        // For another room, joinRoom runs only inside the requestLeave callback, which can wait
        // behind the ConfirmLeave dialog in handleViewState. Tapping the current room just
        // switches the side menu back. Always returns true; the cast throws if the item is not a
        // TicketInfo.
        override fun canSelect(item: Any): Boolean {
            item as TicketInfo
            if (gamesManager.getCurrentGid() != item.ticketId) {
                gameViewModel.requestLeave {
                    Analytics.track(DashboardEvent("lobby_roomslist_taproom"))
                    joinRoom(item)
                }
            } else {
                NotificationCenter.dispatch(
                        NotificationCenter.NotificationType.SIDE_MENU_SWITCH_BACK,
                        true
                )
            }
            return true
        }

        // The bubble page index becomes visibility code position + 1, so pages 0, 1 and 2 give
        // codes 1, 2 and 3 in the order the options are added in createContentView. Only users for
        // whom matchesState(SILVER) is true may create a room; all others get a reported error.
        override fun onPageSelected(position: Int) {
            val user: PlayerState = accountsManager.getUser()
            val state: EnumRegistry.GameId =
                    gamesManager.idsGetCurrentState()
            if (user.matchesState(EnumRegistry.VipLevel.SILVER)) {
                val visibility: EnumRegistry.ShopVisibility =
                        EnumRegistry.ShopVisibility.fromCode((position + 1).toShort())
                (requireActivity() as GameActivity).openCreateRoom(
                        state, visibility
                )
            } else {
                ErrorHandlerImpl.getInstance().reportError(EnumRegistry.ErrorCode.S_CMD_CREATE_ROOM_ERR_TOO_LOW_VIP)
            }
        }

        // No paging, so load-more requests are ignored.
        override fun onLoadMore(page: Long) {}
        override fun onClosed() {
            Analytics.track(DashboardEvent("lobby_roomslist_tapplussign"))
        }

        // A refresh is requested on every change; analytics is sent only when expanding.
        override fun onExpandChanged(isExpanding: Boolean) {
            if (isExpanding) {
                Analytics.track(DashboardEvent("lobby_roomslist_refreshrooms"))
            }
            refreshRooms()
        }
    }

    /**
     * Private rooms ask for a password unless user.hasConnection() is true. Otherwise the join
     * uses an empty password. Dismissing the dialog does nothing, so no join is sent.
     */
    fun joinRoom(pRoom: TicketInfo) {
        val user: PlayerState = accountsManager.getUser()
        if (pRoom.isPrivate && !user.hasConnection()) {
            DialogManager.getInstance().showGamePasswordDialog(
                    activity, pRoom.betValue, pRoom.gameType, pRoom.name,
                    object : GamePasswordDialog.PasswordListener {
                        override fun onPasswordEntered(password: String?) {
                            gamesManager.joinGameRoom(pRoom.ticketId, user.uid, password)
                        }

                        override fun onDismiss() {}
                    })
        } else {
            gamesManager.joinGameRoom(pRoom.ticketId, user.uid, "")
        }
    }

    /**
     * Codes 101, 105 and 174 return the side menu. Codes 603 and 862 reload the items for the
     * current state and redraw the adapter. Any other code goes to the base class.
     */
    override fun onCommand(code: Int) {
        when (code) {
            101, 105, 174 -> NotificationCenter.dispatch(
                    NotificationCenter.NotificationType.SIDE_MENU_SWITCH_BACK,
                    true
            )
            603, 862 -> {
                lobbyGamesListLayout.replaceItems(gamesManager.getGamesForState(gamesManager.idsGetCurrentState()))
                gameAdapter.notifyDataSetChanged()
            }
            else -> super.onCommand(code)
        }
    }

    override fun bindTexts(pView: View) {
        // The safe cast yields null when the view is missing or is not a TextControl, and then no
        // title is set.
        val textTitle: TextControl? = pView.findViewById<View>(R.id.text_title) as? TextControl
        if (textTitle != null) {
            val titleResource: String
            // Mahjong gets its own title key; every other state shares choose_room.
            if (gamesManager.idsGetCurrentState() == EnumRegistry.GameId.MAHJONG) {
                titleResource = "mj_choose_room"
            } else {
                titleResource = "choose_room"
            }
            textTitle.setText(AppHelper.toUpper(titleResource))
        }
    }

    override fun onRevealEnd() {
        super.onRevealEnd()
        lobbyGamesListLayout.showBubbleMenuView()
        // position the bubble menu after the layout pass, once its size is known
        DelayedRunner.post { updateMenuPosition() }
    }

    /**
     * Rooms are refreshed each time the fragment is shown, not only on first creation.
     */
    override fun onFragmentShown() {
        super.onFragmentShown()
        refreshRooms()
        Analytics.track(OpenViewEvent("game_chooseroom"))
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The factory supplies the inherited errorHandler and gamesManager, which the default
        // factory could not pass in.
        val gameViewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return GameRoomViewModel(
                        errorHandler, gamesManager
                ) as T
            }
        }
        gameViewModel = ViewModelProvider(this, gameViewModelFactory).get(GameRoomViewModel::class.java)
        // The observer is tied to viewLifecycleOwner, so it stops after onDestroyView; null events
        // are skipped.
        gameViewModel.getEvents().observe(
                viewLifecycleOwner
        ) { state -> state?.let { handleViewState(it) } }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base teardown, while the lateinit layout is still assigned.
        lobbyGamesListLayout.release()
    }

    override fun createContentView(
            inflater: LayoutInflater,
            root: View,
            savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so the root element's layout params are not applied here.
        val contentView: View = inflater.inflate(R.layout.fragment_lobby_rooms, null, false)
        lobbyGamesListLayout = contentView.findViewById<LobbyListLayout<TicketInfo>>(R.id.lobby_games_list)
        lobbyGamesListLayout.touchEnabled = false
        lobbyGamesListLayout.rotateBubbleMenu()
        lobbyGamesListLayout.hideTitleButton()
        lobbyGamesListLayout.setEmptyViewMessage("dashboard_room_empty")
        // The order of the three options sets the page indexes that onPageSelected maps to
        // visibility codes. Their x offsets step by 2 (-4.5, -2.5, -0.5) on a shared y of -1.5.
        lobbyGamesListLayout.setBubbleMenuOptions(
                BubbleMenuControl.BubbleItem(
                        AppHelper.getString("public"),
                        GameResourceManager.getInstance()
                                .getDrawableByName("images/create_room_icon_public.png"),
                        -4.5f,
                        -1.5f
                )
        )
        lobbyGamesListLayout.setBubbleMenuOptions(
                BubbleMenuControl.BubbleItem(
                        AppHelper.getString("for_friends"),
                        GameResourceManager.getInstance()
                                .getDrawableByName("images/create_room_icon_friends.png"),
                        -2.5f,
                        -1.5f
                )
        )
        lobbyGamesListLayout.setBubbleMenuOptions(
                BubbleMenuControl.BubbleItem(
                        AppHelper.getString("private"),
                        GameResourceManager.getInstance()
                                .getDrawableByName("images/create_room_icon_private.png"),
                        -0.5f,
                        -1.5f
                )
        )
        gameAdapter = RoomsAdapter(
                requireContext(),
                RoomsRefreshCallback(lobbyGamesListLayout, this)
        )
        lobbyGamesListLayout.bind(gameAdapter, listListener)
        // The header is chosen once, at creation; a later state change does not swap it.
        lobbyGamesListLayout.setHeaderView(
                if (EnumRegistry.GameId.MAHJONG
                                == gamesManager.idsGetCurrentState()
                ) R.layout.header_mahjong_rooms else R.layout.header_rooms
        )
        lobbyGamesListLayout.showBubbleMenuView()
        // A view that was just inflated has not been measured, so width and height are usually 0
        // here. updateMenuPosition later moves the menu to the real corner.
        lobbyGamesListLayout.bubbleMenu
                .positionAt(lobbyGamesListLayout.width.toFloat(), lobbyGamesListLayout.height.toFloat())
        return contentView
    }

    private fun updateMenuPosition() {
        // Show/hide is switched off before moving, then the menu goes to the layout's bottom-right
        // corner using the measured size.
        lobbyGamesListLayout.bubbleMenu.setShowHideActive(false)
        lobbyGamesListLayout.bubbleMenu
                .moveTo(lobbyGamesListLayout.width.toFloat(), lobbyGamesListLayout.height.toFloat())
    }

    private fun refreshRooms() {
        gamesManager.refreshCurrentState()
    }

    /**
     * For ConfirmLeave and ConfirmJoin, the stored callback runs only on the positive button, and
     * negative drops the action. RoomUnavailable returns the side menu, and other events are
     * ignored.
     */
    private fun handleViewState(state: GameRoomViewModel.RoomEvent) {
        if (state is GameRoomViewModel.RoomEvent.ConfirmLeave) {
            DialogManager.getInstance().showMessageWithDefaultCode(
                    requireActivity(),
                    "confirm_exit_game",
                    object : MessageDialog2.MessageListener {
                        override fun onPositive() {
                            (state as GameRoomViewModel.RoomEvent.ConfirmLeave).callback.invoke()
                        }

                        override fun onNegative() {}
                    })
        } else if (state is GameRoomViewModel.RoomEvent.ConfirmJoin) {
            DialogManager.getInstance().showMessageWithDefaultCode(
                    requireActivity(),
                    "exit_current_game",
                    object : MessageDialog2.MessageListener {
                        override fun onPositive() {
                            (state as GameRoomViewModel.RoomEvent.ConfirmJoin).callback.invoke()
                        }

                        override fun onNegative() {}
                    })
        } else if (state is GameRoomViewModel.RoomEvent.RoomUnavailable) {
            NotificationCenter.dispatch(
                    NotificationCenter.NotificationType.SIDE_MENU_SWITCH_BACK,
                    true
            )
        }
    }

    companion object {
        /**
         * Takes no arguments, so nothing needs to survive in a Bundle.
         */
        fun create(): LobbyRoomsFragment {
            return LobbyRoomsFragment()
        }
    }
}
