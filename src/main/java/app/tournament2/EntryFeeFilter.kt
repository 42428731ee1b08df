/*
 * Keeps a minimum and a maximum entry-fee bound plus a currency, where a value of -1 marks an
 * unset bound. getEntries creates the shared list on first call; reset and applyRange change only
 * that list, so before it exists they set just the currency. buildEntries hands out fresh copies
 * carrying the cached states, which the list adapter edits without touching the shared list.
 */
package app.tournament2

import app.countries.EnumRegistry

object EntryFeeFilter : TournamentFilter() {

    private var cachedEntries: ArrayList<EntryFeeOption>? = null
    private var selectedCurrency = EnumRegistry.Currency.NONE

    private fun createEntries(): ArrayList<EntryFeeOption> {
        // The third argument is the default shown in an empty amount field: 100 for min, 100000000
        // for max.
        return arrayListOf(
            EntryFeeOption("min", -1, 100, false),
            EntryFeeOption("max.", -1, 100_000_000, false)
        )
    }

    override fun getPrimaryOptions(): Array<String> = arrayOf()

    override fun reset() {
        selectedCurrency = EnumRegistry.Currency.NONE
        cachedEntries?.forEach {
            it.value = -1L
            it.isChecked = false
        }
    }

    var currency: EnumRegistry.Currency
        get() = selectedCurrency
        set(value) {
            selectedCurrency = value
        }

    fun getEntries(): ArrayList<EntryFeeOption> {
        return cachedEntries ?: createEntries().also { cachedEntries = it }
    }

    fun buildEntries(): ArrayList<EntryFeeOption> {
        val result = createEntries()
        cachedEntries?.also {
            for ((i, e) in it.withIndex()) {
                result[i].let { a ->
                    a.isChecked = e.isChecked
                    a.value = e.value
                }
            }
        }
        return result
    }

    /**
     * With no list yet, both this and noneChecked return true.
     */
    fun allChecked() = cachedEntries?.all { it.isChecked } ?: true

    fun noneChecked() = cachedEntries?.none { it.isChecked } ?: true

    fun applyRange(minValue: Long, maxValue: Long, pCurrency: EnumRegistry.Currency) {
        // A negative bound unchecks its entry but keeps its old value.
        if (minValue >= 0) {
            cachedEntries?.also {
                it[0].value = minValue
                it[0].isChecked = true
            }
        } else {
            cachedEntries?.also {
                it[0].isChecked = false
            }
        }
        if (maxValue >= 0) {
            cachedEntries?.also {
                it[1].value = maxValue
                it[1].isChecked = true
            }
        } else {
            cachedEntries?.also {
                it[1].isChecked = false
            }
        }
        selectedCurrency = pCurrency
    }

    class EntryFeeOption(
        val textId: String,
        var value: Long,
        val maxValue: Long,
        checked: Boolean
    ) : CheckableOption(checked)

}
