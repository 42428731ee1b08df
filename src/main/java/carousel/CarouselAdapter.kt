/*
 * Feeds the lobby carousel RecyclerView with GameEntry tiles in three layouts: jackpot, players
 * count and tournament. getItemViewType picks a type for each entry, and onCreateViewHolder
 * inflates the matching layout and holder. bindViewHolder fills the fields every tile shares, then
 * the type-specific ones, and sends clicks to LobbyGamesFragment.onCarouselPlayTab. Every item in
 * the inherited items list is cast to GameEntry, so each item must be one. updateGames diffs the
 * current list against a new one with GameDiffCallback and dispatches only the changes.
 */
package carousel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.countries.EnumRegistry.GameCategory
import app.countries.EnumRegistry.GameId
import app.player.BaseListAdapter
import app.res.LayoutIds
import app.resources2.ResourceIds
import com.garvirio.gamecommon.baseGame.managers.DrawableProvider
import com.garvirio.lobby.LobbyGamesFragment
import java.util.ArrayList

/**
 * Adapter for displaying lobby games and information about their jackpot/players.
 */
class CarouselAdapter(private val listener: LobbyGamesFragment,
                      private val resourceManager: DrawableProvider) : BaseListAdapter<RecyclerView.ViewHolder>() {

    /**
     * These view type ids are returned by getItemViewType and matched in onCreateViewHolder and
     * bindViewHolder, so they must stay distinct.
     */
    private val defaultType = 0
    private val playersCountType = 1
    private val tournamentType = 2

    /**
     * Throws if position is out of range or the item there is not a GameEntry.
     */
    fun getGameIdAt(position: Int) : GameId {
        return (items[position] as GameEntry).gid
    }

    override fun getItemViewType(position: Int): Int {
        val gameEntry = items[position] as GameEntry

        // Tournament is checked before category, so a tournament game in GAME_CATEGORIES_CLUB
        // still gets tournamentType (2). A club game that is not a tournament gets 1, and every
        // other game gets 0.
        return when {
            gameEntry.gid.isTournament() -> tournamentType
            GameCategory.GAME_CATEGORIES_CLUB == gameEntry.gid.category -> playersCountType
            else -> defaultType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameTileHolder {
        // This drawable is fetched on each holder creation and set as the background of the
        // tile_background view in whichever layout gets inflated.
        val background = resourceManager.getDrawableByName("images/lb_tile_back.png")
        val tile: GameTileHolder

        // Each of the three layouts must contain a tile_background view and the ids GameTileHolder
        // looks up. Any type other than 1 or 2 falls through to the jackpot layout and
        // JackpotHolder.
        when {
            viewType === playersCountType -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.layoutPlayersCountTile, parent, false)
                v.findViewById<View>(ResourceIds.tile_background).background = background
                tile = PlayersCountHolder(v)
            }
            viewType === tournamentType -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.layoutTournamentTile, parent, false)
                v.findViewById<View>(ResourceIds.tile_background).background = background
                tile = TournamentHolder(v)
            }
            else -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.layoutJackpotTile, parent, false)
                v.findViewById<View>(ResourceIds.tile_background).background = background
                tile = JackpotHolder(v)
            }
        }

        return tile
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, which only builds GameTileHolder subclasses,
        // so this cast holds.
        bindViewHolder(holder as GameTileHolder, position)
    }

    fun bindViewHolder(holder: GameTileHolder, position: Int) {
        val gameEntry = items.get(position) as GameEntry

        // The listener is replaced on each bind, so a recycled holder reports the gid of the entry
        // it now shows rather than an earlier one.
        holder.clickableLayer.setOnClickListener {
            listener.onCarouselPlayTab(gameEntry.gid)
        }

        holder.bindEntry(gameEntry)
        holder.setIcon(gameEntry.gameIcon)
        holder.setPreviewBackground(gameEntry.gamePreviewIcon)
        holder.setNewLabelVisible(gameEntry.isNewLabel)

        // itemViewType is the type the holder was created with, so each cast below matches the
        // class onCreateViewHolder built for that type.
        when(holder.itemViewType) {
            defaultType -> {
                val jackpotHolder = holder as JackpotHolder
                // playersCount is widened from Int to Long for the label.
                jackpotHolder.bindPlayersCount(gameEntry.playersCount.toLong())

                // The previous value is shown first so the animated bind counts from it to the
                // current jackpot. Without animation the tile shows the current jackpotValue.
                if (gameEntry.animateJackpot) {
                    jackpotHolder.bindStatic(gameEntry.prevJackpotValue)
                    jackpotHolder.bindAnimated(gameEntry.jackpotValue)
                } else {
                    jackpotHolder.bindStatic(gameEntry.jackpotValue)
                }
            }
            playersCountType -> {
                (holder as PlayersCountHolder).bindPlayersCount(gameEntry.playersCount.toLong())
            }
            tournamentType -> {
                val tournamentHolder = holder as TournamentHolder
                // Tournament tiles read jackpotValue as the start time. A value of 0 or less shows
                // the empty label instead of a countdown.
                tournamentHolder.bindStartTime(gameEntry.jackpotValue)
            }
            else -> {
                val jackpotHolder = holder as JackpotHolder
                jackpotHolder.bindPlayersCount(gameEntry.playersCount.toLong())
                jackpotHolder.bindStatic(gameEntry.jackpotValue)
            }
        }
    }

    fun updateGames(newList: ArrayList<GameEntry>) {
        @Suppress("UNCHECKED_CAST")
        val diffResult = DiffUtil.calculateDiff(GameDiffCallback(items as ArrayList<GameEntry>, newList), true)
        // The new list is installed before dispatching, so the notifications describe the list the
        // adapter then holds.
        setItems(newList)
        diffResult.dispatchUpdatesTo(this)
    }
}
