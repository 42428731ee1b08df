package app.player

import app.countries.EnumRegistry

data class VipInfo(
    var vipLevel: EnumRegistry.VipLevel = EnumRegistry.VipLevel.HIDDEN,
    var expireTime: Long = 0L
) {
    /** GlobalDatabaseHelper's name for the level. */
    fun getLevel(): EnumRegistry.VipLevel = vipLevel

    fun reset() {
        vipLevel = EnumRegistry.VipLevel.HIDDEN
        expireTime = 0L
    }

    /**
     * expireTime is in seconds. For example, 1700000000 gives 1700000000000 ms.
     */
    val expireTimeMillis: Long
        get() = expireTime * 1000

    /** When the VIP record expires, in milliseconds. */
    val expiry: Long
        get() = expireTimeMillis
}
