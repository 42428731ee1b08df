/*
 * Shows a list of AlvaLia.HitSystem entries as RecyclerView rows, one row per entry. Each row
 * shows the type's label with an optional level, the points, and a count. onCreateViewHolder
 * inflates the row layout, and the view holder looks up its three text controls once.
 * onBindViewHolder hands each row to bindItem, which reads the entry at that position and fills
 * those controls.
 */
package app.alvalia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.model.AlvaLia
import com.garvirio.gamecommon.baseGame.controls.TextControl

internal class HitSystemAdapter( private val progressData: ArrayList<AlvaLia.HitSystem>) : RecyclerView.Adapter<HitSystemAdapter.HitSystemViewHolder>() {
    /**
     * The row count follows the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int = progressData.size

    fun bindItem(viewHolder: HitSystemViewHolder, position: Int) {
        val hitSystem = progressData[position]
        val spinLevel: String
        // A level of zero or below leaves the level blank, so the row reads as the type's label
        // followed by one trailing space.
        if (hitSystem.level > 0) spinLevel = hitSystem.level.toString()
        else spinLevel = ""
        // For example, label "Big wins" with level 3 gives "Big wins 3".
        viewHolder.hitSystemText.setText(String.format("%s %s", hitSystem.type.label, spinLevel))
        viewHolder.hitSystemPointsText.setText(hitSystem.points.toString())
        viewHolder.hitSystemSumText.setText(formatSum(hitSystem))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): HitSystemViewHolder {
        return HitSystemViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(ResourceIdsSecondary.cm_hit_system_row_layout,
                viewGroup, false))
    }

    override fun onBindViewHolder(holder: HitSystemViewHolder, position: Int) = bindItem(holder, position)

    /**
     * A count of zero or below shows "-" in place of a number, so count 0 gives "-" and count 4
     * gives "4".
     */
    private fun formatSum(criterion: AlvaLia.HitSystem): String =
        if (criterion.count > 0) criterion.count.toString() else "-"

    class HitSystemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val hitSystemText: TextControl = itemView.findViewById(IdRes.crazy_missions_hit_system)
        val hitSystemPointsText: TextControl = itemView.findViewById(IdRes.crazy_missions_hit_system_points)
        val hitSystemSumText: TextControl = itemView.findViewById(IdRes.crazy_missions_hit_system_sum)
    }
}
