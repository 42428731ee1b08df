/*
 * Offers the VIP levels from VERT up to a cap, by title, and maps the chosen title back to a
 * level. The option titles and getSelectedLevel are both built from getAvailableLevels with the
 * same cap. A title's index in the options is therefore also that level's index in the filtered
 * list.
 */
package app.tournament2

import app.countries.EnumRegistry
import app.filter.TournamentModel

object VipLevelPicker : TournamentPicker() {
    /**
     * Kept in enum declaration order; the filter preserves that order, which fixes the option
     * order.
     */
    private val levels = EnumRegistry.VipLevel.values()
    private var levelNames: Array<String> = arrayOf()
    /**
     * Starts at LEGEND, so until set the list offers every level from VERT up to LEGEND.
     */
    private var selectedLevel: EnumRegistry.VipLevel = EnumRegistry.VipLevel.LEGEND

    override fun getPrimaryOptions(): Array<String> {
        // Rebuilt on every call, so a new cap takes effect the next time the options are read.
        updateLevelNames(selectedLevel)
        return levelNames
    }

    fun setSelectedLevel(vipLevel: EnumRegistry.VipLevel) {
        selectedLevel = vipLevel
        updateLevelNames(vipLevel)
    }

    fun getSelectedIndex(): Int {
        return toPickerAdapter().getDataIndexFromCollection(getPrimaryValue())
    }

    fun setSelectedIndex(index: Int) {
        // Builds the titles when none exist yet; an index beyond the current list throws.
        if (levelNames.isEmpty()) updateLevelNames(selectedLevel)
        setPrimaryValue(levelNames[index])
    }

    fun getSelectedLevel(): EnumRegistry.VipLevel {
        val availableLevels = getAvailableLevels(selectedLevel)
        val selectedIndex = getSelectedIndex()
        // The stored title is looked up in the current options, which share this list's order, so
        // the two indexes line up.
        return availableLevels[selectedIndex]
    }

    fun getSelectedLevelName(): String {
        return TournamentModel.vipLevelName(getSelectedLevel())
    }

    val isVertLevel: Boolean
        get() {
            return getSelectedLevel() == EnumRegistry.VipLevel.VERT
        }

    private fun updateLevelNames(userLevel: EnumRegistry.VipLevel) {
        val availableLevels = getAvailableLevels(userLevel)
        levelNames = Array(availableLevels.size) { index ->
            availableLevels[index].title
        }
    }

    // Levels from vert (no VIP level asked) up to the given level
    private fun getAvailableLevels(userLevel: EnumRegistry.VipLevel): List<EnumRegistry.VipLevel> {
        return levels.filter { level ->
            level.isAtLeast(EnumRegistry.VipLevel.VERT) && !level.isAbove(userLevel)
        }
    }
}
