/*
 * Holds a shared list of report reasons and the current choice for an options picker.
 * getDataIndexFromCollection returns the position an element would have once any "--" entry is
 * moved to the end. For example, in ["--", "spam", "abuse"] "spam" gets index 0 and "--" gets 2,
 * and an unknown element gets defaultIndex.
 */
package app.dialogs

import app.profile.filter.OptionsSource
import app.util.AppHelper

object ReportReasons : OptionsSource {

    private var getOptions = arrayOf<String>()

    override fun getChoices(): Array<String> = getOptions

    override fun getDataIndexFromCollection(element: String, defaultIndex: Int): Int {
        if (!getChoices().contains(element))
            return defaultIndex
        // the "--" entry is moved to the end before the index is looked up
        return getChoices().toMutableList().also {col ->
            if ("--" in col) {
                col.removeAt(col.indexOf("--"))
                col.add("--")
            }
        }.indexOf(element)
    }

    fun setReasons(array: Array<String>) {
        getOptions = array
    }

    override fun getHeader(): String =
        AppHelper.LS("reason")

    private var getValues = ""

    /**
     * A blank stored reason falls back to the first choice, so at least one choice must be set
     * first.
     */
    override fun getHint(): String = getValues.ifBlank { getChoices().first() }


    fun setReason(value: String) {
        getValues = value
    }

}
