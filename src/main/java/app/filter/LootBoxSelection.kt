/*
 * Opens the selected boxes one at a time in array order. Each open marks the box used and copies
 * its value into the prototype of the same class, which then becomes currentBox.
 */
package app.filter

import app.countries.EnumRegistry

/**
 * Holds selected loot boxes and manages opening them.
 */
class LootBoxSelection(
    val lootBoxLevel: EnumRegistry.LootboxType,
    val selectedBoxes: Array<LootBox>,
    val remainingBoxes: Array<LootBox>
) {
    var isAvailable: Boolean = true
    var currentBox: LootBox? = null
        private set
    /**
     * One prototype per subclass except NoneBox. Starting at "0" makes hasValue true, so counter
     * prototypes add up across opens: opening CashBox "100" then "50" leaves currentBox at 150.
     */
    private val prototypes = listOf(
        LootBox.CashBox("0"),
        LootBox.SpadesBox("0"),
        LootBox.LeagueMultiplierBox("0"),
        LootBox.LsLotsBox("0"),
        LootBox.CrazyMissionBox("0"),
        LootBox.PsBox("0"),
        LootBox.AdditionalBox("0"),
        LootBox.SpecialRewardBox("0")
    )

    /**
     * With empty arrays, openNextBox returns null at once.
     */
    constructor() : this(EnumRegistry.LootboxType.UNDEFINED, arrayOf(), arrayOf())

    /**
     * Returns the box from the array, not the prototype; null once every selected box is used.
     */
    fun openNextBox(): LootBox? {
        val nextBox = selectedBoxes.firstOrNull { !it.isUsed() }
        if (nextBox != null) {
            applyPrototype(nextBox)
        }
        return nextBox
    }

    fun getUnusedCount(): Int = selectedBoxes.count { !it.isUsed() }

    private fun applyPrototype(box: LootBox) {
        box.setUsed(true)
        // Classes are compared exactly; a NoneBox finds no prototype, so it is marked used while
        // currentBox keeps its previous box.
        val prototype = prototypes.firstOrNull { it.javaClass == box.javaClass }
        if (prototype != null) {
            prototype.setValue(box.getRawValue())
            if (prototype is LootBox.AdditionalBox) {
                prototype.lootBoxLevel = (box as LootBox.AdditionalBox).lootBoxLevel
            }
            currentBox = prototype
        }
    }
}
