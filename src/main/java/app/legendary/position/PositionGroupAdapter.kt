/*
 * Fills a fixed five-row RecyclerView of position groups and highlights the first group whose time
 * does not exceed startTime. Each bind rescans the list to find that index. It then either
 * recolors the row's texts and check icon or restores the defaults captured when the holder was
 * created. Finally it writes the group name from a localization key, the count out of 5, the time,
 * and how far the time still exceeds startTime. Because rows are recycled, every bind sets both
 * color and icon state again.
 */
package app.legendary.position

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.player.ValueFormat
import app.resources2.ColorIds
import app.res.LayoutIds
import app.resources2.ResourceIds
import app.spin.PositionGroup
import app.util.LocalizationUtils
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import androidx.core.content.ContextCompat

class PositionGroupAdapter(
    private val positionGroups: ArrayList<PositionGroup>,
    private val startTime: Long,
) : RecyclerView.Adapter<PositionGroupAdapter.PositionGroupViewHolder>() {

  /**
   * Returns the index of the first group with time <= startTime, or -1 if none, in which case no
   * row is highlighted. For example, times [300, 120, 80] with startTime 150 give index 1, because
   * 300 - 150 = 150 > 0 but 120 - 150 = -30.
   */
  private fun findCurrentGroupIndex(): Int {
    for ((groupIndex, positionGroup) in this.positionGroups.withIndex()) {
      if (positionGroup.time - this.startTime <= 0) {
        return groupIndex
      }
    }
    return -1
  }

  class PositionGroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val positionNameText: TextControl = view.findViewById(ResourceIds.lsTabPositionTabPositionName)
    val drawnPartText: TextControl = view.findViewById(ResourceIds.lsTabPositionTabDrawnPartName)
    val minLotsText: TextControl = view.findViewById(ResourceIds.lsTabPositionMinLotsName)
    val lackingLotsText: TextControl = view.findViewById(ResourceIds.lsTabPositionLackingLotsName)
    val checkedIcon: ImageControl = view.findViewById(ResourceIds.lsTabPositionChecked)
    /**
     * Read right after inflation, before any bind recolors the views, so the non-highlighted
     * branch can restore the original color and visibility.
     */
    val defaultTextColor: Int = positionNameText.currentTextColor
    val defaultIconVisibility: Int = checkedIcon.visibility
  }

  /**
   * The highlight index is recomputed on each call, so it reflects the list at bind time.
   */
  fun bindPositionGroup(holder: PositionGroupViewHolder, index: Int) {
    val currentGroupIndex = this.findCurrentGroupIndex()
    val positionGroup = this.positionGroups[index]

    // Only the matched row is recolored and shows the check icon; other rows get back the colors
    // and icon state they were created with.
    if (currentGroupIndex == index) {
      val rateIdColor =
          ContextCompat.getColor(holder.itemView.context, ColorIds.selectedColor)
      holder.positionNameText.setTextColor(rateIdColor)
      holder.drawnPartText.setTextColor(rateIdColor)
      holder.minLotsText.setTextColor(rateIdColor)
      holder.lackingLotsText.setTextColor(rateIdColor)
      holder.checkedIcon.setColorFilter(rateIdColor)
      holder.checkedIcon.visibility = View.VISIBLE
    } else {
      holder.positionNameText.setTextColor(holder.defaultTextColor)
      holder.drawnPartText.setTextColor(holder.defaultTextColor)
      holder.minLotsText.setTextColor(holder.defaultTextColor)
      holder.lackingLotsText.setTextColor(holder.defaultTextColor)
      holder.checkedIcon.clearColorFilter()
      holder.checkedIcon.visibility = holder.defaultIconVisibility
    }

    // Positive while the group's time is above startTime. For example, time 300 with startTime 150
    // gives 150, which is shown formatted; zero or a negative value shows an empty string.
    val lackingLots = positionGroup.time - this.startTime

    // The group number is converted with toInt for the key, so group 3 looks up ls_group_3.
    holder.positionNameText.setText(
        LocalizationUtils.getString("ls_group_${positionGroup.groupNumber.toInt()}")
    )
    holder.drawnPartText.setText(
        "${positionGroup.count.toInt()} / 5"
    )
    holder.minLotsText.setText(
        ValueFormat.formatInteger(positionGroup.time)
    )
    holder.lackingLotsText.setText(
        if (lackingLots > 0) ValueFormat.formatInteger(lackingLots) else ""
    )
  }

  /**
   * Passing attachToRoot false lets the RecyclerView attach the row itself.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PositionGroupViewHolder {
    val itemView = LayoutInflater.from(parent.context)
        .inflate(LayoutIds.positionTab, parent, false)
    return PositionGroupViewHolder(itemView)
  }

  override fun onBindViewHolder(holder: PositionGroupViewHolder, position: Int) {
    this.bindPositionGroup(holder, position)
  }

  /**
   * Always 5, whatever the size of positionGroups, so the list must hold at least five entries or
   * binding a row past its end throws IndexOutOfBoundsException.
   */
  override fun getItemCount(): Int {
    return 5
  }
}
