/*
 * Holds a promo's cash and spades multipliers with value equality over all four fields.
 */
package app.betting

class PromoInfo(val id: String, val cashMultiplier: Int, val spadesMultiplier: Int, private val dateToInSec: Long) {

    /**
     * True when either multiplier exceeds 1: (1, 2) gives true, (1, 1) gives false.
     */
    fun hasMultiplier(): Boolean {
        return cashMultiplier > 1 || spadesMultiplier > 1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PromoInfo) return false
        if (id != other.id) return false
        if (cashMultiplier != other.cashMultiplier) return false
        if (spadesMultiplier != other.spadesMultiplier) return false
        return dateToInSec == other.dateToInSec
    }

    /**
     * Combines the same four fields as equals with factor 31, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + cashMultiplier
        result = 31 * result + spadesMultiplier
        result = 31 * result + dateToInSec.hashCode()
        return result
    }

    override fun toString(): String {
        return "BankPromoInfoDetails(id=$id, cashMultiplier=$cashMultiplier, spadesMultiplier=$spadesMultiplier, dateToInSec=$dateToInSec)"
    }
}
