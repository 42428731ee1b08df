/*
 * Runs the bank's transaction history tab: a pull-to-refresh list that asks its host for more
 * entries when scrolled to the bottom. bind finds the refresh layout and RecyclerView, installs a
 * HistoryAdapter and an internal TotalListener that forwards counts to
 * HistoryListener.onBalanceChanged. The host returns data with setItems, which replaces the list,
 * or appendItems, which extends it. Each is followed by a report of the adapter's item count, and
 * the host drives the spinner with the refreshing methods. Each row shows the date, the amount
 * with a colour and icon by sign, a name, and an optional comment that changes the row height.
 */
package app.bank

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.player.BaseListAdapter
import app.player.ValueFormat
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class BankHistoryTab(
    private val context: Context,
    private var view: View?,
    private val listener: HistoryListener
) {

    /**
     * Set only in bind; calling the refreshing methods first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Nullable so unbind can drop it; after that, setItems and appendItems change nothing and
     * report a total of 0.
     */
    private var adapter: HistoryAdapter? = null
    /**
     * Private bridge set in bind that passes each new count to the host's onBalanceChanged.
     */
    private var totalListener: TotalListener? = null

    init {
        val gameOverScroll = view?.findViewById<ConstraintLayout>(IdRes.bankHistoryBackground)
        gameOverScroll?.let {
            val drawable = GameResourceManager.getInstance().loadRepeatingTile("images/bank_purchase_pattern.png")
            it.background = drawable
        }
    }

    fun bind() {
        view?.let { rootView ->
            refreshLayout = rootView.findViewById(IdRes.swipeRefreshBankHistory)
            // The spinner started by the gesture keeps running until the host calls stopRefreshing
            // or finishRefreshing.
            refreshLayout.setOnRefreshListener { listener.onRefreshRequested() }
            totalListener = object : TotalListener {
                override fun onTotalChanged(total: Long) {
                    listener.onBalanceChanged(total)
                }
            }
            adapter = HistoryAdapter()
            
            val recyclerView = rootView.findViewById<RecyclerView>(IdRes.recyclerViewBankHistory)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(rootView.context)
            
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerList: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerList, newState)
                    // Bottom of the list reached: ask for the entries after the loaded ones
                    if (!recyclerList.canScrollVertically(1)) {
                        // Passes the current item count, so with 20 loaded rows the host gets 20
                        // and can ask for entries from there. It may fire more than once at the
                        // bottom, once for each scroll state change, so the host must accept
                        // repeated calls with the same count.
                        listener.onEndReached(adapter?.itemCount)
                    }
                }
            })
        }
    }

    /**
     * refreshLayout and totalListener stay set, so the refreshing methods still work after unbind.
     */
    fun unbind() {
        view = null
        adapter = null
    }

    fun setItems(items: ArrayList<BankingManager.TransactionInfo>) {
        adapter?.replaceAll(items)
        // Reports the item count, not a sum of amounts: three entries give onBalanceChanged(3).
        totalListener?.onTotalChanged(adapter?.itemCount?.toLong() ?: 0L)
    }

    fun appendItems(items: ArrayList<BankingManager.TransactionInfo>) {
        adapter?.addAll(items)
        // Counted after the append, so 20 rows plus 10 appended give 30.
        totalListener?.onTotalChanged(adapter?.itemCount?.toLong() ?: 0L)
    }

    fun stopRefreshing() {
        refreshLayout.setRefreshing(false)
    }

    fun finishRefreshing() {
        refreshLayout.setRefreshing(false)
    }

    fun showRefreshing() {
        refreshLayout.setRefreshing(true)
    }

    interface HistoryListener {
        fun onRefreshRequested()
        fun onEndReached(balance: Int?)
        fun onBalanceChanged(totalCash: Long)
    }

    private interface TotalListener {
        fun onTotalChanged(total: Long)
    }

    /**
     * Looks up each row control once when the holder is created; recycled holders reuse these
     * references.
     */
    private class TransactionViewHolder(pView: View) : RecyclerView.ViewHolder(pView) {
        val dateText: TextControl = pView.findViewById(IdRes.textControlHistoryTransactionDate)
        val amountText: TextControl = pView.findViewById(IdRes.textControlHistoryTransactionAmount)
        val commentText: TextControl = pView.findViewById(IdRes.textControlHistoryTransactionComment)
        val nameText: TextControl = pView.findViewById(IdRes.textControlHistoryTransactionName)
        val iconImage: ImageControl = pView.findViewById(IdRes.imageControlHistoryTransaction)
        val rowLayout: ConstraintLayout = pView.findViewById(IdRes.layoutBankHistory)
    }

    private class HistoryAdapter : BaseListAdapter<TransactionViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself.
            val view = LayoutInflater.from(parent.context).inflate(ResourceIdsSecondary.bank_history_item, parent, false)
            return TransactionViewHolder(view)
        }

        override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
            // The item is cast, so an entry that is not a TransactionInfo throws
            // ClassCastException here.
            val info = getItem(position) as BankingManager.TransactionInfo
            val layoutParams = holder.rowLayout.layoutParams
            holder.dateText.text = ValueFormat.formatDateMinutesIso(info.time)
            holder.amountText.text = ValueFormat.formatDollars(info.amount)
            
            // Zero counts as incoming, so an amount of 0 gets the incoming colour and icon.
            if (info.amount >= 0) {
                holder.amountText.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.historyIncomingAmount))
                holder.iconImage.setImage("images/bank_history_incoming.png")
            } else {
                holder.amountText.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.historyOutgoingAmount))
                holder.iconImage.setImage("images/bank_history_outgoing.png")
            }
            
            // Type name and nick are joined with no separator between them.
            val nameText = info.typeName + info.nick
            holder.nameText.text = nameText
            val commentControl = holder.commentText
            
            // TextUtils.isEmpty is true for null or "". Both branches set the height because
            // holders are recycled: without that, a 60 dp row reused for an entry with no comment
            // would keep its old height.
            if (TextUtils.isEmpty(info.extra)) {
                commentControl.visibility = View.GONE
                layoutParams.height = AppHelper.dpToPxInt(45)
                holder.rowLayout.layoutParams = layoutParams
            } else {
                commentControl.visibility = View.VISIBLE
                commentControl.text = info.extra
                layoutParams.height = AppHelper.dpToPxInt(60)
                holder.rowLayout.layoutParams = layoutParams
            }
        }
    }
}
