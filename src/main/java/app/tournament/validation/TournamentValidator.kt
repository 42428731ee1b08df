/*
 * Validates the fields of a tournament being created, with each method checking one field or one
 * money rule on its own. Every check returns a CreateError; as a StateProvider, only VALID reports
 * enabled, and each other value resolves its message key through AppHelper.
 */
package app.tournament.validation

import app.countries.EnumRegistry.ShopVisibility
import app.countries.EnumRegistry.VipLevel
import app.provider.StateProvider
import app.util.AppHelper
import app.util.FeatureFlags
import java.util.Calendar

object TournamentValidator {

    fun checkStartTime(startTime: Long): CreateError {
        // The hour of the day, from 0 to 23.
        val currentHour = FeatureFlags.nowCalendar()[Calendar.HOUR_OF_DAY]

        // The start time must be no earlier than FeatureFlags.plusMinutes(5) and no later than
        // plusHours(96 - currentHour); at 10:xx, for example, the upper bound is plusHours(86).
        return if (startTime < FeatureFlags.plusMinutes(5) ||
                startTime > FeatureFlags.plusHours(96 - currentHour)) {
            CreateError.INVALID_START_TIME
        } else {
            CreateError.VALID
        }
    }

    fun checkStatusChange(currentStatus: ShopVisibility, vipLevel: VipLevel): CreateError {
        // A public status always passes; otherwise the VIP id must reach GOLD's id, so this relies
        // on ids growing with level.
        return if (ShopVisibility.PUBLIC == currentStatus || vipLevel.id >= VipLevel.GOLD.id) {
            CreateError.VALID
        } else {
            CreateError.TOO_LOW_VIP_FOR_CHANGE_STATUS
        }
    }

    fun checkPassword(password: String): CreateError {
        return when {
            password.isEmpty() -> CreateError.EMPTY_PASSWORD
            else -> CreateError.VALID
        }
    }

    fun checkMinVip(userMinVip: VipLevel, minVip: VipLevel): CreateError {
        return when {
            // This fails only when the user's level id is below the required one; equal ids pass.
            userMinVip.id < minVip.id -> CreateError.INVALID_MIN_VIP
            else -> CreateError.VALID
        }
    }

    fun checkEntryFee(entryFee: Long, fee: Long, extraPot: Long, balance: Long): CreateError {
        val minEntry = entryFee >= 100L && entryFee <= 100_000_000L
        // Because of 0.2F the product is a Float, so the fee is compared with a fifth of the pot
        // in floating point.
        val maxEntryWithExtraPot = entryFee >= extraPot * 0.2F && entryFee <= 100_000_000L
        // The rules are tested in order and the first match wins. With entryFee 0 and extraPot 0,
        // the first rule is skipped and the second gives INVALID_FREE_ENTRYFEE; with a fee of
        // 500,000 and a pot of 5,000,000, the third rule fails because 500,000 is below 1,000,000.
        return when {
            entryFee != 0L
                    && !minEntry -> CreateError.INVALID_ENTRYFEE
            extraPot in 0L..<1_000_000L
                    && !minEntry -> CreateError.INVALID_FREE_ENTRYFEE
            extraPot in 2_000_000L..<100_000_001L
                    && !maxEntryWithExtraPot -> CreateError.INVALID_ENTRYFEE_WITH_EXTRAPOT

            entryFee + fee > balance -> CreateError.NOT_ENOUGH_MONEY

            else -> CreateError.VALID
        }
    }

    /**
     * A tournament with neither a pot nor an entry fee is rejected. Once a pot is added, the
     * balance must cover the entry fee, the charge and the pot together: for example, 1,000 + 50 +
     * 10,000 needs a balance of at least 11,050.
     */
    fun checkFreeExtraPot(entryFee: Long, fee: Long, extraPot: Long, balance: Long): CreateError {
        return when {
            extraPot == 0L && entryFee == 0L -> CreateError.INVALID_FREE_EXTRAPOT
            extraPot > 0L && entryFee + fee + extraPot > balance -> CreateError.NOT_ENOUGH_MONEY
            else -> CreateError.VALID
        }
    }

    enum class CreateError(private val textId: String) : StateProvider {
        VALID(""),
        INVALID_START_TIME("tournament_invalid_start_time"),
        TOO_LOW_VIP_FOR_CHANGE_STATUS("tournament_too_low_vip_for_change_status"),
        EMPTY_PASSWORD("empty_password"),
        INVALID_MIN_VIP("min_vip_higher_than_user_vip"),
        INVALID_ENTRYFEE("invalid_entryfee"),
        INVALID_EXTRAPOT("invalid_extrapot"),
        INVALID_FREE_EXTRAPOT("invalid_free_extrapot"),
        INVALID_FREE_ENTRYFEE("invalid_free_entryfee"),
        INVALID_ENTRYFEE_WITH_EXTRAPOT("invalid_entryfee_with_extrapot"),
        NOT_ENOUGH_MONEY("create_tournament_not_enough_money");

        override fun isEnabled(): Boolean {
            return this == VALID
        }

        override fun getTitle(): String = AppHelper.getString(textId)
    }
}
