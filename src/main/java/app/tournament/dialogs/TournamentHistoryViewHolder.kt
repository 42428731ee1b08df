/*
 * Holds the views of one tournament history row, looked up once when the holder is created so that
 * binding code reads them directly. setHighlighted swaps the whole row's background between two
 * drawables. Because RecyclerView reuses holders, binding must set the highlight in both
 * directions, or a reused row keeps the previous row's background.
 */
package app.tournament.dialogs

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.DrawableRes
import app.core.IdRes
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl

class TournamentHistoryViewHolder(pView: View) : RecyclerView.ViewHolder(pView) {
    val finishedText = pView.findViewById<TextControl>(IdRes.textControl_tournamentItemFinished)
    val statusImage = pView.findViewById<ImageControl>(IdRes.imageControl_tournamentItemStatus)
    val numberText = pView.findViewById<TextControl>(IdRes.textControl_tournamentItemNumber)
    val historyItem = pView.findViewById<ConstraintLayout>(IdRes.tournamentHistoryItem)
    val gamersText = pView.findViewById<TextControl>(IdRes.textControl_tournamentItemGamers)
    val positionText = pView.findViewById<TextControl>(IdRes.textControl_tournamentItemPosition)
    val nameText = pView.findViewById<TextControl>(IdRes.textControl_tournamentItemName)
    val gameText = pView.findViewById<TextControl>(IdRes.textControl_tournamentItemGame)

    /**
     * Loads the drawable with a null theme each time it is called and replaces the item view's
     * background.
     */
    fun setHighlighted(highlighted: Boolean) {
        when (highlighted) {
            true -> {
                itemView.setBackground(
                    ResourcesCompat.getDrawable(
                    itemView.context.resources, DrawableRes.tournament_history_item_highlighted, null
                    )
                )
            }
            else -> {
                itemView.setBackground(
                    ResourcesCompat.getDrawable(
                        itemView.context.resources, DrawableRes.tournament_history_item_default, null
                    )
                )
            }
        }
    }
}
