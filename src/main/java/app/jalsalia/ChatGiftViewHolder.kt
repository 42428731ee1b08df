/*
 * Looks up once, when a row is inflated, the views ChatGiftAdapter fills: the game icon, the send
 * time text and the two LinearLayouts that receive the alternating player nick labels.
 */
package app.jalsalia

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class ChatGiftViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val gameIcon: ImageControl = view.findViewById(IdRes.jalsaLiaChatGiftGameIcon)
    val sendTime: TextControl = view.findViewById(IdRes.jalsaLiaChatGiftSendTime)
    val leftPlayersContainer: LinearLayout = view.findViewById(IdRes.chatGiftLeftPlayersContainer)
    val rightPlayersContainer: LinearLayout = view.findViewById(IdRes.chatGiftRightPlayersContainer)
}
