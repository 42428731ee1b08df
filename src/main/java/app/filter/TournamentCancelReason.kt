/*
 * Maps the short codes sent for a cancelled tournament to a reason and its localized display text.
 */
package app.filter

import app.util.AppHelper.LS

enum class TournamentCancelReason(
    val code: Short,
    private val nameId: String
) {
    NONE(0, "undefined"),
    NOT_ENOUGH_PLAYERS(1, "cancel_reason1"),
    CANCELED_BY_SERVICE(2, "cancel_reason2"),
    CANCELED_BY_TOURNAMENT_ADMIN(3, "cancel_reason3");

    val localizedName: String
        get() = if (nameId == "undefined") "" else LS(nameId)

    companion object {
        // Scans the entries in turn; an unmatched code, such as 7, yields NONE, whose
        // localizedName is an empty string.
        fun fromCode(code: Short): TournamentCancelReason {
            for (reason in entries) {
                if (reason.code == code) return reason
            }
            return NONE
        }

        fun fromId(code: Short) = fromCode(code)
    }
}
