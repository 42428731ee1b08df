/*
 * Runs the bank transfer form. It binds the form's views once a root view exists, checks the nick,
 * amount and comment as focus moves or keys are pressed, and hands a filled Bundle to the host
 * callback when every check passes. The controller is its own listener for clicks, focus, touch,
 * editor actions and the switch on all fields. The host must call bindViews before any
 * view-dependent method has an effect, then setTransferInfo to supply cash, limits and the current
 * user. unbind drops the root, callback and views, after which view-dependent calls do nothing.
 */
package app.bank

import analytics.Analytics
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.core.DrawableRes
import app.core.GameManager2
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.countries.EnumRegistry
import app.player.ChoiceAdapter
import app.player.PlayerState
import app.player.ValueFormat
import app.settings.GlobalDatabaseHelper
import app.settings.SettingsDatabase
import app.ui.ext.clear
import app.ui.ext.clearAutocomplete
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.util.AppHelper
import app.util.ColorPalette
import app.util.NickValidator
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.AutocompleteControl
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.SwitchControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.AmountEditText
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import com.garvirio.gamecommon.util.NotificationCenter

/**
 * BankTransferController encapsulates the transfer form logic. It owns all view
 * bindings, validation, interaction handlers, and high-level state management
 * for the transfer tab.
 */
