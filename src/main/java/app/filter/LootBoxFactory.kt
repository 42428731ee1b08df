/*
 * Turns a BoxGameConnect record into a LootBoxSelection. The rank level id is resolved to a
 * LootboxType, and each selected and remaining entry is mapped to the LootBox subclass for its
 * reward type.
 */
package app.filter

import app.countries.EnumRegistry
import app.settings.BoxGameConnect

/**
 * Factory for creating loot boxes from game rank data.
 */
object LootBoxFactory {

    fun createSelection(bellaLixDao: BoxGameConnect): LootBoxSelection {
        val lootBoxLevel = EnumRegistry.LootboxType.fromId(bellaLixDao.rankLevel)
        val selectedBoxes = bellaLixDao.selectedBoxes.map { createBox(it.type, it.value) }.toTypedArray()
        // Selected and remaining boxes keep the order they were given in.
        val remainingBoxes = bellaLixDao.remainingBoxes.map { createBox(it.type, it.value) }.toTypedArray()

        return LootBoxSelection(lootBoxLevel, selectedBoxes, remainingBoxes)
    }

    /**
     * Each call builds a new instance, so no two entries share a box or its used flag.
     */
    private fun createBox(type: EnumRegistry.BellaLixReward, value: String): LootBox = when (type) {
        EnumRegistry.BellaLixReward.CASH -> LootBox.CashBox(value)
        EnumRegistry.BellaLixReward.SPADES -> LootBox.SpadesBox(value)
        EnumRegistry.BellaLixReward.LEAGUE_MULTIPLIER -> LootBox.LeagueMultiplierBox(value)
        EnumRegistry.BellaLixReward.LS_LOTS -> LootBox.LsLotsBox(value)
        EnumRegistry.BellaLixReward.CRAZY_MISSION -> LootBox.CrazyMissionBox(value)
        EnumRegistry.BellaLixReward.PS -> LootBox.PsBox(value)
        EnumRegistry.BellaLixReward.RANK_BOX ->
            LootBox.AdditionalBox(value, EnumRegistry.LootboxType.fromId(value.toInt()))
        EnumRegistry.BellaLixReward.SPECIAL_REWARD -> LootBox.SpecialRewardBox(value)
        // The entry's value is dropped for NONE.
        EnumRegistry.BellaLixReward.NONE -> LootBox.NoneBox()
    }
}
