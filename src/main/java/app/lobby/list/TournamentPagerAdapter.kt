package app.lobby.list

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.PagerAdapter
import app.core.DrawableRes
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry
import app.filter.TournamentModel
import app.filter.TournamentOptions
import app.tournament.dialogs.GameDialogFragment
import app.tournament2.ColorOption
import app.tournament2.DatePicker
import app.tournament2.DurationFilter
import app.tournament2.GamePicker
import app.tournament2.RoomStatusPicker
import app.tournament2.SpeedOption
import app.tournament2.TimePicker
import app.tournament2.TournamentPicker
import app.tournament2.VipLevelPicker
import app.tournament.validation.TournamentValidator
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.BankingManager

/**
 * The two pages of the tournament creation dialog: the game page (game, start date and time,
 * duration, start-in, extra pot, entry fee) and the VIP page (minimum VIP level, room status,
 * password). A tapped row asks the dialog to open its picker; the dialog calls bindPicker once a
 * value is picked. Each page ends with the text of the check that refused it, if any.
 */
class TournamentPagerAdapter(
    private val gameTab: String,
    private val vipTab: String,
    private val savedOptions: TournamentOptions,
    private val listener: GameDialogFragment
) : PagerAdapter() {

    private val rows = HashMap<TournamentPicker, TextControl>()
    private var entryFeeInput: EditText? = null
    private var passwordInput: EditText? = null
    private val refusals = arrayOfNulls<TextControl>(2)

    override fun getCount(): Int = 2

    override fun getPageTitle(position: Int): CharSequence = if (position == 0) gameTab else vipTab

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val page = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Row labels follow the tab names in the dialog's dictionary entry.
        val labels = AppHelper.findDictionaryEntry("tournament_create_dialog")
        if (position == 0) {
            addRow(page, labels.getText(2), GamePicker) { listener.onPrimaryPicked(GamePicker.getPrimaryValue()) }
            addRow(page, labels.getText(3), DatePicker) { listener.showModePicker() }
            addRow(page, labels.getText(4), TimePicker) { listener.showGameTypePicker() }
            addRow(page, labels.getText(5), SpeedOption) { listener.showStylePicker() }
            addRow(page, labels.getText(6), DurationFilter) { listener.showLevelPicker() }
            addRow(page, labels.getText(7), ColorOption) { listener.showColorPicker() }
            entryFeeInput = addInput(page, labels.getText(8), InputType.TYPE_CLASS_NUMBER,
                if (savedOptions.entryFee >= 0) savedOptions.entryFee.toString() else "")
        } else {
            addRow(page, labels.getText(9), VipLevelPicker) { listener.showSpeedPicker() }
            addRow(page, labels.getText(10), RoomStatusPicker) { listener.showSizePicker() }
            passwordInput = addInput(page, labels.getText(11),
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, savedOptions.password)
        }
        refusals[position] = TextControl(context).also { page.addView(it) }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
        rows.values.removeAll { it.parent === item }
    }

    private fun addRow(page: LinearLayout, label: String, picker: TournamentPicker, onClick: () -> Unit) {
        page.addView(TextControl(page.context).apply { text = label })
        val value = TextControl(page.context)
        value.setOnClickListener { onClick() }
        page.addView(value)
        rows[picker] = value
        bindPicker(picker)
    }

    private fun addInput(page: LinearLayout, label: String, type: Int, value: String): EditText {
        page.addView(TextControl(page.context).apply { text = label })
        val input = EditText(page.context)
        input.inputType = type
        input.setText(value)
        page.addView(input)
        return input
    }

    /** Shows the picker's current value in its row. */
    fun bindPicker(picker: TournamentPicker) {
        rows[picker]?.text = when (picker) {
            TimePicker -> TimePicker.formattedTime
            VipLevelPicker -> VipLevelPicker.getSelectedLevelName()
            RoomStatusPicker -> RoomStatusPicker.getSelectedRoomStatusName()
            else -> picker.getPrimaryValue()
        }
    }

    /** The pager moved: every row shows its picker's value again. */
    fun notifyPageChanged() {
        rows.keys.forEach { bindPicker(it) }
    }

    fun createTabView(context: Context, position: Int): View {
        val view = LayoutInflater.from(context).inflate(ResourceIdsSecondary.tournament_details_adapter_tab, null)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.findViewById<TextControl>(IdRes.textControl_tournamentDetailsTab).setText(getPageTitle(position))
        val background = if (position == 0) DrawableRes.tournament_details_tab_first else DrawableRes.tournament_details_tab_second
        view.findViewById<View>(IdRes.view_tournamentDetailsTab).background =
            ResourcesCompat.getDrawable(context.resources, background, null)
        return view
    }

    /**
     * The options as picked, or null while the entry fee is no number. The start time picked by
     * date and time is kept in DurationFilter.savedTimeMillis, which the creation request reads.
     */
    fun getOptions(): TournamentOptions? {
        val entryFee = (entryFeeInput?.text?.toString() ?: savedOptions.entryFee.toString()).toLongOrNull() ?: return null
        DurationFilter.savedTimeMillis = DatePicker.getSelectedTimeMillis(
            TimePicker.getPrimaryValue().toInt(), TimePicker.getSecondaryValue().toInt())
        return TournamentOptions(savedOptions.toJsonString()).apply {
            gameId = GamePicker.game.id.toLong()
            durationId = SpeedOption.toPickerAdapter().getDataIndexFromCollection(SpeedOption.getPrimaryValue())
            startInId = DurationFilter.getSelectedIndex()
            minVipStatus = VipLevelPicker.getSelectedIndex()
            roomStatus = RoomStatusPicker.getSelectedIndex()
            extraPot = ColorOption.toPickerAdapter().getDataIndexFromCollection(ColorOption.getPrimaryValue())
            this.entryFee = entryFee
            password = passwordInput?.text?.toString() ?: savedOptions.password
        }
    }

    /**
     * The game page holds by TournamentValidator: the start, the entry fee (with its commission
     * and the extra pot, against the player's cash) and a free tournament's pot. The tournament id
     * takes no part in these checks.
     */
    fun isGameValid(tournamentId: Long): Boolean {
        val options = getOptions() ?: return refuse(0, TournamentValidator.CreateError.INVALID_ENTRYFEE)
        val fee = TournamentModel.getCommission(options.entryFee, EnumRegistry.Currency.DOLLARS)
        val extraPot = ColorOption.getSelectedExtraPot()
        val balance = BankingManager.getInstance().getUserAccount()
        return refuse(0, TournamentValidator.checkStartTime(DurationFilter.savedTimeMillis),
            TournamentValidator.checkEntryFee(options.entryFee, fee, extraPot, balance),
            TournamentValidator.checkFreeExtraPot(options.entryFee, fee, extraPot, balance))
    }

    /** The VIP page holds by TournamentValidator: minimum level, room status and (private room) password. */
    fun isVipValid(userVip: EnumRegistry.VipLevel): Boolean =
        refuse(1, TournamentValidator.checkMinVip(userVip, VipLevelPicker.getSelectedLevel()),
            TournamentValidator.checkStatusChange(RoomStatusPicker.getSelectedRoomStatus(), userVip),
            if (RoomStatusPicker.isPrivateRoom()) TournamentValidator.checkPassword(passwordInput?.text?.toString() ?: savedOptions.password)
            else TournamentValidator.CreateError.VALID)

    /** Shows the first refusal among the checks on the page (or none): true when there is none. */
    private fun refuse(page: Int, vararg checks: TournamentValidator.CreateError): Boolean {
        val refusal = checks.firstOrNull { !it.isEnabled() }
        refusals[page]?.text = refusal?.getTitle() ?: ""
        return refusal == null
    }
}
