package app.spin

data class LegendarySpinInfoResponse(
    val lotsFromCriterions: Int,
    val lotsFromPurchase: Int,
    val lotsFromTimeOnGame: Int,
    val lotsFromGifts: Int,
    val lotsSum: Long,
    val criteria: ArrayList<Criterion>,
    val isUserAllowedToRankingTop: Short,
    val drawsSumCount: Short,
    val positionGroups: ArrayList<Any>
){
    /**
     * Overridden for the same fields a data class would print, listing every constructor property
     * in declaration order.
     */
    override fun toString(): String {
        return "LegendarySpinInfoResponse(lotsFromCriterions=$lotsFromCriterions, lotsFromPurchase=$lotsFromPurchase, lotsFromTimeOnGame=$lotsFromTimeOnGame, lotsFromGifts=$lotsFromGifts, lotsSum=$lotsSum, criteria=$criteria, isUserAllowedToRankingTop=$isUserAllowedToRankingTop, drawsSumCount=$drawsSumCount, positionGroups=$positionGroups)"
    }
}
