/*
 * Keeps one checked flag per tournament duration, all checked by default, and converts the flags
 * to and from a BitSet whose bit i follows the list order hyper, turbo, standard, long. The shared
 * list is created on first use by getDurations, getCheckedBits or setCheckedBits; reset only
 * touches it once it exists, and buildDurationStates hands out fresh copies for editing.
 */
package app.tournament2

import app.filter.TournamentDuration
import java.util.BitSet

object TournamentDurationFilter : TournamentFilter() {

    private var cachedDurations: ArrayList<DurationOption>? = null

    private fun createDurations(): ArrayList<DurationOption> {
        return arrayListOf(
            DurationOption(TournamentDuration.TOURNAMENT_DURATION_HYPER, true),
            DurationOption(TournamentDuration.TOURNAMENT_DURATION_TURBO, true),
            DurationOption(TournamentDuration.TOURNAMENT_DURATION_STANDARD, true),
            DurationOption(TournamentDuration.TOURNAMENT_DURATION_LONG, true)
        )
    }

    override fun getPrimaryOptions(): Array<String> = arrayOf()

    override fun reset() {
        cachedDurations?.forEach { it.isChecked = true }
    }

    fun getDurations(): ArrayList<DurationOption> {
        return cachedDurations ?: createDurations().also { cachedDurations = it }
    }

    fun buildDurationStates(): ArrayList<DurationOption> {
        val result = createDurations()
        cachedDurations?.also { durations ->
            for ((i, d) in durations.withIndex()) {
                result[i].isChecked = d.isChecked
            }
        }
        return result
    }

    fun getCheckedBits(): BitSet {
        val bitSet = BitSet(4)
        val durations = getDurations()
        // With only turbo unchecked, bits 0, 2 and 3 are set.
        durations.forEachIndexed { i, it ->
            bitSet[i] = it.isChecked
        }
        return bitSet
    }

    fun allChecked() = cachedDurations?.all { it.isChecked } ?: true

    fun noneChecked() = cachedDurations?.none { it.isChecked } ?: true

    fun setCheckedBits(bitSet: BitSet) {
        val durations = getDurations()
        durations.forEachIndexed { i, it ->
            if (bitSet.size() > i) {
                it.isChecked = bitSet[i]
            }
        }
    }

    class DurationOption(
        val tournamentDuration: TournamentDuration,
        checked: Boolean
    ) : CheckableOption(checked)

}
