/*
 * Each time the content view is built, the fragment sends a bonus history request and registers
 * itself as the listener. The server's reply arrives in onS_CMD_GAME_BONUS_HISTORY, which passes
 * the bonuses to the adapter. The adapter fills one row per bonus with the game's name and the
 * amount.
 */
package app.rewards.bonuses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import app.core.LayoutRes
import app.countries.EnumRegistry
import app.game.GameBonus
import app.network.MessageDispatcher
import app.network.ServerCommandListener
import app.network.ServerRequest
import app.player.ValueFormat
import app.util.AppHelper
import app.fragments.InflatingFragment
import game.network.request.GameBonusHistoryRequest

/**
 * The bonuses page of the rewards tabs: asks the server for the player's game bonus history and
 * lists each bonus with its game and amount.
 */
class GameBonusesFragment : InflatingFragment(), ServerCommandListener {

    /**
     * Created with the fragment, the adapter shows no rows until the history reply arrives.
     */
    private val adapter = GameBonusesAdapter()

    override fun createContentView(inflater: LayoutInflater, rootView: View, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutRes.fragment_game_bonuses, rootView as? ViewGroup, false)
        val list = view.findViewById<RecyclerView>(IdRes.gameBonusesList)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        // The reply may come after this method returns, so the list is already attached and ready
        // to fill.
        MessageDispatcher.getInstance().send(GameBonusHistoryRequest(), this)
        return view
    }

    /**
     * Entries that are not GameBonus are dropped, and a null list becomes empty, so the page shows
     * no rows.
     */
    override fun onS_CMD_GAME_BONUS_HISTORY(request: ServerRequest?, list: ArrayList<*>?) {
        adapter.setBonuses(list?.filterIsInstance<GameBonus>() ?: emptyList())
    }

    class GameBonusesAdapter : RecyclerView.Adapter<GameBonusesAdapter.BonusViewHolder>() {
        private var bonuses: List<GameBonus> = emptyList()

        /**
         * The whole list is replaced and every row rebinds, since no change details are given.
         */
        fun setBonuses(items: List<GameBonus>) {
            bonuses = items
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BonusViewHolder =
            BonusViewHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.item_game_bonus, parent, false))

        override fun onBindViewHolder(holder: BonusViewHolder, position: Int) {
            val bonus = bonuses[position]
            // The bonus's numeric game id is turned into a GameId before its display name is
            // looked up.
            holder.gameName.text = AppHelper.getGameName(EnumRegistry.GameId.fromId(bonus.gameId))
            // Amounts are always formatted as dollars, whatever the bonus's game.
            holder.amount.text = ValueFormat.formatByCurrencyType(bonus.amount, EnumRegistry.Currency.DOLLARS)
        }

        override fun getItemCount(): Int = bonuses.size

        class BonusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val gameName: TextView = view.findViewById(IdRes.gameBonusGameName)
            val amount: TextView = view.findViewById(IdRes.gameBonusAmount)
        }
    }

    companion object {
        /**
         * Takes no arguments, because the page loads everything from the server.
         */
        fun newInstance(): GameBonusesFragment = GameBonusesFragment()
    }
}
