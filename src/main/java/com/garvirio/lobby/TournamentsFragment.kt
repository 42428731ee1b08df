package com.garvirio.lobby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import app.core.GameManager2
import app.core.IdRes
import app.core.LayoutRes
import app.dialogs.DialogManager
import app.filter.TournamentOptions
import app.lobby.list.TournamentListAdapter
import app.util.AppHelper
import carousel.LobbyGameUpdateListener
import carousel.LobbyStateListener
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment

/**
 * The tournaments page of the games tab (the tournaments tile opens it): the lobby's tournament
 * list (TournamentLobbyViewModel.tournamentsLiveData) in TournamentListAdapter's rows; a row asks
 * for its details, Filter opens the filter dialog and Create the creation dialog, whose answers
 * reach LobbyActivity through the carousel listeners.
 */
class TournamentsFragment : SubMenuFragment(), TournamentListAdapter.TournamentListListener {

    private var adapter: TournamentListAdapter? = null

    private val lobby: LobbyActivity get() = requireActivity() as LobbyActivity

    init {
        // The list keeps its own background over the games tab.
        usesCustomContentView = true
    }

    override fun createContentView(inflater: LayoutInflater, rootView: View, savedInstanceState: Bundle?): View {
        val content = inflater.inflate(LayoutRes.fragment_tournaments, null, false)
        val rows = TournamentListAdapter(rootView.context, this)
        content.findViewById<ListView>(IdRes.tournaments_list).apply {
            adapter = rows
            setOnItemClickListener { _, _, position, _ ->
                rows.getItem(position)?.let { LobbyActivity.getViewModel(lobby).requestTournamentDetails(it) }
            }
        }
        content.findViewById<ButtonControl>(IdRes.tournaments_filter).apply {
            text = AppHelper.getString("filter")
            setOnClickListener {
                // The options in force (LobbyActivity.applyTournamentFilter keeps them in the player's settings).
                val saved = GameManager2.getInstance().getUserDatabase(GameManager2.getInstance().accountsManager.getUser().nick).filterTournamentOptions
                DialogManager.getInstance().showFilterTournamentDialog(lobby, saved, LobbyStateListener(lobby))
            }
        }
        content.findViewById<ButtonControl>(IdRes.tournaments_create).apply {
            text = AppHelper.getString("create_tournament")
            setOnClickListener {
                // The game picker's first game until another is picked (game id 0 is the lobby, no game).
                val options = TournamentOptions("").apply { gameId = AppHelper.getBonusGames().first().id.toLong() }
                DialogManager.getInstance().showTournamentCreateDialog(lobby,
                    GameManager2.getInstance().accountsManager.getUser().vipStatus, 0L, options.toJsonString(), LobbyGameUpdateListener(lobby))
            }
        }
        adapter = rows
        return content
    }

    override fun bindTexts(rootView: View) {
        setTitle(AppHelper.getString("tournaments"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = LobbyActivity.getViewModel(lobby)
        viewModel.setCurrentUser(GameManager2.getInstance().accountsManager.getUser())
        viewModel.tournamentsLiveData.observe(viewLifecycleOwner) { adapter?.replaceItems(ArrayList(it)) }
        viewModel.requestTournamentsList()
    }

    override fun onDestroyView() {
        adapter?.clearAll()
        adapter = null
        super.onDestroyView()
    }

    override fun onListChanged() {
        adapter?.notifyDataSetChanged()
    }

    /** A countdown reached a start: the list is asked for again, with the tournament's new state. */
    override fun onTimerEnd() {
        LobbyActivity.getViewModel(lobby).requestTournamentsList()
    }
}
