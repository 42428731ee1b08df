/*
 * Carries spin info: lot counts from four sources plus a separate Long lotsSum, the criteria, a
 * Short ranking value, a draw count and position groups.
 */
package app.spin

data class SpinInfoResponse(
    val lotsFromCriterions: Int,
    val lotsFromPurchase: Int,
    val lotsFromTimeOnGame: Int,
    val lotsFromGifts: Int,
    val lotsSum: Long,
    val criteria: ArrayList<Criterion>,
    val userAllowedToRankingTop: Short,
    val drawsSumCount: Short,
    val positionGroups: ArrayList<PositionGroup>
){
    /**
     * Prints LegendarySpinInfoResponse as the label instead of the class name, listing every
     * property in declaration order.
     */
    override fun toString(): String {
        return "LegendarySpinInfoResponse(lotsFromCriterions=$lotsFromCriterions, lotsFromPurchase=$lotsFromPurchase, lotsFromTimeOnGame=$lotsFromTimeOnGame, lotsFromGifts=$lotsFromGifts, lotsSum=$lotsSum, criteria=$criteria, userAllowedToRankingTop=$userAllowedToRankingTop, drawsSumCount=$drawsSumCount, positionGroups=$positionGroups)"
    }
}
