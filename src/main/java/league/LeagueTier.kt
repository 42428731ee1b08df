/*
 * Maps each league tier to a short value and an image path.
 */
package league

enum class LeagueTier(val value: Short, val imagePath: String)
{
    GoldenCup(14, "images/pt_gold_cup.png"),
    SilverCup(12, "images/pt_silver_cup.png"),
    BrozneCup(10, "images/pt_bronze_cup.png"),
    Golden(8, "images/pt_gold_laurel.png"),
    Silver(6, "images/pt_silver_laurel.png"),
    Bronze(4, "images/pt_bronze_laurel.png"),
    Violet(3, "images/pt_violet_laurel.png"),
    Blue(2, "images/pt_blue_laurel.png"),
    Marine(1, "images/pt_marine_laurel.png");

    companion object {
        private val all = values()

        /**
         * Linear search over the cached values; a value matching no tier, such as 5 or 0, gives
         * null.
         */
        fun fromValue(value: Short): LeagueTier? = all.find { it.value == value }

        /**
         * Same lookup as fromValue, so ids and values share one numbering.
         */
        fun fromId(id: Short): LeagueTier? = fromValue(id)
    }
}
