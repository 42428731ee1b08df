/*
 * Extends the vertical linear layout so that every vertical scroll highlights one row. The chosen
 * row is the child nearest the middle of the list, or the first or last child when the list is
 * scrolled to an end. For each child the hidden and visible label variants are toggled, and the
 * listener receives the GameId of the catalog entry whose label equals the label text. The end
 * checks compare positions against the number of JackpotCatalog entries, so the adapter's item
 * count has to match that list.
 */
package com.garvirio.lobby.fragment.rankings.jackpots

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.countries.EnumRegistry.GameId
import app.jackpot.JackpotCatalog
import app.resources2.ResourceIds
import kotlin.math.abs

class CenterHighlightLayoutManager(private val context: Context, private val highlightListener: HighlightListener?) :
    LinearLayoutManager(context) {

    /**
     * Horizontal orientation scrolls nothing and returns 0.
     */
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (orientation == VERTICAL) {
            val scrolled = super.scrollVerticallyBy(dy, recycler, state)
            val midPoint = height / 2f
            var smallestDistance = Float.MAX_VALUE
            var currentViewTmpHolder: View? = null
            // When the first or last catalog item is visible, the distance test is ignored and
            // only the child at that edge matches; with the top item in view, only child 0 is
            // highlighted.
            val firsItemReached = findFirstVisibleItemPosition() == 0
            val lastItemReached = findLastVisibleItemPosition() == JackpotCatalog.instance.entries.size - 1
            for (i in 0 until childCount) {
                val currentView = getChildAt(i)!!
                // Half the decorated height; adding it to the decorated top gives the child's
                // center. For a child with top 100 and bottom 300 in a 400 px list, the center is
                // 200 and the distance to the middle is 0.
                val viewMidPoint = (getDecoratedBottom(currentView) - getDecoratedTop(currentView)) / 2f
                val currentChildCenter = getDecoratedTop(currentView) + viewMidPoint
                val currentDistance = midPoint - currentChildCenter
                val absValue = abs(currentDistance)
                if (absValue < smallestDistance) {
                    smallestDistance = absValue
                    currentViewTmpHolder = currentView
                }
                // The centered item (or the edge item at either end of the list) swaps its hidden label for the visible one
                val label = currentView.findViewById<TextControl>(ResourceIds.lblJackpotMinorHidden)
                // Away from the ends, a child matches when its center lies within half its height
                // of the list's middle; the half-height uses integer division.
                if ((abs(currentDistance) < currentView.height / 2 && !firsItemReached && !lastItemReached) ||
                    (firsItemReached && i == 0) ||
                    (lastItemReached && i == childCount - 1)) {
                    highlightListener?.onHighlighted(
                        currentView,
                        JackpotCatalog.instance.entries.first { it.label == label.text }.gameId
                    )
                    label.visibility = View.INVISIBLE
                } else {
                    label.visibility = View.VISIBLE
                }
                val label2 = currentView.findViewById<TextControl>(ResourceIds.lblJackpotMinor)
                if ((abs(currentDistance) < currentView.height / 2 && !firsItemReached && !lastItemReached) ||
                    (firsItemReached && i == 0) ||
                    (lastItemReached && i == childCount - 1)) {
                    highlightListener?.onHighlighted(
                        currentView,
                        JackpotCatalog.instance.entries.first { it.label == label2.text }.gameId
                    )
                    label2.visibility = View.VISIBLE
                } else {
                    label2.visibility = View.INVISIBLE
                }
            }
            // After the loop the closest child is forced into the highlighted label state, even
            // when no child met the conditions above.
            currentViewTmpHolder?.also {
                it.findViewById<TextControl>(ResourceIds.lblJackpotMinorHidden).visibility = View.INVISIBLE
                it.findViewById<TextControl>(ResourceIds.lblJackpotMinor).visibility = View.VISIBLE
            }
            return scrolled
        } else {
            return 0
        }
    }

    interface HighlightListener {
        fun onHighlighted(view: View, gameId: GameId)
    }
}
