/*
 * Holds the four text views of one last-transaction row, looked up once at construction, and fills
 * them from plain strings in bind. The value goes to an AmountTextView while the other three go to
 * TextControl views; bind sets all four on every call, so no field keeps text from an earlier row.
 */
package app.lobby

import android.view.View

import app.resources2.ResourceIds

import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.TextControl

internal class LastTransactionHolder(view: View) : ViewHolder(view) {
    private val lastTransactionView: TextControl = view.findViewById(ResourceIds.last_transaction)
    private val lastTransactionNameView: TextControl = view.findViewById(ResourceIds.last_transaction_name)
    private val lastTransactionNickView: TextControl = view.findViewById(ResourceIds.last_transaction_nick)
    private val lastTransactionValueView: AmountTextView = view.findViewById(ResourceIds.last_transaction_value)

    fun bind(lastTransaction : String, lastTransactionName : String, lastTransactionNick : String, lastTransactionValue : String){
        lastTransactionView.text = lastTransaction
        lastTransactionNameView.text = lastTransactionName
        lastTransactionNickView.text = lastTransactionNick
        lastTransactionValueView.text = lastTransactionValue
    }
}
