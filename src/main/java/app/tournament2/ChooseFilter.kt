/*
 * Backs the two VIP-level pickers with one shared option list whose first entry is a prompt, and
 * turns each picker's chosen string back into a VipLevel. The choice is stored as the shown string
 * in primaryValue and secondaryValue, and the index helpers find it again through the picker
 * adapter.
 */
package app.tournament2

import app.countries.EnumRegistry
import app.util.AppHelper

object ChooseFilter : TournamentFilter() {

    /**
     * Holds one entry fewer than VipLevel has values: slot 0 is the prompt and slot i from 1 on
     * shows values()[i + 1], so values()[0] and values()[1] never appear.
     */
    private val collectionToDisplay = Array(EnumRegistry.VipLevel.values().size - 1) { i ->
        if (i == 0) {
            AppHelper.getString("choose_filter")
        } else {
            EnumRegistry.VipLevel.values()[i + 1].title
        }
    }

    override fun getPrimaryOptions(): Array<String> = collectionToDisplay

    override fun getSecondaryOptions(): Array<String> = collectionToDisplay

    override fun defaultPrimaryValue(): String = collectionToDisplay.first()

    override fun defaultSecondaryValue(): String = collectionToDisplay.first()

    fun getSelectedIndex(): Int {
        return toPickerAdapter().getDataIndexFromCollection(primaryValue)
    }

    fun getSecondIndex(): Int {
        return toPickerAdapter().getDataIndexFromCollection(secondaryValue)
    }

    fun getChoice(): EnumRegistry.VipLevel? {
        // The prompt at index 0 gives 1 and so null; picker index 2 gives fromId(3).
        val index = getSelectedIndex() + 1
        return if (index > 1) {
            EnumRegistry.VipLevel.fromId(index.toShort())
        } else {
            null
        }
    }

    fun getSecondChoice(): EnumRegistry.VipLevel? {
        val index = getSecondIndex() + 1
        return if (index > 1) {
            EnumRegistry.VipLevel.fromId(index.toShort())
        } else {
            null
        }
    }

    fun noneSelected(): Boolean {
        return getSelectedIndex() == 0 && getSecondIndex() == 0
    }

    fun selectPrimary(i: Int) {
        primaryValue = collectionToDisplay[i]
    }

    fun selectSecondary(i: Int) {
        secondaryValue = collectionToDisplay[i]
    }

}
