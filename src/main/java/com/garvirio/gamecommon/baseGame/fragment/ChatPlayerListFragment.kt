package com.garvirio.gamecommon.baseGame.fragment

import android.widget.ArrayAdapter
import app.player.Player
import java.util.Locale

/**
 * The players list of a normal table: the nicks of the round's players that contain the typed
 * filter text.
 */
class ChatPlayerListFragment : BasePlayersListFragment() {

    override fun updateVisibility(isSearching: Boolean) {
        val model = getGameModel() ?: return
        if (isViewBound && (isSearching || isClickAllowed)) {
            val text = filter.text.toString().lowercase(Locale.ROOT)
            val nicks = model.getBetsById().values.filterIsInstance<Player>().map { it.getNick() }
                .filter { it.lowercase(Locale.ROOT).contains(text) }
            playersList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, nicks)
            updatePlayersCount()
        }
    }
}
