/*
 * Reports whether a time range or a VIP range is in order, as a RangeResult that tells callers
 * whether to enable an action and which message text to show.
 */
package app.tournament.validation

import app.countries.EnumRegistry.VipLevel
import app.provider.StateProvider
import app.util.AppHelper

object RangeValidator {

    fun checkRange(start: Long, end: Long): RangeResult {
        return if (start > end) {
            RangeResult.INVALID_DATA
        } else {
            RangeResult.VALID
        }
    }

    fun checkVipRange(minVip: VipLevel?, maxVip: VipLevel?): RangeResult {
        // Missing levels count as HIDDEN, and a bound that is not above HIDDEN skips the check, so
        // only two set levels with the minimum above the maximum fail.
        val vipMin = minVip ?: VipLevel.HIDDEN
        val vipMax = maxVip ?: VipLevel.HIDDEN
        return if (vipMin.isAbove(VipLevel.HIDDEN) && vipMax.isAbove(VipLevel.HIDDEN) && vipMin.isAbove(vipMax)) {
            RangeResult.INVALID_DATA
        } else {
            RangeResult.VALID
        }
    }

    enum class RangeResult(private val textId: String) : StateProvider {
        VALID(""),
        INVALID_DATA("invalid_data");

        override fun isEnabled(): Boolean {
            return this == VALID
        }

        override fun getTitle(): String = AppHelper.getString(textId)
    }

}
