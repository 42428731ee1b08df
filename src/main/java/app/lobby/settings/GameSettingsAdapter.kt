/*
 * Shows the option labels of one SettingsCategory as a RecyclerView list, each label tinted with
 * the colour at the same index. A copy of the names goes to setItems at construction, while every
 * bind reads names and colours from the category again. The two arrays must therefore keep the
 * same length and order.
 */
package app.lobby.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.player.BaseListAdapter
import com.garvirio.gamecommon.baseGame.controls.TextControl

class GameSettingsAdapter(val data: SettingsCategory) : BaseListAdapter<RecyclerView.ViewHolder>() {


    init {
        setItems(ArrayList(data.getOptionNames().asList()))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as GameSettingsViewHolder, position)
    }

    fun bindItem(viewHolder: GameSettingsViewHolder, position: Int) {
        val adapterPosition: Int = viewHolder.adapterPosition
        // getItemCount equals the name count, so the modulo leaves in-range positions unchanged.
        // The index comes from the holder's adapterPosition rather than the position argument.
        val displayIndex: Int = adapterPosition % data.getOptionNames().size

        val t: String = data.getOptionNames()[displayIndex]
        val color: Int = data.getOptionColors()[displayIndex].toInt()

        viewHolder.label.setText(t)
        viewHolder.label.setTextColor(color)
        // Each bound holder is kept out of the recycle pool, so views are not reused across
        // positions.
        viewHolder.setIsRecyclable(false)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): GameSettingsViewHolder {
        rootView = LayoutInflater.from(viewGroup.context).inflate(ResourceIdsSecondary.settings_game_recycler_item, viewGroup, false)
        // rootView is overwritten on every inflation and only holds the most recent item view.
        return GameSettingsViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return data.getOptionNames().size
    }

    override fun getItemId(position: Int): Long {
        // Item ids are simply the positions.
        return position.toLong()
    }

    class GameSettingsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextControl = itemView.findViewById(IdRes.settings_game_recycler_item_label)

    }

    private lateinit var rootView: View
}
