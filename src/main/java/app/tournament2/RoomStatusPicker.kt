/*
 * Offers every room status after the first as a localized label and maps the chosen label back to
 * a status by its position. The stored value is the label, and the position comes from the
 * adapter's lookup.
 */
package app.tournament2

import app.countries.EnumRegistry.ShopVisibility
import app.filter.TournamentModel
import app.util.AppHelper

object RoomStatusPicker : TournamentPicker() {
    // The first room status is not offered, so option index i stands for status i + 1
    private val roomStatusNames = Array(ShopVisibility.values().size - 1) { idx ->
        when(ShopVisibility.values()[idx + 1]) {
            ShopVisibility.PUBLIC -> AppHelper.getString("public")
            ShopVisibility.FRIENDS -> AppHelper.getString("vip_store_for_friends")
            ShopVisibility.PRIVATE -> AppHelper.getString("private")
            else -> AppHelper.getString("public")
        }
    }

    override fun getPrimaryOptions(): Array<String> {
        return roomStatusNames
    }

    fun getSelectedRoomStatus(): ShopVisibility {
        // Option index i is passed to fromCode as i + 1, so index 0 becomes code 1.
        return ShopVisibility.fromCode((getSelectedIndex() + 1).toShort())
    }

    fun getSelectedRoomStatusName(): String {
        return TournamentModel.roomStatusName(getSelectedRoomStatus(), false)
    }

    fun getSelectedIndex(): Int {
        return toPickerAdapter().getDataIndexFromCollection(getPrimaryValue())
    }

    fun setSelectedIndex(index: Int) {
        // Throws for an index outside the label array.
        setPrimaryValue(roomStatusNames[index])
    }

    fun isPrivateRoom(): Boolean {
        return getSelectedRoomStatus() == ShopVisibility.PRIVATE
    }
}
