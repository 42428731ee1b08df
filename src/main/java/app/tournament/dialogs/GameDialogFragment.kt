package app.tournament.dialogs

/**
 * What the pages of the tournament creation pager ask of their dialog: open the picker of the
 * option tapped.
 */
interface GameDialogFragment {
    fun showGameTypePicker()
    fun showModePicker()
    fun showStylePicker()
    fun showSizePicker()
    fun showSpeedPicker()
    fun showLevelPicker()
    fun showColorPicker()
    fun onPrimaryPicked(primaryDisplayValue: String)
}
