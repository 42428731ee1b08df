package app.betting

import app.countries.EnumRegistry
import app.util.AppHelper.LS

/**
 * The VIP shop as the server sends it: one options object per product.
 */
class JalsaLiaData(
    private val timeOptions: JalsaLiaTimeOptions,
    private val betsOptions: BetGroup,
    private val pointsOptions: JalsaLiaPointsOptions,
    private val higherLevelOptions: JalsaLiaHigherLevel,
    private val spinGroup: SpinGroup,
    private val giftGroup: GiftSendGroup
) {
  fun timeOptions() = timeOptions
  fun betsOptions() = betsOptions
  fun pointsOptions() = pointsOptions
  fun higherLevelOptions() = higherLevelOptions
  fun spinGroup() = spinGroup
  fun giftGroup() = giftGroup

  /**
   * What a VIP shop purchase or gift buys; the id is the one byte the server uses.
   */
  enum class MoneyType(val id: Int, private val key: String) {
    NONE(0, ""),
    VIP_POINTS_PURCHASE(1, "vip_points"),
    VIP_TURBO_PLUS(2, "vip_plus"),
    HIGHER_BETS(3, "higher_bets"),
    HIGHER_VIP_LEVEL(4, "status_vip"),
    LS_LOTS(5, "legendary_spin"),
    RANK_BOX(6, "rank"),
    PREMIUM_SPIN(7, "premium_spin"),
    MISSION_POINTS(8, "crazy_mission"),
    LEAGUE_MULTIPLIER_DRAW(9, "rank_supercup"),
    GAME_CHAT_GIFT_SEND(10, "gift_on_chat");

    val text: String
      get() = if (key.isEmpty()) "" else LS(key)

    /** The type's picture, as the products panel names its own (images/jalsalia_icon_<key>.png). */
    val image: String
      get() = if (key.isEmpty()) "" else "images/jalsalia_icon_$key.png"

    /** The number in the file name of the type's gift icon (images/mail_gift_icon_N.png). */
    val iconIndex: Int
      get() = id

    companion object {
      /**
       * An unknown code gives NONE.
       */
      @JvmStatic
      fun fromCode(code: Int) = values().firstOrNull { it.id == code } ?: NONE
    }
  }

  object GiftNames {
    fun nameOf(level: EnumRegistry.VipLevel): String = level.nameInCamelCase

    fun nameOf(type: MoneyType): String = type.image
  }

  companion object {
    /** Texts of the time option ids. */
    val arrayTimeId = arrayOf("1d", "3d", "7d", "14d", "30d", "90d", "180d", "365d")

    /** VIP points of the points option ids (the amounts VipLevel.fromPoints knows). */
    val arrayPoints = longArrayOf(20000, 30000, 50000, 100000, 200000, 300000, 500000, 1000000,
        2000000, 3000000, 5000000, 10000000, 20000000, 50000000, 100000000)
  }
}
