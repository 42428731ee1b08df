/*
 * Holds a gift-history row's views, each looked up once when the holder is created.
 * GiftHistoryAdapter fills the avatar, nick, date, option image, countdown and gift button.
 * SentGiftAdapter also rotates transactionIcon and is the only one that shows sendToPlayerCount.
 */
package app.jalsalia

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import com.garvirio.gamecommon.baseGame.controls.AvatarControl
import com.garvirio.gamecommon.baseGame.controls.CountdownLayout
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.text.NickTextControl

class GiftHistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val avatar: AvatarControl = view.findViewById(IdRes.giftHistoryAvatar)
    val nickText: NickTextControl = view.findViewById(IdRes.giftHistoryNick)
    val dateText: TextControl = view.findViewById(IdRes.giftHistoryDate)
    val transactionIcon: ImageControl = view.findViewById(IdRes.giftHistoryTransaction)
    val optionButton: ImageControl = view.findViewById(IdRes.giftHistoryOption)
    /**
     * The time container and countdown are toggled opposite to the gift button and gift icon.
     */
    val timeContainer: View = view.findViewById(IdRes.giftHistoryTimeContainer)
    val countdown : CountdownLayout = view.findViewById(IdRes.giftHistoryCountdown)
    val giftButton: View = view.findViewById(IdRes.view_giftHistory_giftBtn)
    val giftIcon: ImageControl = view.findViewById(IdRes.giftHistoryGiftIcon)
    val sendToPlayerCount: TextControl = view.findViewById(IdRes.giftHistorySendToPlayerCount)
}
