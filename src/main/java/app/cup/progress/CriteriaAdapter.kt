/*
 * Shows one RecyclerView row per TransferEntry. Row texts are looked up by keys built from the
 * entry's kind, and the amount comes from the entry itself. Each row's info button passes its view
 * and an info string to the supplied callback. The list is held by reference, so code that changes
 * it must notify the adapter.
 */
package app.cup.progress

import callbacks.PaylineTable
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.resources2.ColorIds
import app.util.AppHelper
import androidx.core.content.ContextCompat
import com.garvirio.gamecommon.baseGame.controls.InfoButton
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.BankingManager

class CriteriaAdapter constructor(private val context: Context, progressData: ArrayList<BankingManager.TransferEntry>, showTooltip: PaylineTable) :
        RecyclerView.Adapter<CriteriaAdapter.CriteriaViewHolder>() {
    private val showTooltip: PaylineTable
    private val progressData: ArrayList<BankingManager.TransferEntry>

    init {
        this.showTooltip = showTooltip
        this.progressData = progressData
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): CriteriaViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(viewGroup.context).inflate(ResourceIdsSecondary.criterionRow, viewGroup, false)
        return CriteriaViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: CriteriaViewHolder, i: Int) {
        bindCriterion(viewHolder, i)
    }

    /**
     * For an entry of kind K, the keys are criterion_K and criterion_points_K, and
     * criterion_info_K when the info button is tapped.
     */
    private fun bindCriterion(criteriaViewHolder: CriteriaViewHolder, i: Int) {
        val te: BankingManager.TransferEntry = progressData[i]
        criteriaViewHolder.criterionText.setText(AppHelper.getString("criterion_" + te.kind))
        criteriaViewHolder.pointsText.setText(AppHelper.getString("criterion_points_" + te.kind))
        criteriaViewHolder.infoButton.setButtonColor(ContextCompat.getColor(context, ColorIds.criterionInfoColor))
        // The listener is replaced on every bind, so a recycled holder opens the info for the
        // entry it now shows.
        criteriaViewHolder.infoButton.setOnClickListener(View.OnClickListener { view: View -> showCriterionInfo(te, view) })
        criteriaViewHolder.sumText.setText(te.getAmountText())
    }

    private fun showCriterionInfo(te: BankingManager.TransferEntry, view: View) {
        showTooltip.invoke(view, AppHelper.getString("criterion_info_" + te.kind))
    }

    override fun getItemCount(): Int {
        return progressData.size
    }

    class CriteriaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val criterionText: TextControl
        val pointsText: TextControl
        val sumText: TextControl
        val infoButton: InfoButton

        /**
         * The four views are looked up once per holder, so binding does not search the layout
         * again.
         */
        init {
            criterionText = itemView.findViewById(IdRes.dlRowCriterion)
            pointsText = itemView.findViewById(IdRes.dlRowPoints)
            infoButton = itemView.findViewById(IdRes.dlRowInfo)
            sumText = itemView.findViewById(IdRes.dlRowSum)
        }
    }
}
