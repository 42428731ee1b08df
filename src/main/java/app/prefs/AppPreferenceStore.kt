/*
 * Persists app settings in the default SharedPreferences under fixed keys: bank-promo display
 * bookkeeping, the app-rate schedule, a graphics switch, the last game id, install-referrer and
 * UTM values, and push tokens. Each write is its own edit().apply(), which updates the in-memory
 * values at once, so a read right after a write sees the new value. The promo methods share three
 * id keys and a counter, and getLastGid combines a referrer string key with a long key written by
 * setLastGid.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.countries.EnumRegistry
import app.countries.EnumRegistry.GameId
import app.util.Logger

/**
 * Реализация [PreferenceStore] поверх Android SharedPreferences.
 */
class AppPreferenceStore(
    private val context: Context
) : PreferenceStore {

    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    // =========================================================================
    // Бонус-промо (Bank)
    // =========================================================================

    /** Получить идентификатор Bank-промо из предпоследнего показанного диалога. */
    private fun getPromoIdShowed(): String =
        prefs.getString("bank_promo_id_for_second_last_dialog", "") ?: ""

    /** Получить идентификатор Bank-промо из последнего показанного диалога. */
    override fun getLastShownPromoId(): String =
        prefs.getString("bank_promo_id_for_showed_dialog", "") ?: ""

    /** Запомнить текущее Bank-промо как показанное в диалоге. */
    override fun saveLastShownPromo() {
        // Order matters: the shown id is copied into the second-last slot before the next line
        // overwrites it from "bank_promo_id". Swapping the two lines would store the same id in
        // both slots.
        prefs.edit().putString("bank_promo_id_for_second_last_dialog", getLastShownPromoId()).apply()
        prefs.edit().putString("bank_promo_id_for_showed_dialog", getSecondLastPromoId()).apply()
    }

    /** Получить счетчик показов Bank-промо по текущему промо-id. */
    private fun getPromoShownCount(): Int = prefs.getInt("bank_promo_active_for_dialog_counter", 0)

    /** Записать информацию о Bank-промо. */
    override fun saveBonusPromoSecondLast(promoId: String) {
        // A promoId that differs from the one in "bank_promo_id" is stored and its counter reset
        // to 1, while the same id increments the counter. For example, "A" then "A" leaves the
        // counter at 2, and "B" after that stores B with a counter of 1.
        if (promoId != getSecondLastPromoId()) {
            prefs.edit().putString("bank_promo_id", promoId).apply()
            prefs.edit().putInt("bank_promo_active_for_dialog_counter", 1).apply()
        } else {
            val counterUpd = getPromoShownCount() + 1
            prefs.edit().putInt("bank_promo_active_for_dialog_counter", counterUpd).apply()
        }
    }

    private fun getSecondLastPromoId(): String =
        prefs.getString("bank_promo_id", "") ?: ""

    override fun shouldShowBankPromo(): Boolean {
        // The result is true only when the counter is exactly 2 and the current id differs from
        // both shown slots. For example, after "A","A" with shown slots "X" and "Y" it is true,
        // but it turns false once saveLastShownPromo copies "A" in or a third "A" raises the
        // counter to 3.
        val isPromoValid = getPromoShownCount() == 2
        val isNotShowedInLastDialog = getLastShownPromoId() == getSecondLastPromoId()
        val isNotShowedInSecondLastDialog = getPromoIdShowed() == getSecondLastPromoId()
        return isPromoValid && !isNotShowedInLastDialog && !isNotShowedInSecondLastDialog
    }

    override fun setAppRateNextAppearanceMillis(millis: Long) {
        prefs.edit().putLong("app_rate_dialog_next_appearance_millis", millis).apply()
    }

    override fun getAppRateNextAppearanceMillis(): Long =
        prefs.getLong("app_rate_dialog_next_appearance_millis", 0)

    override fun isAppRateAvailableClub(): Boolean =
        prefs.getBoolean("is_app_rate_available_club", false)

    override fun isAdvancedGraphic(): Boolean = prefs.getBoolean("advanced_graphic_on", true)

    override fun setAdvancedGraphic(value: Boolean) {
        prefs.edit().putBoolean("advanced_graphic_on", value).apply()
    }

    override fun setLastGid(gid: EnumRegistry.GameId) {
        if (!gid.isNone()) {
            // Replaces any referrer "gid" string with "-1" before storing the id as a long; a NONE
            // id leaves both keys unchanged.
            prefs.edit().putString("gid", "-1").apply()
            prefs.edit().putLong("last_gid", gid.getId()).apply()
        }
    }

    /** Возвращает gid, сохранённый из реферера, если он задан и не равен NONE. */
    private fun getStoredGid(): EnumRegistry.GameId? {
        // A missing key falls back to NONE's id as text. A non-numeric string or a value mapping
        // to NONE yields null.
        val gidString = prefs.getString("gid", GameId.NONE.getId().toString()) ?: return null
        val longGid = gidString.toLongOrNull() ?: return null
        val candidate = GameId.fromValue(longGid)
        return if (GameId.NONE != candidate) candidate else null
    }

    override fun getLastGid(): EnumRegistry.GameId {
        val lastGidLong = prefs.getLong("last_gid", GameId.NONE.getId())
        // A gid from the referrer takes priority; otherwise the long saved by setLastGid is used,
        // or NONE's id if none was saved.
        return getStoredGid() ?: GameId.fromValue(lastGidLong)
    }

    override fun applyReferrer(referrerData: InstallReferrerParams) {
        for ((param, value) in referrerData.params) {
            Logger.logVerbose("applyReferrer-param:[%s]-value:[%s]", param, value)
        }

        // Only the "utm_campaign" parameter raises the flag that the UTM getters check, so a
        // utm_source that arrives without it is stored but read back as "".
        if (referrerData.params.containsKey("name")) {
            prefs.edit().putString("applied_referrer", referrerData.params["name"])
                .apply()
            prefs.edit().putBoolean("referrer_data_applied", true).apply()
        }
        if (referrerData.params.containsKey("gid")) {
            prefs.edit().putString("gid", referrerData.params["gid"]).apply()
        }
        if (referrerData.params.containsKey("utm_campaign")) {
            prefs.edit().putString("utm_campaign", referrerData.params["utm_campaign"])
                .apply()
            prefs.edit().putBoolean("campaign_data_applied", true).apply()
        }
        if (referrerData.params.containsKey("utm_source")) {
            prefs.edit().putString("utm_source", referrerData.params["utm_source"])
                .apply()
        }
        if (referrerData.params.containsKey("utm_medium")) {
            prefs.edit().putString("utm_medium", referrerData.params["utm_medium"])
                .apply()
        }
    }

    fun isCampaignDataApplied(): Boolean =
        prefs.getBoolean("campaign_data_applied", false)

    fun isReferrerDataApplied(): Boolean =
        prefs.getBoolean("referrer_data_applied", false)

    /**
     * Unlike the UTM getters, this one is not gated by a flag.
     */
    override fun getAppliedReferrer(): String? =
        prefs.getString("applied_referrer", "")

    /**
     * Возвращает utm_source or пустую строку if кампанию не применяли.
     */
    override fun getUtmSource(): String? =
        if (isCampaignDataApplied()) prefs.getString("utm_source", "") else ""

    /**
     * Возвращает utm_medium or пустую строку if кампанию не применяли.
     */
    override fun getUtmMedium(): String? =
        if (isCampaignDataApplied()) prefs.getString("utm_medium", "") else ""

    /**
     * Возвращает utm_campaign or пустую строку if кампанию не применяли.
     */
    override fun getUtmCampaign(): String? =
        if (isCampaignDataApplied()) prefs.getString("utm_campaign", "") else ""

    override fun setFcmToken(token: String) {
        prefs.edit().putString("fcm_token", token).apply()
    }

    override fun getFcmToken(): String? = prefs.getString("fcm_token", "")

    override fun getNotificationToken(): String? = prefs.getString("notification_token", "")

    override fun getRankingToken(): String? = prefs.getString("ranking_token", "")

    companion object
}
