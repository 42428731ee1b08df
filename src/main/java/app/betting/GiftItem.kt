/*
 * Holds a gift type and count, and maps the type to display text in three ways. typeName goes
 * through GiftNames, getShortLabel through AppHelper.getString, and getFullLabel through
 * AppHelper.toUpper.
 */
package app.betting

import app.util.AppHelper

class GiftItem : PurchaseSource {

    var type: JalsaLiaData.MoneyType = JalsaLiaData.MoneyType.NONE
    var count = 0

    val typeName: String
        get() {
            return JalsaLiaData.GiftNames.nameOf(type)
        }

    /**
     * Five types have a short label; NONE and every other type give an empty string.
     */
    fun getShortLabel(): String {
        return when (type) {
            JalsaLiaData.MoneyType.NONE -> ""
            JalsaLiaData.MoneyType.MISSION_POINTS -> AppHelper.getString("gift_crazy_mission_point_short")
            JalsaLiaData.MoneyType.RANK_BOX -> AppHelper.getString("gift_rank_stone_box_short")
            JalsaLiaData.MoneyType.PREMIUM_SPIN -> AppHelper.getString("gift_premium_spin_draw_short")
            JalsaLiaData.MoneyType.LEAGUE_MULTIPLIER_DRAW -> AppHelper.getString("gift_supercup_draw_short")
            JalsaLiaData.MoneyType.LS_LOTS -> AppHelper.getString("gift_legendary_spin_draw_short")
            else -> ""
        }
    }

    /**
     * Same five types as getShortLabel, each passing a fixed string to AppHelper.toUpper. NONE and
     * unlisted types give an empty string.
     */
    fun getFullLabel(): String {
        return when (type) {
            JalsaLiaData.MoneyType.NONE -> ""
            JalsaLiaData.MoneyType.MISSION_POINTS -> AppHelper.toUpper("crazy_mission")
            JalsaLiaData.MoneyType.RANK_BOX -> AppHelper.toUpper("rank")
            JalsaLiaData.MoneyType.PREMIUM_SPIN -> AppHelper.toUpper("premium_spin")
            JalsaLiaData.MoneyType.LEAGUE_MULTIPLIER_DRAW -> AppHelper.toUpper("rank_supercup")
            JalsaLiaData.MoneyType.LS_LOTS -> AppHelper.toUpper("legendary_spin")
            else -> ""
        }
    }
}
