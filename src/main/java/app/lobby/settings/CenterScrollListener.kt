/*
 * Tells a callback which list item sits closest to the horizontal centre of the screen when the
 * RecyclerView's scroll state changes. onScrollStateChanged walks the visible children through the
 * LinearLayoutManager and keeps the child whose edges lie nearest the centre. It then maps that
 * child's adapter position onto the GameSettingsAdapter's option list and passes the index to
 * CenterCallback.
 */
package app.lobby.settings

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class CenterScrollListener(private val context: Context, private val layoutManager: LinearLayoutManager, private val callback: CenterCallback,
                           private val centerPosition: Int) : RecyclerView.OnScrollListener() {

    companion object

    interface CenterCallback {

        /**
         * Receives an index into the adapter's option names, not a raw adapter position.
         */
        fun onItemCentered(position: Int)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

        // Used to skip some of the state callbacks
        if(this.centerPosition == 10 || newState == this.centerPosition) {
            val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            val visibleCount = lastVisiblePosition - firstVisiblePosition + 1

            val centerX = context.resources.displayMetrics.widthPixels / 2

            var closestItemIndex = 0
            var minimalDistance = Int.MAX_VALUE

            for(index in 0 until visibleCount) {
                // A missing child ends the pass without calling the callback.
                val child: View = layoutManager.getChildAt(index) ?: return

                // The two edge distances are summed. With centerX 540, a child spanning 400..700
                // scores 140+160=300 and one spanning 700..1000 scores 160+460=620, so the first
                // wins; the strict comparison keeps the earlier child on a tie.
                val distanceToCenter = abs(child.left - centerX) + abs(child.right - centerX)
                if(minimalDistance > distanceToCenter) {
                    closestItemIndex = index + firstVisiblePosition
                    minimalDistance = distanceToCenter
                }
            }

            val adapter = recyclerView.adapter as GameSettingsAdapter

            // The modulo keeps the index inside the option count, so it can address getOptionNames
            // and getOptionColors.
            val displayIndex = closestItemIndex % adapter.data.getOptionNames().size
            callback.onItemCentered( displayIndex)
        }

    }

}
