/*
 * Lists tournament states by numeric code, each with a sequence value, a sort order, a
 * string-resource id and a ribbon image. fromCode turns a short code into a constant. The boolean
 * properties each compare the code against one named state.
 */
package app.filter

import app.util.AppHelper

/**
 * sequence ranks the listed states as RUN 0, STARTING 1, REGISTER 2, END 3 and CANCEL 4, and the
 * other three states use -1.
 */
enum class TournamentState(val code: Int, val sequence: Int, val sortType: TournamentSortOrder, private val nameId: String, val imagePath: String) {
    NONE(-1, -1, TournamentSortOrder.NONE, "undefined", "undefined"),
    IDLE(0, -1, TournamentSortOrder.NONE, "undefined", "undefined"),

    REGISTER(1, 2, TournamentSortOrder.BY_STARTING_DATE, "tournament_registration", "images/tournaments_ribbon_state_0.png"),
    STARTING(2, 1, TournamentSortOrder.BY_STARTING_DATE, "started", "images/tournaments_ribbon_state_1.png"),
    RUN(3, 0, TournamentSortOrder.BY_STARTING_DATE, "in_progress", "images/tournaments_ribbon_state_1.png"),
    END(4, 3, TournamentSortOrder.BY_STARTING_DATE, "finished", "images/tournaments_ribbon_state_2.png"),
    CANCEL(5, 4, TournamentSortOrder.BY_STARTING_DATE, "canceled", "images/tournaments_ribbon_state_3.png"),
    FINISHED_RUN_OUT_SPINS(6, -1, TournamentSortOrder.NONE, "undefined", "undefined");

    val localizedName: String get() = AppHelper.getString(nameId)

    /**
     * True only for STARTING and RUN.
     */
    fun isActive(): Boolean {
        return code == STARTING.code || code == RUN.code
    }

    /**
     * STARTING yields null here, as do NONE, IDLE and FINISHED_RUN_OUT_SPINS.
     */
    val iconPath: String?
        get() = when (this) {
            REGISTER -> "images/tournaments_icon_state_registration.png"
            RUN -> "images/tournaments_icon_state_in_progress.png"
            END -> "images/tournaments_icon_state_in_finished.png"
            CANCEL -> "images/tournaments_icon_state_cancelled.png"
            else -> null
        }

    val isCancelled: Boolean
        get() = code == CANCEL.code

    val isFinished: Boolean
        get() = code == END.code

    val isRunning: Boolean
        get() = code == RUN.code

    /**
     * Holds for every code above 1, which covers STARTING, RUN, END, CANCEL and
     * FINISHED_RUN_OUT_SPINS but not NONE or IDLE.
     */
    val isAfterRegistration: Boolean
        get() = code > REGISTER.code

    fun isRegistration(): Boolean {
        return code == REGISTER.code
    }

    // States after registration use a zero-based index in the image name
    val ribbonImagePath: String?
        get() = if (code > REGISTER.code)
            "images/tournaments_icon_state_" + (code - 1) + ".png"
        else
            null

    val isFinishedRunOutSpins: Boolean
        get() = code == FINISHED_RUN_OUT_SPINS.code

    companion object {
        fun fromCode(code: Short): TournamentState {
            // An unmatched code such as 7 returns NONE, and code 3 returns RUN.
            return values().firstOrNull { it.code == code.toInt() } ?: NONE
        }

        /**
         * Performs the same lookup as fromCode under another name.
         */
        fun fromId(code: Short) = fromCode(code)
    }
}
