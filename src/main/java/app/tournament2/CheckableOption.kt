package app.tournament2

/**
 * An option of a filter list that is ticked on or off; checked and isChecked are one state.
 */
open class CheckableOption(var isChecked: Boolean) {
    var checked: Boolean
        get() = isChecked
        @JvmName("setCheckedValue") set(value) {
            isChecked = value
        }
}