class BankTransferController(
    private val context: Context,
    private var rootView: View?,
    private var callback: TransferCallback?
) :
    View.OnClickListener,
    AdapterView.OnItemClickListener,
    View.OnFocusChangeListener,
    View.OnTouchListener,
    TextView.OnEditorActionListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Set only by setTransferInfo; while null, target validation and submission both stop early.
     */
    private var user: PlayerState? = null
    /**
     * Cash the sender holds; isAmountValid checks it before any other limit.
     */
    private var availableCash = 0L
    /**
     * Zero means no target is selected; onTransferTargetSelected sets it and clearTransferUid
     * resets it.
     */
    private var targetUid: Long = 0L
    /**
     * Supplies the range and limit bounds; while null, isAmountValid skips those checks.
     */
    private var transferInfo: BankingManager.TransfersInfo? = null
    /**
     * Null before bindViews and after unbind, so nearly every method checks it first.
     */
    private var views: TransferViews? = null
    /**
     * Rebuilt by loadNickSuggestions; bindViews attaches whatever instance exists at that moment,
     * which may still be null.
     */
    private var nickAdapter: ChoiceAdapter? = null
    /**
     * Starts true in init, then mirrors the last value passed to setControlsEnabled.
     */
    private var enabled = false

    /**
     * Host contract: onViewBound follows a successful bindViews, onNickSelected receives a nick
     * that passed the format check, and onTransferSubmit receives the finished Bundle.
     */
    interface TransferCallback {
        fun onViewBound()
        fun onRememberChanged(remember: Boolean)
        fun onTransferSubmit(bundle: Bundle)
        fun onNickSelected(nick: String)
    }

    /**
     * The scroll view background is looked up directly on the root, so it is set even before
     * bindViews runs.
     */
    init {
        enabled = true
        rootView?.findViewById<ScrollView>(IdRes.scrollView_bankTransfer)?.let {
            it.background = GameResourceManager.getInstance().loadRepeatingTile("images/bank_purchase_pattern.png")
        }
    }

    /**
     * Detaches every listener that bindViews attached, so that views kept elsewhere no longer call
     * into this controller after unbind.
     */
    private fun clearListeners() {
        views?.let {
            it.nickEdit.apply {
                onItemClickListener = null
                setOnTouchListener(null)
                setOnEditorActionListener(null)
                onFocusChangeListener = null
            }
            it.amountEdit.apply {
                setOnEditorActionListener(null)
                onFocusChangeListener = null
            }
            it.commentEdit.apply {
                setOnEditorActionListener(null)
                onFocusChangeListener = null
            }
            it.nickSwitch.setOnCheckedChangeListener(null)
            it.transferButton.setOnClickListener(null)
        }
    }

    /**
     * Merges every nick from the global store's transferNicks into the settings entry found for
     * the given nick. It then wraps that entry's list in a new ChoiceAdapter. The adapter and the
     * removal callback share this one list object, so a removal changes what the dropdown shows.
     */
    private fun loadNickSuggestions(nick: String) {
        val settings = GameManager2.getInstance().findEntry(nick)
        val db = GameManager2.getInstance().getStore()
        if (db.transferNicks.isNotEmpty()) {
            for (s in db.transferNicks) {
                settings.addTransferNick(s as String)
            }
        }
        @Suppress("UNCHECKED_CAST") val transferNicks = settings.transferNicks as ArrayList<String>
        nickAdapter = ChoiceAdapter(context, transferNicks) { position, nick ->
            removeNickSuggestion(transferNicks, this, settings, db, position, nick)
        }
    }

    /**
     * True only when a target uid is set, the field is not blank, the uid resolves to a player,
     * the typed nick equals that player's nick ignoring case, and it differs from the user's own
     * nick. Example: with the target "Bob", typing "bob" passes, but typing "Bobby" fails even
     * though the uid is set.
     */
    private fun isTransferTargetValid(): Boolean {
        val enteredNick = views?.nickEdit?.text.toString()
        if (targetUid == 0L || enteredNick.isBlank()) {
            return false
        }
        val playerById = GameManager2.getInstance().gameManager.getPlayer(targetUid)
        val currentUser = user ?: return false
        return playerById != null &&
            enteredNick.compareTo(playerById.nick, ignoreCase = true) == 0 &&
            enteredNick.compareTo(currentUser.nick, ignoreCase = true) != 0
    }

    /**
     * Checks the amount in a fixed order, and the first failure sets its message: more than
     * availableCash, then outside pendingIn..pendingOut (both ends inclusive), then above
     * lastTransferAmount. Example: cash 500, range 10..1000, last 300. Then 600 is not enough
     * cash, 5 is out of range, 400 is over the daily limit, and 200 is valid. An empty field
     * resets the background and returns false.
     */
    private fun isAmountValid(): Boolean {
        val view = views ?: return true
        if (view.amountEdit.text.toString().isEmpty()) {
            view.amountEdit.applyNormalBackground()
            return false
        }

        val amount = view.amountEdit.cash
        val info = transferInfo ?: return true
        var valid = true

        if (amount > availableCash) {
            view.amountEdit.setInvalid(AppHelper.getString("sv_transfer_not_enough_cash"))
            valid = false
        } else if (amount !in info.pendingIn..info.pendingOut) {
            view.amountEdit.setInvalid(
                AppHelper.formatString(
                    "transfer_amount_errortip",
                    ValueFormat.formatDollars(info.pendingIn),
                    ValueFormat.formatDollars(info.pendingOut)
                )
            )
            valid = false
        } else if (amount > info.lastTransferAmount) {
            view.amountEdit.setInvalid(AppHelper.getString("sv_transfer_daily_limit_exceeded"))
            valid = false
        }

        if (valid) {
            view.amountEdit.applyFocusedBackground()
        }
        return valid
    }

    /**
     * Clearing focus on a field that held it fires onFocusChange, so that field's blur validation
     * runs once more before the Bundle goes to the host.
     */
    private fun requestTransfer(bundle: Bundle) {
        views?.let {
            it.nickEdit.clearFocus()
            hideKeyboard(it.nickEdit)
            it.amountEdit.clearFocus()
            hideKeyboard(it.amountEdit)
            it.commentEdit.clearFocus()
            hideKeyboard(it.commentEdit)
        }
        callback?.onTransferSubmit(bundle)
    }

    /**
     * Collects trimmed input and submits only if the nick, amount, target and comment checks all
     * pass. Otherwise it marks each failing field and returns without calling the host.
     */
    private fun attemptTransfer() {
        val v = views ?: return
        val nickInput = v.nickEdit.text.toString().trim()
        val amountInput = v.amountEdit.getTextOrEmpty().trim()
        val commentInput = v.commentEdit.getTextOrEmpty().trim()
        val commentValidation = NickValidator.classifyComment(commentInput)

        if (nickInput.isBlank() || amountInput.isBlank() || !isTransferTargetValid() || !isAmountValid() || !commentValidation.isValid) {
            // If the target is not confirmed but the nick has a valid format, the host is asked to
            // resolve it and the field is shown as normal rather than as an error.
            if (!isTransferTargetValid()) {
                if (NickValidator.isValidNick(nickInput)) {
                    callback?.onNickSelected(nickInput)
                    v.nickEdit.markNormal()
                } else {
                    v.nickEdit.setInvalid(AppHelper.getString("nick_errortip"))
                }
            }
            if (nickInput.isEmpty()) {
                v.nickEdit.markInvalid()
            }
            // An empty amount clears the error state instead of flagging it; a non-empty amount is
            // re-checked only so that its message is shown.
            if (amountInput.isEmpty()) {
                v.amountEdit.clearInvalid()
            } else {
                isAmountValid()
            }
            if (!commentValidation.isValid) {
                v.commentEdit.setInvalid(AppHelper.getString(commentValidation.message))
            }
            return
        }

        // The comment is read again untrimmed, while validation used the trimmed text.
        val comment = v.commentEdit.getTextOrEmpty()
        val amountValue = v.amountEdit.cash
        val currentUser = user ?: return
        // Keys the host reads: userNick is the sender's own nick, uid and cash identify the target
        // and amount, and remember is the switch state.
        val bundle = Bundle().apply {
            putString("userNick", currentUser.nick)
            putLong("uid", targetUid)
            putLong("cash", amountValue)
            putString("comment", comment)
            putBoolean("remember", v.nickSwitch.isChecked)
        }
        requestTransfer(bundle)
    }

    /**
     * Runs when the nick field loses focus and from setNick. Empty text resets the field, an exact
     * match with the user's own nick is rejected, and a well-formed nick is passed to the host for
     * lookup.
     */
    private fun validateNick() {
        val v = views ?: return
        val enteredNick = v.nickEdit.text.toString()
        if (enteredNick.isEmpty()) {
            v.nickEdit.markNormal()
            return
        }
        if (user?.nick == enteredNick) {
            v.nickEdit.setInvalid(AppHelper.getString("sv_nick_transfer_yourself"))
            return
        }
        if (NickValidator.isValidNick(enteredNick)) {
            callback?.onNickSelected(enteredNick)
        } else {
            v.nickEdit.setInvalid(AppHelper.getString("nick_errortip"))
        }
    }

    /**
     * Enabled shows the limits group, hides the VIP notice and restores full opacity. Disabled
     * dims every form control to 0.4 and shows the notice. INVISIBLE keeps the group's layout
     * space, whereas GONE on the notice removes it. The flag is stored even when no views are
     * bound.
     */
    private fun setControlsEnabled(enableFlag: Boolean) {
        enabled = enableFlag
        val v = views ?: return
        if (enabled) {
            v.higherVipInfo.visibility = View.GONE
            v.limitsGroup.run {
                visibility = View.VISIBLE
                requestLayout()
            }
            v.nickControl.alpha = 1.0f
            v.nickCheckBoxControl.alpha = 1.0f
            v.nickSwitch.alpha = 1.0f
            v.nickEdit.alpha = 1.0f
            v.amountControl.alpha = 1.0f
            v.amountEdit.alpha = 1.0f
            v.commentControl.alpha = 1.0f
            v.commentOptionControl.alpha = 1.0f
            v.commentEdit.alpha = 1.0f
        } else {
            v.higherVipInfo.visibility = View.VISIBLE
            v.limitsGroup.run {
                visibility = View.INVISIBLE
                requestLayout()
            }
            v.nickControl.alpha = 0.4f
            v.nickCheckBoxControl.alpha = 0.4f
            v.nickSwitch.alpha = 0.4f
            v.nickEdit.alpha = 0.4f
            v.amountControl.alpha = 0.4f
            v.amountEdit.alpha = 0.4f
            v.commentControl.alpha = 0.4f
            v.commentOptionControl.alpha = 0.4f
            v.commentEdit.alpha = 0.4f
        }
        // Besides the dimming, input is actually blocked by disabling the button, switch and all
        // three edit fields.
        v.transferButton.setEnabled(enabled)
        v.nickSwitch.setEnabled(enabled)
        v.nickEdit.setEnabled(enabled)
        v.amountEdit.setEnabled(enabled)
        v.commentEdit.setEnabled(enabled)
    }

    /**
     * Removes the nick from the shared list first so that notifyDataSetChanged shows the shorter
     * list, then deletes it from the settings entry and the global store.
     */
    private fun removeNickSuggestion(
        list: ArrayList<String>,
        controller: BankTransferController,
        settings: SettingsDatabase,
        db: GlobalDatabaseHelper,
        position: Int,
        nick: String
    ) {
        list.remove(nick)
        controller.nickAdapter?.notifyDataSetChanged()
        settings.removeTransferNick(nick)
        db.deleteTransferNick(nick)
    }

    /**
     * Empties all three fields and the adapter; suggestions stay empty until refreshNickAdapter
     * builds a new adapter.
     */
    fun resetForm() {
        views?.let {
            clearAutocomplete(it.nickEdit)
            clear(it.amountEdit)
            clear(it.commentEdit)
            nickAdapter?.clear()
        }
    }

    /**
     * Does nothing while rootView is null, which holds after unbind. Each id must resolve to a
     * view of the stated type, because TransferViews takes only non-null fields.
     */
    fun bindViews() {
        rootView?.let { root ->
            val availableCashView = root.findViewById<AmountTextView>(IdRes.amountTextView_availableCash)
            val dailyVipLimit = root.findViewById<AmountTextView>(IdRes.amountTextView_dailyVipLimitValue)
            val remainToday = root.findViewById<AmountTextView>(IdRes.amountTextView_remainTodayValue)
            val higherVipInfo = root.findViewById<TextControl>(IdRes.textControl_higherVipRequiredInfo)
            val nickControl = root.findViewById<TextControl>(IdRes.textControl_bankTransfer_nick)
            val nickCheckBoxControl = root.findViewById<TextControl>(IdRes.textControl_bankTransfer_nickCheckBox)
            val nickSwitch = root.findViewById<SwitchControl>(IdRes.switchControl_nickCheckBox)
            val nickEdit = root.findViewById<AutocompleteControl>(IdRes.autocompleteControl_nickEditText)
            val amountControl = root.findViewById<TextControl>(IdRes.textControl_bankTransfer_amount)
            val amountEdit = root.findViewById<AmountEditText>(IdRes.amountEditText_bankTransfer_amount)
            val commentControl = root.findViewById<TextControl>(IdRes.textControl_bankTransfer_comment)
            val commentOptionControl = root.findViewById<TextControl>(IdRes.textControl_bankTransfer_commentOption)
            val commentEdit = root.findViewById<EditControl>(IdRes.editControl_bankTransfer_comment)
            val transferButton = root.findViewById<ButtonControl>(IdRes.buttonControl_transfer)
            val limitsGroup = root.findViewById<Group>(IdRes.group_bankTransfer_limits)

            val transferViews = TransferViews(
                availableCashView, dailyVipLimit, remainToday, higherVipInfo,
                nickControl, nickCheckBoxControl, nickSwitch, nickEdit,
                amountControl, amountEdit, commentControl, commentOptionControl,
                commentEdit, transferButton, limitsGroup
            )

            // A threshold of 0, together with onTouch calling showDropDown, lets saved nicks
            // appear before anything is typed; nicks are capped at 14 characters.
            transferViews.nickEdit.apply {
                setMaxLenght(14)
                setAdapter(nickAdapter)
                threshold = 0
                setDropDownBackgroundResource(DrawableRes.dropdown_background)
                onItemClickListener = this@BankTransferController
                setOnTouchListener(this@BankTransferController)
                setOnEditorActionListener(this@BankTransferController)
                onFocusChangeListener = this@BankTransferController
            }

            transferViews.amountEdit.apply {
                setOnEditorActionListener(this@BankTransferController)
                onFocusChangeListener = this@BankTransferController
            }

            transferViews.commentEdit.apply {
                // Comments are capped at 20 characters.
                setMaxLength(20)
                setOnEditorActionListener(this@BankTransferController)
                onFocusChangeListener = this@BankTransferController
            }

            transferViews.nickSwitch.setOnCheckedChangeListener(this)
            transferViews.transferButton.setOnClickListener(this)

            // Views are stored only after every listener is attached, and then the host is told
            // that binding finished.
            views = transferViews
            callback?.onViewBound()
        }
    }

    /**
     * After this the controller cannot be bound again, because rootView is gone.
     */
    fun unbind() {
        clearListeners()
        rootView = null
        callback = null
        views = null
    }

    /**
     * The three nick errors mark the field only if it still has text, so a field that was cleared
     * meanwhile is left alone. Transfers being disabled wipes all three fields, moves focus to the
     * nick and dispatches SIDE_MENU_SWITCH_BACK with true. All other codes are ignored.
     */
    fun handleTransferError(pError: EnumRegistry.ErrorCode) {
        when (pError) {
            EnumRegistry.ErrorCode.S_CMD_TRANSFER_PLAYER_NOT_EXIST -> {
                views?.nickEdit?.let { nickEdit ->
                    if (nickEdit.text.isNotEmpty()) {
                        nickEdit.setInvalid(AppHelper.getString("sv_nick_transfer_not_exists"))
                    }
                }
            }
            EnumRegistry.ErrorCode.S_CMD_TRANSFER_CHECK_NICK_ACCOUNT_BANNED -> {
                views?.nickEdit?.let { nickEdit ->
                    if (nickEdit.text.isNotEmpty()) {
                        nickEdit.setInvalid(AppHelper.getString("sv_nick_transfer_account_banned"))
                    }
                }
            }
            EnumRegistry.ErrorCode.S_CMD_TRANSFER_CHECK_NICK_NOT_EXIST -> {
                views?.nickEdit?.let { nickEdit ->
                    if (nickEdit.text.isNotEmpty()) {
                        nickEdit.setInvalid(AppHelper.getString("nick_not_exist_errortip"))
                    }
                }
            }
            EnumRegistry.ErrorCode.S_CMD_TRANSFER_DISABLED -> {
                views?.let {
                    it.nickEdit.markNormal()
                    it.nickEdit.setText("")
                    it.nickEdit.requestFocus()
                    it.amountEdit.applyNormalBackground()
                    it.amountEdit.setText("")
                    it.commentEdit.applyNormalBackground()
                    it.commentEdit.setText("")
                    NotificationCenter.dispatch(
                        NotificationCenter.NotificationType.SIDE_MENU_SWITCH_BACK,
                        true
                    )
                }
            }
            else -> Unit
        }
    }

    /**
     * Requires the uid to resolve to a player, because the non-null assertion throws otherwise.
     * The field is highlighted unless that player's nick exactly equals the user's own nick; with
     * no user set it is highlighted.
     */
    fun onTransferTargetSelected(uid: Long) {
        targetUid = uid
        val playerById = GameManager2.getInstance().gameManager.getPlayer(targetUid)
        if (user?.nick != playerById!!.nick) {
            views?.nickEdit?.markHighlighted()
        } else {
            views?.nickEdit?.setInvalid(AppHelper.getString("sv_nick_transfer_yourself"))
        }
    }

    /**
     * Until a new target is selected, isTransferTargetValid returns false and submission is
     * blocked.
     */
    fun clearTransferUid() {
        targetUid = 0L
    }

    /**
     * v is the available cash. The fields are stored first so that the amount re-check and the
     * enable state use the new limits and user. The labels are then updated, and the suggestions
     * are rebuilt for the new user's nick.
     */
    fun setTransferInfo(
        pTransferInfoData: BankingManager.TransfersInfo,
        v: Long,
        pUser: PlayerState
    ) {
        transferInfo = pTransferInfoData
        availableCash = v
        user = pUser
        // Re-checks any amount already typed against the new cash and limits; the result is used
        // only for the visual state.
        isAmountValid()
        user?.let {
            setControlsEnabled(it.matchesState(EnumRegistry.VipLevel.CRYSTAL))
        }
        views?.let { vr ->
            vr.nickSwitch.isChecked = pUser.isMuted
            vr.availableCash.setCash(v)
            vr.dailyVipLimit.setCash(pTransferInfoData.lastTransferTime)
            vr.remainToday.setCash(pTransferInfoData.lastTransferAmount)
        }
        refreshNickAdapter()
    }

    /**
     * Resets only the visual state and the dropdown; typed text is kept.
     */
    fun clearInputs() {
        views?.let {
            it.nickEdit.dismissDropDown()
            it.nickEdit.markNormal()
            it.amountEdit.applyNormalBackground()
            it.commentEdit.applyNormalBackground()
        }
    }

    /**
     * Reacts only to the nick switch, recolouring its label and reporting the new state as the
     * remember choice.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        views?.let {
            if (buttonView === it.nickSwitch) {
                if (isChecked) {
                    it.nickCheckBoxControl.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.switchLabel_checked))
                } else {
                    it.nickCheckBoxControl.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.switchLabel_unchecked))
                }
                callback?.onRememberChanged(isChecked)
            }
        }
    }

    /**
     * The analytics event is logged after every tap, whether or not the transfer passed
     * validation.
     */
    override fun onClick(v: View) {
        if (v.id == IdRes.buttonControl_transfer) {
            attemptTransfer()
            Analytics.logEvent("menu_transfer_confirm")
        }
    }

    /**
     * Action 5 on the nick field moves to the amount field, and on the amount field moves to the
     * comment field; action 4 on the comment field submits. Returning true consumes the action;
     * any other combination falls through to default handling.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        views?.let {
            if (v === it.nickEdit && actionId == 5) {
                AppHelper.showKeyboard(it.amountEdit)
                return true
            } else if (v === it.amountEdit && actionId == 5) {
                AppHelper.showKeyboard(it.commentEdit)
                return true
            } else if (v === it.commentEdit && actionId == 4) {
                attemptTransfer()
                return true
            }
        }
        return false
    }

    /**
     * Nick and amount are checked only on blur, and an empty amount is skipped. The comment is
     * re-checked on both gaining and losing focus.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        views?.let {
            if (v == it.nickEdit) {
                if (!hasFocus) {
                    validateNick()
                }
            } else if (v == it.amountEdit) {
                if (!hasFocus && !it.amountEdit.text.isNullOrEmpty()) {
                    isAmountValid()
                }
            } else if (v == it.commentEdit) {
                val commentControl = it.commentEdit
                val commentText = commentControl.getTextOrEmpty()
                if (commentText.isNotEmpty()) {
                    val result = NickValidator.classifyComment(commentText)
                    if (result.isValid) {
                        commentControl.applyFocusedBackground()
                    } else {
                        commentControl.setInvalid(AppHelper.getString(result.message))
                    }
                } else {
                    commentControl.applyNormalBackground()
                }
            }
        }
    }

    /**
     * Choosing a saved nick turns the remember switch on, which reaches the host through
     * onCheckedChanged.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        views?.nickSwitch?.let { it.isChecked = true }
    }

    /**
     * Opens suggestions only for a touch strictly inside the field; for a width of 300, x=150
     * qualifies but x=0 or x=300 does not. Returning false keeps the normal focus and cursor
     * handling.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        views?.let {
            if (v === it.nickEdit &&
                0.0f < event.x &&
                event.x < v.width.toFloat() &&
                0.0f < event.y &&
                event.y < v.height.toFloat()
            ) {
                it.nickEdit.showDropDown()
            }
        }
        return false
    }

    /**
     * Re-applies the VIP-based enable state; does nothing until setTransferInfo has provided a
     * user.
     */
    fun refreshControlsState() {
        user?.let {
            setControlsEnabled(it.matchesState(EnumRegistry.VipLevel.CRYSTAL))
        }
    }

    /**
     * A nick set by the host goes through the same checks as on blur, including the onNickSelected
     * lookup.
     */
    fun setNick(nickArg: String) {
        views?.nickEdit?.setText(nickArg)
        validateNick()
    }

    /**
     * Rebuilds suggestions for the current user, and detaches the old adapter before attaching the
     * new one; does nothing while the user is null.
     */
    fun refreshNickAdapter() {
        user?.let {
            loadNickSuggestions(it.nick)
            views?.nickEdit?.run {
                setAdapter(null)
                setAdapter(nickAdapter)
            }
        }
    }

    /**
     * Holds the bound views, so they are looked up once in bindViews and then shared by all
     * handlers.
     */
    private class TransferViews(
        val availableCash: AmountTextView,
        val dailyVipLimit: AmountTextView,
        val remainToday: AmountTextView,
        val higherVipInfo: TextControl,
        val nickControl: TextControl,
        val nickCheckBoxControl: TextControl,
        val nickSwitch: SwitchControl,
        val nickEdit: AutocompleteControl,
        val amountControl: TextControl,
        val amountEdit: AmountEditText,
        val commentControl: TextControl,
        val commentOptionControl: TextControl,
        val commentEdit: EditControl,
        val transferButton: ButtonControl,
        val limitsGroup: Group
    )
}
