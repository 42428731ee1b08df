/*
 * Carries the box counts, open limit, currency amounts and level for a purchase. It is assembled
 * through Builder, whose chained setters start from defaults and whose build passes every field
 * straight to the constructor.
 */
package app.filter

import app.countries.EnumRegistry

/**
 * Represents a purchase packet with the counts of loot boxes to open.
 */
class PurchasePacket(
    val boxToOpenCounts: Array<Int>,
    var openLimit: Short,
    var coins: Long,
    private val autoOpen: Boolean,
    var level: Short,
    val gems: Long,
    val count: Int,
    val purchasePacketBuyBetweenLevel: EnumRegistry.Gem
) {
    /**
     * Returns the same array instance as boxToOpenCounts, so a write through either is seen by
     * both.
     */
    val boxToOpenCountsCopy: Array<Int>
        get() = boxToOpenCounts

    fun isAutoOpen(): Boolean = autoOpen

    /**
     * The default counts array has five zeros, and build hands over this same array, so a later
     * setBoxToOpenCount on the builder also changes packets already built.
     */
    class Builder(
        private var boxToOpenCounts: Array<Int> = Array(5) { 0 },
        private var openLimit: Short = 0,
        private var coins: Long = 0,
        private var autoOpen: Boolean = false,
        private var level: Short = 0,
        private var gems: Long = 0,
        private var count: Int = 0,
        private var purchasePacketBuyBetweenLevel: EnumRegistry.Gem = EnumRegistry.Gem.UNDEFINED
    ) {
        // With the default array, i must be 0 to 4 or ArrayIndexOutOfBoundsException is thrown.
        fun setBoxToOpenCount(i: Int, count: Int): Builder {
            boxToOpenCounts[i] = count
            return this
        }

        fun build(): PurchasePacket = PurchasePacket(
            boxToOpenCounts,
            openLimit,
            coins,
            autoOpen,
            level,
            gems,
            count,
            purchasePacketBuyBetweenLevel
        )

        fun setAutoOpen(autoOpen: Boolean): Builder {
            this.autoOpen = autoOpen
            return this
        }

        fun setCoins(coins: Long): Builder {
            this.coins = coins
            return this
        }

        fun setLevel(level: Short): Builder {
            this.level = level
            return this
        }

        fun setGems(gems: Long): Builder {
            this.gems = gems
            return this
        }

        fun setCount(count: Int): Builder {
            this.count = count
            return this
        }

        fun setBuyBetweenLevel(purchasePacketId: Long): Builder {
            // toShort keeps only the low 16 bits of the Long, so 65537 becomes 1 before fromCode
            // looks it up.
            this.purchasePacketBuyBetweenLevel = EnumRegistry.Gem.fromCode(purchasePacketId.toShort())
            return this
        }

        fun setOpenLimit(openLimit: Short): Builder {
            this.openLimit = openLimit
            return this
        }
    }
}
