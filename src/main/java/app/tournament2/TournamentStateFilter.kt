/*
 * Keeps one checked flag per tournament state, created lazily with all checked, in the fixed order
 * REGISTER, RUN, END, CANCEL. That order is also the bit order used to save and restore the flags
 * as a BitSet.
 */
package app.tournament2

import app.filter.TournamentState
import java.util.BitSet

object TournamentStateFilter : TournamentFilter() {
    private var states: ArrayList<StateOption>? = null

    class StateOption(val tournamentState: TournamentState, checked: Boolean) : CheckableOption(checked)

    override fun reset() {
        /**
         * Does nothing before the list exists, and a newly created list starts all checked anyway.
         */
        states?.forEach { it.checked = true }
    }

    private fun createStateOptions(): ArrayList<StateOption> {
        return arrayListOf(
            StateOption(TournamentState.REGISTER, true),
            StateOption(TournamentState.RUN, true),
            StateOption(TournamentState.END, true),
            StateOption(TournamentState.CANCEL, true)
        )
    }

    fun getStates(): ArrayList<StateOption> {
        return states ?: createStateOptions().also { states = it }
    }

    fun getStateSelections(): ArrayList<StateOption> {
        // Returns fresh objects, so changing their flags leaves the stored ones untouched.
        val copy = createStateOptions()
        states?.forEachIndexed { index, option ->
            copy[index].checked = option.checked
        }
        return copy
    }

    fun toBitSet(): BitSet {
        val bits = BitSet(4)
        getStates().forEachIndexed { i, s -> bits[i] = s.checked }
        return bits
    }

    fun applyBitSet(bitSet: BitSet) {
        // BitSet.size() counts allocated bits, so this check passes for all four indexes in most
        // sets; bits past the set's length read as false.
        getStates().forEachIndexed { i, s -> if (bitSet.size() > i) s.checked = bitSet[i] }
    }

    fun isAllSelected(): Boolean {
        // Before the list exists, this and isNoneSelected both return true.
        return states?.all { it.checked } ?: true
    }

    fun isNoneSelected(): Boolean {
        return states?.none { it.checked } ?: true
    }

    override fun getOptionValues(): Array<String> {
        return arrayOf()
    }
}
