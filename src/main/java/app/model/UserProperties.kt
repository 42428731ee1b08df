package app.model

import app.countries.EnumRegistry as Enums
import app.player.VipInfo

/**
 * User flags and VIP data; the three nick colours come from their matching VipInfo.
 */
data class UserProperties(
	val adminLevel: Enums.AdminLevel,
	val vipNickColor: Enums.VipLevel,
	val vipInfo: VipInfo,
	val isOtherNickColor: Boolean,
	val infiniteTimeStamp: Long,
	val vipPromoInfo: VipInfo,
	val vipLegendCount: Short,
	val vipBetsInfo: VipInfo,
	val isShowPromoVipDialog: Boolean
	) {


	/**
	 * Read from vipInfo rather than the separate vipNickColor field, so the two can differ.
	 */
	val vipInfoNickColor: Enums.VipLevel
		get() = vipInfo.vipLevel

	val vipBetsNickColor: Enums.VipLevel
		get() = vipBetsInfo.vipLevel

	val vipPromoNickColor: Enums.VipLevel
		get() = vipPromoInfo.vipLevel

	// The names the managers read these properties under.
	fun getVipLevel(): Enums.VipLevel = vipNickColor

	fun getVipStatus(): Enums.VipLevel = vipInfoNickColor

	fun getVipLevelThreshold(): Enums.VipLevel = vipPromoNickColor

	fun getBetsThreshold(): Enums.VipLevel = vipBetsNickColor

	fun getVipLevelTimer(): VipInfo = vipPromoInfo

	fun getBetsTimer(): VipInfo = vipBetsInfo

	fun getCash(): Long = infiniteTimeStamp

	fun getAvatarVersion(): Short = vipLegendCount

	fun getPrivileges(): VipInfo = vipInfo

	fun isVipToday(): Boolean = isOtherNickColor

	fun getAccountType(): Short = vipLegendCount

	fun hasPromo(): Boolean = isShowPromoVipDialog

}
