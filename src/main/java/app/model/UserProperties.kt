/*
 * Holds a user's admin level and VIP data, with getters that expose the constructor fields under
 * other names. The three nick-color properties read vipLevel from the matching VipInfo on each
 * access.
 */
package app.model

import app.countries.EnumRegistry
import app.player.VipInfo

data class UserProperties(
	val adminLevel: EnumRegistry.AdminLevel,
	val vipNickColor: EnumRegistry.VipLevel,
	val vipInfo: VipInfo,
	val isOtherNickColor: Boolean,
	val infiniteTimeStamp: Long,
	val vipPromoInfo: VipInfo,
	val vipLegendCount: Short,
	val vipBetsInfo: VipInfo,
	val isShowPromoVipDialog: Boolean
	) {


	val vipInfoNickColor: EnumRegistry.VipLevel
		get() = vipInfo.vipLevel

	val vipBetsNickColor: EnumRegistry.VipLevel
		get() = vipBetsInfo.vipLevel

	val vipPromoNickColor: EnumRegistry.VipLevel
		get() = vipPromoInfo.vipLevel

	// The names the managers read these properties under.
	fun getVipLevel(): EnumRegistry.VipLevel = vipNickColor

	/**
	 * Reads vipInfo's level rather than vipNickColor, so it can differ from getVipLevel.
	 */
	fun getVipStatus(): EnumRegistry.VipLevel = vipInfoNickColor

	fun getVipLevelThreshold(): EnumRegistry.VipLevel = vipPromoNickColor

	fun getBetsThreshold(): EnumRegistry.VipLevel = vipBetsNickColor

	fun getVipLevelTimer(): VipInfo = vipPromoInfo

	fun getBetsTimer(): VipInfo = vipBetsInfo

	fun getCash(): Long = infiniteTimeStamp

	/**
	 * getAvatarVersion and getAccountType both return vipLegendCount, so they always agree.
	 */
	fun getAvatarVersion(): Short = vipLegendCount

	fun getPrivileges(): VipInfo = vipInfo

	fun isVipToday(): Boolean = isOtherNickColor

	fun getAccountType(): Short = vipLegendCount

	fun hasPromo(): Boolean = isShowPromoVipDialog

}
