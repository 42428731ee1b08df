/*
 * Reuses GiftHistoryAdapter's row binding for sent gifts, then overrides the row. The time
 * container shows without the countdown, the gift button and icon are hidden, the transaction icon
 * is turned 180 degrees, and the count of players the gift was sent to is shown.
 */
package app.jalsalia

import androidx.recyclerview.widget.RecyclerView
import app.betting.JalsaLiaLastGift
import app.player.Player
import app.player.ValueFormat
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import com.garvirio.gamecommon.baseGame.managers.ControlsManager

class SentGiftAdapter(gameManager: ControlsManager?, items: ArrayList<JalsaLiaLastGift>, onGiftSelected: ((Player) -> Unit)?) : GiftHistoryAdapter(gameManager, items, onGiftSelected) {

    override fun bindGiftItem(viewHolder: GiftHistoryViewHolder, position: Int) {
        // The base bind runs first, so the visibility settings below override what it chose for
        // this row.
        super.bindGiftItem(viewHolder, position)

        val lastGiftItem = items[position]

        viewHolder.timeContainer.makeVisible()
        viewHolder.countdown.makeInvisible()
        viewHolder.giftButton.makeInvisible()
        viewHolder.giftIcon.makeInvisible()
        viewHolder.transactionIcon.rotation = 180f

        viewHolder.sendToPlayerCount.makeVisible()
        viewHolder.sendToPlayerCount.text = ValueFormat.formatInteger(lastGiftItem.sendToPlayerCount)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindGiftItem(holder as GiftHistoryViewHolder, position)
    }
}
