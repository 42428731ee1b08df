/*
 * Keeps one checked flag per tournament status kind, created lazily with all checked, in the order
 * CLUB, PUBLIC, FOR_FRIENDS, PRIVATE. That order is also the bit order when the flags are saved
 * and restored as a BitSet. The nested enum maps each kind to its label, room status text and icon
 * path, and tests a room's visibility against it. getStatusSelections returns copies, so edits
 * reach the stored list only through getStatuses or applyBitSet.
 */
package app.tournament2

import app.countries.EnumRegistry
import app.filter.TournamentModel
import app.util.AppHelper
import java.util.BitSet

object TournamentStatusFilter : TournamentFilter() {
    enum class TournamentStatusType {
        CLUB, PUBLIC, FOR_FRIENDS, PRIVATE;

        fun getLocalizedName(): String = when (this) {
            CLUB -> AppHelper.getString("club_tournament")
            PUBLIC -> AppHelper.getString("public")
            FOR_FRIENDS -> AppHelper.getString("vip_store_for_friends")
            PRIVATE -> AppHelper.getString("private")
        }

        fun getRoomStatusText(): String = when (this) {
            // Club is described as visibility NONE with the flag set to true; the other kinds pass
            // their own visibility with the flag false.
            CLUB -> TournamentModel.roomStatusName(EnumRegistry.ShopVisibility.NONE, true)
            PUBLIC -> TournamentModel.roomStatusName(EnumRegistry.ShopVisibility.PUBLIC, false)
            FOR_FRIENDS -> TournamentModel.roomStatusName(EnumRegistry.ShopVisibility.FRIENDS, false)
            PRIVATE -> TournamentModel.roomStatusName(EnumRegistry.ShopVisibility.PRIVATE, false)
        }

        val iconPath: String
            get() = when (this) {
                CLUB -> TournamentModel.getStatusIconPath(EnumRegistry.ShopVisibility.NONE, true)
                PUBLIC -> TournamentModel.getStatusIconPath(EnumRegistry.ShopVisibility.PUBLIC, false)
                FOR_FRIENDS -> TournamentModel.getStatusIconPath(EnumRegistry.ShopVisibility.FRIENDS, false)
                PRIVATE -> TournamentModel.getStatusIconPath(EnumRegistry.ShopVisibility.PRIVATE, false)
            }

        fun matchesRoomStatus(roomStatus: EnumRegistry.ShopVisibility): Boolean {
            return when (this) {
                // A club kind never matches a room status, so matching by visibility only ever
                // selects the three room kinds.
                CLUB -> false
                PUBLIC -> EnumRegistry.ShopVisibility.PUBLIC == roomStatus
                FOR_FRIENDS -> EnumRegistry.ShopVisibility.FRIENDS == roomStatus
                PRIVATE -> EnumRegistry.ShopVisibility.PRIVATE == roomStatus
            }
        }

        fun isClub(): Boolean = this == CLUB
    }

    class StatusOption(val tournamentStatusType: TournamentStatusType, checked: Boolean) : CheckableOption(checked)

    private var statuses: ArrayList<StatusOption>? = null

    override fun reset() {
        // Has no effect until the list has been created.
        statuses?.forEach { it.checked = true }
    }

    private fun createStatusOptions(): ArrayList<StatusOption> {
        return arrayListOf(
            StatusOption(TournamentStatusType.CLUB, true),
            StatusOption(TournamentStatusType.PUBLIC, true),
            StatusOption(TournamentStatusType.FOR_FRIENDS, true),
            StatusOption(TournamentStatusType.PRIVATE, true)
        )
    }

    fun getStatuses(): ArrayList<StatusOption> {
        return statuses ?: createStatusOptions().also { statuses = it }
    }

    fun getStatusSelections(): ArrayList<StatusOption> {
        val copy = createStatusOptions()
        // Copies flags by index, which depends on both lists sharing the creation order.
        statuses?.forEachIndexed { index, option ->
            copy[index].checked = option.checked
        }
        return copy
    }

    fun toBitSet(): BitSet {
        val bits = BitSet(4)
        getStatuses().forEachIndexed { i, s -> bits[i] = s.checked }
        // Example: with only PUBLIC unchecked, bits 0, 2 and 3 are set.
        return bits
    }

    fun applyBitSet(bitSet: BitSet) {
        // The size check passes for all four indexes in most sets, since size() counts allocated
        // bits; missing bits read as false and uncheck those kinds.
        getStatuses().forEachIndexed { i, s -> if (bitSet.size() > i) s.checked = bitSet[i] }
    }

    fun isAllSelected(): Boolean {
        // Before the list exists, this and isNoneSelected both return true.
        return statuses?.all { it.checked } ?: true
    }

    fun isNoneSelected(): Boolean {
        return statuses?.none { it.checked } ?: true
    }

    override fun getOptionValues(): Array<String> {
        return arrayOf()
    }
}
