package app.prefs

import app.countries.EnumRegistry

/**
 * The app's own settings kept between starts: bank promo dialogs, app-rate timing, graphics,
 * the last game, the install referrer and the messaging token.
 */
interface PreferenceStore {
    fun getLastShownPromoId(): String
    fun saveLastShownPromo()
    fun saveBonusPromoSecondLast(promoId: String)
    fun shouldShowBankPromo(): Boolean
    fun setAppRateNextAppearanceMillis(millis: Long)
    fun getAppRateNextAppearanceMillis(): Long
    fun isAppRateAvailableClub(): Boolean
    fun isAdvancedGraphic(): Boolean
    fun setAdvancedGraphic(value: Boolean)
    fun setLastGid(gid: EnumRegistry.GameId)
    fun getLastGid(): EnumRegistry.GameId
    fun applyReferrer(referrerData: InstallReferrerParams)
    fun getAppliedReferrer(): String?
    fun getUtmSource(): String?
    fun getUtmMedium(): String?
    fun getUtmCampaign(): String?
    fun setFcmToken(token: String)
    fun getFcmToken(): String?
    fun getNotificationToken(): String?
    fun getRankingToken(): String?
}
