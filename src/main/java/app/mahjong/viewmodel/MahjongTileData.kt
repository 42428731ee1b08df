package app.mahjong.viewmodel

/** The board, table and game handlers name the tile data MahjongTile. */
typealias MahjongTile = MahjongTileData

class MahjongTileData(val xyz: Array<Int>, val symbol: Short? = null) {

    val x = xyz[0]
    val y = xyz[1]
    val z = xyz[2]

    fun findSectionIndex(sections: Array<SectionRange>): Int {
        // Returns the index of the first section whose inclusive range contains the symbol, or -1
        // if there is none or the symbol is null.
        symbol?.let { char ->
            sections.forEach { section ->
                if (char >= section.first && char <= section.last) {
                    // indexOf searches again and returns the first equal section.
                    return sections.indexOf(section)
                }
            }
        }
        return -1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MahjongTileData) return false
        // The coordinate arrays are compared by content
        if (!xyz.contentEquals(other.xyz)) return false
        if (symbol != other.symbol) return false
        return true
    }

    override fun hashCode(): Int {
        var result = xyz.contentHashCode()
        result = 31 * result + (symbol?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MahjongTileData(xyz=${xyz.contentToString()}, symbol=$symbol)"
    }
    companion object {
        // Packs x into bits 10 and up, y into bits 5-9 and z into bits 0-4
        fun Array<Int>.pack(): Int {
            // Example: (3, 2, 1) packs to 3072 + 64 + 1 = 3137.
            return  (this[0] shl 10) or (this[1] shl 5) or this[2]
        }

        fun unpack(int: Int): Array<Int> {
            // x is masked to 6 bits (0-63), y and z to 5 bits (0-31); larger values do not survive
            // a pack and unpack round trip.
            val x = (int shr 10) and 0x3F
            val y = (int shr 5) and 0x1F
            val z = int and 0x1F
            return arrayOf(x, y, z)
        }
    }
}
