/*
 * Shows AlvaLia.Criterion entries as RecyclerView rows, each with the type's label, its points
 * range, its count and an info button. onBindViewHolder hands each row to bindItem. bindItem fills
 * the texts and attaches a click listener to the info button. When that button is clicked, the
 * listener looks up a localized tip by the criterion's type code and passes it, together with the
 * clicked view, to the showTooltip callback supplied by the caller.
 */
package app.alvalia

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.model.AlvaLia
import app.util.LocalizationUtils
import com.garvirio.gamecommon.baseGame.controls.InfoButton
import com.garvirio.gamecommon.baseGame.controls.TextControl

internal class MissionProgressAdapter(private val context: Context, private val progressData: ArrayList<AlvaLia.Criterion>,
                                      private val showTooltip: (View, String) -> Unit) : RecyclerView.Adapter<MissionProgressAdapter.MissionProgressViewHolder>() {
    // Always shows a fixed number of criterion rows.
    override fun getItemCount(): Int = 3

    fun bindItem(viewHolder: MissionProgressViewHolder, position: Int) {
        // Positions 0 to 2 are read directly from progressData, so the list needs at least three
        // entries.
        val criterion = progressData[position]
        viewHolder.rewardFromText.setText(criterion.type.label)
        viewHolder.pointsText.setText(formatRange(criterion))
        viewHolder.sumText.setText(formatSum(criterion))
        // The listener captures this row's criterion, so a recycled holder that is bound again
        // gets a listener for its new criterion.
        viewHolder.infoButton.setOnClickListener { view -> showCriterionTip(criterion, view) }
        viewHolder.infoButton.setButtonColor(ContextCompat.getColor(context, ResourceIdsPrimary.infoButtonColor))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MissionProgressViewHolder {
        return MissionProgressViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(ResourceIdsSecondary.cm_row_layout, viewGroup, false))
    }

    override fun onBindViewHolder(holder: MissionProgressViewHolder, position: Int) = bindItem(holder, position)

    private fun formatRange(criterion: AlvaLia.Criterion): String {
        // Equal bounds show a single number: min 5 and max 5 give "5", while min 2 and max 8 give
        // "2 - 8".
        return if (criterion.min == criterion.max) criterion.min.toString() else "${criterion.min} - ${criterion.max}"
    }

    /**
     * A count of zero or below shows "-" instead of the number.
     */
    private fun formatSum(criterion: AlvaLia.Criterion): String =
        if (criterion.count > 0) criterion.count.toString() else "-"

    private fun showCriterionTip(criterion: AlvaLia.Criterion, view: View) {
        // The tip key is built from the type code, so a code "abc" looks up
        // "cm_criterion_tip_abc".
        val text = LocalizationUtils.getString("cm_criterion_tip_${criterion.type.code}")
        showTooltip(view, text)
    }

    class MissionProgressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rewardFromText: TextControl = itemView.findViewById(IdRes.cm_row_reward_collected_from)
        val pointsText: TextControl = itemView.findViewById(IdRes.cm_row_points)
        val infoButton: InfoButton = itemView.findViewById(IdRes.cm_row_info_button)
        val sumText: TextControl = itemView.findViewById(IdRes.cm_row_sum)
    }
}
