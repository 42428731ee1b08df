/*
 * A fixed-height players list built on a RecyclerView. setRegisteredPlayers pads the items to nine
 * entries and then installs a fresh PlayersAdapter and layout manager on every call.
 */
package com.garvirio.gamecommon.baseGame.controls.tournament

import app.tournament.dialogs.PlayersAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filter.WinInfo
import app.core.IdRes
import app.core.ResourceIdsSecondary

class TournamentPlayersListTable @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle) {

    private val recyclerView: RecyclerView
    private val maxRows = 9
    private var adapter: PlayersAdapter? = null

    init {
        val rootView = LayoutInflater.from(context)
            .inflate(ResourceIdsSecondary.tournament_players_list_table, this, true)
        recyclerView = rootView.findViewById(IdRes.recyclerView_playersTable)
    }

    fun setRegisteredPlayers(items: ArrayList<WinInfo>) {
        // pad with empty entries so the list always shows maxRows rows
        if (items.size < maxRows) {
            // For example, 5 players get 4 padding entries, added to the caller's list. Lists of
            // nine or more entries are left unchanged.
            val emptySpaces = maxRows - items.size
            for (i in 0 until emptySpaces) {
                items.add(WinInfo())
            }
        }
        // A new adapter replaces the previous one instead of updating it, so earlier item data is
        // dropped.
        adapter = PlayersAdapter(items)
        recyclerView.setAdapter(adapter)
        recyclerView.layoutManager = LinearLayoutManager(context)
    }
}
