/*
 * Looks up once per row the views HistoryAdapter fills: date, signed amount, name line, optional
 * info line, the incoming or spent icon, and the ConstraintLayout whose height the adapter
 * switches between 60 dp and 45 dp.
 */
package app.jalsalia

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ResourceIds
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class HistoryItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val transactionDate: TextControl = view.findViewById(ResourceIds.jalsaLiaHistoryTransactionDate)
    val transactionAmount: TextControl = view.findViewById(ResourceIds.jalsaLiaHistoryTransactionAmount)
    val transactionInfo: TextControl = view.findViewById(ResourceIds.jalsaLiaHistoryTransactionInfo)
    val transactionName: TextControl = view.findViewById(ResourceIds.jalsaLiaHistoryTransactionName)
    val transactionIcon: ImageControl = view.findViewById(ResourceIds.jalsaLiaHistoryTransactionIcon)
    val itemLayout: ConstraintLayout = view.findViewById(ResourceIds.jalsaLiaHistoryItemLayout)
}
