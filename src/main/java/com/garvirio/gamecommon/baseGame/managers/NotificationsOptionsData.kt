/*
 * Holds the global notification switch and the per-option settings, with counters over the email
 * and push flags and value equality over the switch and the list. The changed flag is left out of
 * equals, hashCode and toString, so two instances that differ only in that flag compare equal and
 * hash alike.
 */
package com.garvirio.gamecommon.baseGame.managers

class NotificationOptions(
    var isGlobalOptionOn: Boolean,
    val arrayListOptions: ArrayList<NotificationOption>
) {

    var changed = false

    /**
     * Counts options whose email entry is both visible and enabled. For example, three visible
     * entries of which two are enabled give 2, and an empty list gives 0.
     */
    fun countActiveOptions():Int {

        var count = 0
        for (item in arrayListOptions) {
            if (item.isEmailVisible && item.isEmailEnabled) {
                count++
            }
        }

        return count
    }

    fun countSelectedOptions():Int {

        var count = 0
        for (item in arrayListOptions) {
            if (item.isEmailVisible) {
                count++
            }
        }

        return count
    }

    /**
     * Same rule as countActiveOptions, applied to the push flags.
     */
    fun countActiveVisibleOptions():Int {

        var count = 0
        for (item in arrayListOptions) {
            if (item.isPushVisible && item.isPushEnabled) {
                count++
            }
        }

        return count
    }

    fun countVisibleOptions():Int {

        var count = 0
        for (item in arrayListOptions) {
            if (item.isPushVisible) {
                count++
            }
        }

        return count
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is NotificationOptions) return false

        if (isGlobalOptionOn != other.isGlobalOptionOn) return false
        // Compares the lists element by element in order with NotificationOption.equals, so the
        // result depends on how that class defines equality.
        if (arrayListOptions != other.arrayListOptions) return false

        return true
    }

    override fun hashCode(): Int {
        var result = if (isGlobalOptionOn) 1 else 0
        result = 31 * result + arrayListOptions.hashCode()
        return result
    }

    override fun toString(): String {
        return "NotificationOptions(" +
                "isGlobalOptionOn=$isGlobalOptionOn, " +
                "arrayListOptions=$arrayListOptions" +
                ")"
    }

}
