/*
 * Drives the bank safe screen: it finds and wires the views, listens to a shared
 * SafeTransferViewModel through four LiveData observers, and passes PIN entries and button clicks
 * to that view model or to the host through SafeCallback. Construction creates the view model and
 * observers, and bindViews then builds the SafeViews holder and posts the setup of the keyboard,
 * focus and display listeners. UI events from the view model switch the screen between the PIN
 * keypad and the manage-safe panel. A two-minute session timer refreshes the state when it runs
 * out. clearState detaches the observers, cancels the timer and drops the view references, after
 * which every view update does nothing.
 */
package app.bank

import analytics.Analytics
import analytics.OpenViewEvent
import android.content.Context
import android.content.ContextWrapper
import android.os.CountDownTimer
import android.view.View
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.countries.EnumRegistry.ErrorCode
import app.countries.EnumRegistry.SafeMessageType
import app.dialogs.DialogManager
import app.dialogs.MessageDialog2
import app.filter.AccountsRepository
import app.filter.BankEventListener
import app.player.ValueFormat
import app.ui.ext.clear
import app.ui.ext.makeGone
import app.util.AppHelper
import app.util.ColorPalette
import app.util.FingerprintAuthenticator
import com.garvirio.gamecommon.baseGame.SafeDisplay
import com.garvirio.gamecommon.baseGame.SafeKeyboardControl
import com.garvirio.gamecommon.baseGame.activity.BaseActivity
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.RadioButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.AmountEditText
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import app.text.MessageFilter
import worker8.com.github.radiogroupplus.RadioGroupPlus

/**
 * Controller: toàn bộ UI bindViews, show/update views, click listeners.
 */
class BankSafeController(
    private val context: Context,
    private var rootView: View?,
    private val userRepository: AccountsRepository,
    private val bankRepository: BankEventListener,
    private var callback: SafeCallback?
) : View.OnClickListener {

    /**
     * Host-side hooks. Every call goes through the nullable callback, so nothing is delivered once
     * clearState has set it to null.
     */
    interface SafeCallback {
        fun onBackRequested()
        fun onSafeClosed()
        fun onRemindPinRequested()
        fun getCashBalance(): Long
        fun onBindComplete()
        // PIN entered outside the change-PIN flow
        fun onSafeOpenRequested(pin: Long)
        // new PIN entered twice in the change-PIN flow
        fun onAmountPinConfirmed(pin: Long)
    }

    /**
     * True while the change-PIN flow is active. It routes keypad entries in
     * setupSafeDisplayListener and makes key presses restart the session timer.
     */
    private var pinMode = false
    /**
     * Stays false until onBankInfoLoaded runs. Until then startSessionTimer returns at once.
     */
    private var bankInfoLoaded = false
    private lateinit var viewModel: SafeTransferViewModel
    private var paused = false
    /**
     * Set while a PIN dialog result is pending. A Reset event hides the soft keyboard only when
     * this is true.
     */
    private var awaitingResult = false
    /**
     * Holds the first new-PIN entry during the change-PIN flow. An empty string means the first
     * entry has not been made yet.
     */
    private var pinInput: String = ""
    /**
     * At most one timer is kept. Each restart cancels the previous one before creating the next.
     */
    private var sessionTimer: CountDownTimer? = null
    /**
     * Null before bindViews and after clearState. Every UI method goes through safeViews?.apply,
     * so in those states it does nothing.
     */
    private var safeViews: SafeViews? = null
    /**
     * Kept as fields so that clearState can remove these exact observer instances.
     */
    private val eventsObserver = Observer<SafeTransferViewModel.UiEvent> { handleSafeState(it) }
    private val remainderObserver = Observer<Long> { updateAvailableCash(it) }
    private val amountObserver = Observer<Long> { updateCashValue(it) }
    private val messageObserver = Observer<String> { showInfoMessage(it) }

    /**
     * Both getters assume the context is a ContextWrapper whose base context is the activity. Any
     * other context throws ClassCastException on access.
     */
    private val baseActivity: BaseActivity
        get() = (context as ContextWrapper).baseContext as BaseActivity

    private val fragmentActivity: FragmentActivity
        get() = (context as ContextWrapper).baseContext as FragmentActivity

    /**
     * Falls back to 0 when no callback is attached.
     */
    private fun getCashValue(): Long = callback?.getCashBalance() ?: 0L

    /**
     * Sets the tiled background on the scroll view, if one is found, and then connects to the view
     * model before any views are bound.
     */
    init {
        val scrollView = rootView?.findViewById<ScrollView>(IdRes.safeScrollView)
        scrollView?.background = GameResourceManager.getInstance().loadRepeatingTile("images/repeat_background.png")

        // The provider is scoped to the activity, so the factory runs only when the activity has
        // no SafeTransferViewModel yet. Later controllers of the same activity get the existing
        // instance and its current data.
        viewModel = ViewModelProvider(fragmentActivity, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SafeTransferViewModel(userRepository, bankRepository) as T
        })[SafeTransferViewModel::class.java]
        // Observers are bound to the activity lifecycle and are removed in clearState.
        viewModel.let { vm ->
            vm.getEvents().observe(fragmentActivity, eventsObserver)
            vm.getRemainder().observe(fragmentActivity, remainderObserver)
            vm.getAmount().observe(fragmentActivity, amountObserver)
            vm.getMessage().observe(fragmentActivity, messageObserver)
        }
    }

    /**
     * Does nothing when rootView is null. In that case safeViews stays null and every later UI
     * call is skipped.
     */
    fun bindViews() {
        rootView?.let { view ->
            val views = SafeViews(
                safeDisplay = view.findViewById(IdRes.safeDisplay),
                safeKeyboard = view.findViewById(IdRes.safeKeyboard),
                safeKeyboardLayout = view.findViewById(IdRes.safeKeyboardLayout),
                forgetPinLabel = view.findViewById(IdRes.forgetPinLabel),
                touchIdIcon = view.findViewById(IdRes.touchIdIcon),
                manageSafeLayout = view.findViewById(IdRes.manageSafeLayout),
                plusIcon = view.findViewById(IdRes.plusIcon),
                minusIcon = view.findViewById(IdRes.minusIcon),
                bankTextLabel = view.findViewById(IdRes.bankTextLabel),
                bankTextIcon = view.findViewById(IdRes.bankTextIcon),
                bankTextAndPinLayout = view.findViewById(IdRes.bankTextAndPinLayout),
                changePinLabel = view.findViewById(IdRes.changePinLabel),
                changePinIcon = view.findViewById(IdRes.changePinIcon),
                safeBankText = view.findViewById(IdRes.buttonControlBankSafeSave),
                lastPinChangeDate = view.findViewById(IdRes.lastPinChangeDate),
                radioButtonFromCashValue = view.findViewById(IdRes.radioButtonFromCashValue),
                textControlFromCashValue = view.findViewById(IdRes.textControlFromCashValue),
                radioButtonCustomText = view.findViewById(IdRes.radioButtonCustomText),
                textControl_availableMoney_value = view.findViewById(IdRes.textControl_availableMoney_value),
                valueEdit = view.findViewById(IdRes.valueEdit),
                editControlBankSafeCustomText = view.findViewById(IdRes.editControlBankSafeCustomText),
                infoLabel = view.findViewById(IdRes.infoLabel),
                touchIdLabel = view.findViewById(IdRes.touchIdLabel),
                changeBankTextLayout = view.findViewById(IdRes.changeBankTextLayout),
                cancelButton = view.findViewById(IdRes.cancelButton),
                bankText = view.findViewById(IdRes.bankText),
                safeSessionLayout = view.findViewById(IdRes.safeSessionLayout),
                refreshIcon = view.findViewById(IdRes.refreshIcon),
                sessionTimeText = view.findViewById(IdRes.sessionTimeText),
                xButton = view.findViewById(IdRes.xButton)
            )
            // Caps the amount field and the custom message field at 18 characters each.
            views.valueEdit.setMaxLength(18)
            views.editControlBankSafeCustomText.setMaxLength(18)

            // The cancel button starts out invisible but still takes up space. showChangePinView
            // later makes it visible, and Reset and showSafeStatus remove it with makeGone.
            views.cancelButton.setVisibility(View.INVISIBLE)
            views.cancelButton.setOnClickListener(this)
            views.plusIcon.setOnClickListener(this)
            views.minusIcon.setOnClickListener(this)
            views.refreshIcon.setOnClickListener(this)
            views.xButton.setOnClickListener(this)
            views.forgetPinLabel.setOnClickListener(this)
            views.bankTextLabel.setOnClickListener(this)
            views.bankTextIcon.setOnClickListener(this)
            views.changePinLabel.setOnClickListener(this)
            views.changePinIcon.setOnClickListener(this)
            views.safeBankText.setOnClickListener(this)
            views.radioButtonCustomText.setOnClickListener(this)
            views.textControlFromCashValue.setOnClickListener(this)
            views.radioButtonFromCashValue.setOnClickListener(this)

            // safeViews is assigned only after this callback returns. Any UI update the host
            // triggers synchronously from here finds safeViews null and is skipped.
            callback?.onBindComplete()

            // These listeners are attached in a later message on the UI thread, not during
            // bindViews itself. From then on, keypad digits flow to safeDisplay, and in change-PIN
            // mode each key press restarts the session timer.
            rootView?.post {
                bindFocusListeners()
                bindTouchListener()
                setupSafeDisplayListener()
                views.safeKeyboard.listener = views.safeDisplay
                views.safeKeyboard.clickCallback = {
                    if (pinMode) startSessionTimer()
                }
            }

            views.touchIdIcon.setOnClickListener { onCloseClicked(it) }
            safeViews = views
        }
    }

    private fun onCloseClicked(view: View) {
        callback?.onBackRequested()
    }

    /**
     * Observers are removed here because they were registered against the activity, which may
     * outlive this controller. Cancelling the timer keeps onFinish from calling refreshSafeState
     * afterwards.
     */
    fun clearState() {
        callback = null
        notifyClosed()
        viewModel.getEvents().removeObserver(eventsObserver)
        viewModel.getRemainder().removeObserver(remainderObserver)
        viewModel.getAmount().removeObserver(amountObserver)
        viewModel.getMessage().removeObserver(messageObserver)
        safeViews = null
        sessionTimer?.cancel()
        sessionTimer = null
        rootView = null
    }

    /**
     * Passes the info's pin field to setAccountId and then selects the matching transfer option.
     * The loaded flag is set before the refresh so that session timers are no longer skipped.
     */
    fun onBankInfoLoaded(pBankInfoData: BankingManager.BankInfo) {
        viewModel.setAccountId(pBankInfoData.pin)
        updateTransferOption()
        bankInfoLoaded = true
        checkTouchIdAndPinStatus()
        refreshSafeState()
    }

    private fun notifyClosed() {
        callback?.onSafeClosed()
    }

    private fun refreshSafeState() { viewModel.submit() }

    /**
     * Passes fingerprint availability straight to setSendAllowed: true when a sensor is available,
     * false otherwise.
     */
    private fun checkTouchIdAndPinStatus() {
        if (FingerprintAuthenticator.isAvailable(context)) {
            viewModel.setSendAllowed(true)
        } else {
            viewModel.setSendAllowed(false)
        }
    }

    fun cancelTimer() {
        sessionTimer?.cancel()
    }

    /**
     * For the three open-safe failures (incorrect PIN, too soon, VIP too low), the entered PIN
     * digits are cleared so the user can retype. Any code not listed here is ignored.
     */
    fun handleSafeError(pError: ErrorCode) {
        when (pError) {
            ErrorCode.S_CMD_OPEN_SAFE_RESULT_INCORRECT_PIN,
            ErrorCode.S_CMD_OPEN_SAFE_RESULT_TOO_SOON,
            ErrorCode.S_CMD_OPEN_SAFE_RESULT_TOO_LOW_VIP -> safeViews?.safeDisplay?.onClear()
            // A failed money move for lack of funds clears the amount field through clearInvalid.
            ErrorCode.S_CMD_SAFE_MONEY_MOVE_RESULT_NOT_ENOUGH_MONEY -> safeViews?.valueEdit?.clearInvalid()
            else -> {}
        }
    }

    /**
     * When reload is true, the message argument is ignored and only the view model reloads.
     */
    fun showMessage(reload: Boolean, message: String = "") {
        if (reload) viewModel.load() else safeViews?.touchIdLabel?.setText(message)
    }

    /**
     * Cancels the timer, but the timer object is kept. The next startSessionTimer call replaces
     * it.
     */
    fun onPause() {
        notifyClosed()
        sessionTimer?.cancel()
        paused = true
    }

    fun closeSafe() {
        viewModel.load()
        notifyClosed()
    }

    fun onSafeDisplayReset() {
        notifyClosed()
        refreshSafeState()
    }

    /**
     * Shows dialog code 5 of the change-PIN/move-money group. Only the positive button triggers a
     * refresh.
     */
    fun showPinSetupDialog() {
        DialogManager.getInstance().showMessageWithAction(
            baseActivity, "lobby_safe_change_PIN_move_money", 5,
            object : MessageDialog2.MessageListener {
                override fun onNegative() {}
                override fun onPositive() {
                    refreshSafeState()
                }
            })
    }

    fun refreshSafeStatusNow() { refreshSafeState() }
    /**
     * Marks a PIN dialog result as pending. onResultDismissed clears the mark.
     */
    fun onPinDialogOpened() { awaitingResult = true; refreshSafeState() }
    fun requestSafeClose() { viewModel.loadMessage() }

    /**
     * Stores the account id and then shows dialog code 4. formatText appends the PIN padded to at
     * least four digits, so pin 42 yields the text plus " 0042", while 123456 stays "123456".
     */
    fun onMoneyMoveConfirmed(pin: Long, accountId: Long) {
        viewModel.setAccountId(accountId)
        DialogManager.getInstance().showMessageWithAction(
            fragmentActivity, "lobby_safe_change_PIN_move_money", 4,
            object : MessageDialog2.MessageListener, MessageDialog2.TextFormatter {
                override fun onNegative() {}
                override fun onPositive() {}
                override fun formatText(s: String?): String {
                    return s+" "+DecimalFormat("0000").format(pin)
                }
            })
        viewModel.load()
    }

    fun onDismissed() { notifyClosed() }

    fun onDialogDismissed() { notifyClosed() }
    /**
     * The close is posted so that it runs in a later UI-thread message, after the current
     * dismissal has been handled.
     */
    fun onResultDismissed() { awaitingResult = false; rootView?.post { onPostedClose() } }
    private fun onPostedClose() { notifyClosed() }

    fun requestSafeRefresh() { viewModel.loadRemainder() }

    /**
     * Leaves the field unchanged when the view model holds no message. Otherwise it shows the text
     * after MessageFilter.filter.
     */
    private fun updateMessageText() {
        safeViews?.apply {
            val s = viewModel.getMessage().value
            if (s != null) editControlBankSafeCustomText.setText(MessageFilter.filter(s))
        }
    }

    /**
     * An empty amount field shows dialog code 2 and changes nothing. Any other text passes the
     * signed amount on to adjustAmount.
     */
    private fun handleMoneyMove(s: String, amount: Long) {
        if (s.length == 0)
            DialogManager.getInstance().showMessageWithCode(fragmentActivity, "lobby_safe_change_PIN_move_money", 2)
        else requestMoneyMove(amount)
    }

    /**
     * SAFE_MESSAGE_TYPE_AMOUNT_FROM_SAFE checks the cash-value option. Every other type, including
     * null, checks the custom-text option and refills its text from the view model.
     */
    private fun updateTransferOption() {
        safeViews?.apply {
            if (viewModel.getMessageType() == SafeMessageType.SAFE_MESSAGE_TYPE_AMOUNT_FROM_SAFE) changeBankTextLayout.check(IdRes.radioButtonFromCashValue)
            else {
                changeBankTextLayout.check(IdRes.radioButtonCustomText)
                updateMessageText()
            }
        }
    }

    /**
     * Touching the custom message field selects the custom-text option and restarts the session.
     */
    private fun bindTouchListener() {
        safeViews?.apply {
            editControlBankSafeCustomText.setOnTouchListener { view, event ->
                changeBankTextLayout.check(IdRes.radioButtonCustomText)
                startSessionTimer()
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // places the cursor.
                false
            }
        }
    }

    /**
     * Focusing or touching the amount field, or checking either option, counts as activity and
     * restarts the session timer.
     */
    private fun bindFocusListeners() {
        safeViews?.apply {
            valueEdit.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) startSessionTimer()
            }
            valueEdit.setOnTouchListener { _, event ->
                startSessionTimer()
                false
            }
            radioButtonFromCashValue.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) startSessionTimer()
            }
            radioButtonCustomText.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) startSessionTimer()
            }
        }
    }

    // ==================== UI STATE HANDLING ====================

    private fun handleSafeState(event: SafeTransferViewModel.UiEvent) {
        // Translates view model events into one of three screens: the cleared keypad, the keypad
        // in one of two PIN layouts, or the manage-safe panel.
        when (event) {
            is SafeTransferViewModel.UiEvent.Reset -> {
                // Leaves PIN mode and clears any first PIN entry. It then hides the session bar
                // and cancel button and empties the display and both text fields before showing
                // the keypad.
                if (awaitingResult) AppHelper.hideKeyboard(fragmentActivity)
                pinInput = ""
                pinMode = false
                safeViews?.apply {
                    makeGone(cancelButton)
                    makeGone(safeSessionLayout)
                    safeDisplay.onClear()
                    clear(valueEdit)
                    clear(editControlBankSafeCustomText)
                }
                showPinDisplay()
            }
            is SafeTransferViewModel.UiEvent.SendEnabled -> {
                // Shows the keypad with the "enter_default_pin" label and no forgot-PIN or
                // fingerprint controls. The fingerprint controls are added again when the event's
                // enabled flag is set.
                showEnterPinView()
                if (event.enabled) showFingerprintPrompt()
            }
            is SafeTransferViewModel.UiEvent.SendDisabled -> {
                // Shows the keypad with the forgot-PIN link below it. When enabled is set,
                // showFingerprintPrompt re-anchors that link and shows the fingerprint controls.
                showLoginPinView()
                if (event.enabled) showFingerprintPrompt()
            }
            is SafeTransferViewModel.UiEvent.ProgressUpdate -> {
                updateTransferOption()
                // Cash comes from the host callback, not from the event, so it reads as 0 when no
                // callback is attached.
                showSafeStatus(event.hasAccount, event.accountId, getCashValue())
            }
        }
    }

    /**
     * Outside PIN mode, every completed entry is handed to the host as an open-safe request.
     * Inside PIN mode, the first entry is stored and the second must match it.
     */
    private fun setupSafeDisplayListener() {
        safeViews?.apply {
            safeDisplay.safeDisplayListener = object : SafeDisplay.SafeDisplayListener {
                override fun onPinEntered(pPin: String) {
                    if (pinMode) {
                        // change-PIN flow: two-step confirmation
                        if (pinInput.length == 0) {
                            // A first entry equal to the literal "1234" is refused with dialog
                            // code 0 after a reload. pinInput stays empty, so the next entry
                            // counts as a first entry again.
                            if (pPin == "1234") {
                                viewModel.load()
                                DialogManager.getInstance().showMessageWithCode(fragmentActivity, "lobby_safe_change_PIN_move_money", 0)
                            } else {
                                // Stores the first entry. showChangePinView then switches the
                                // label to "confirm_new_pin", because pinInput is no longer empty.
                                pinInput = pPin
                                showChangePinView()
                            }
                        } else if (pPin == pinInput) {
                            pinInput = ""
                            // toLong drops leading zeros, so "0042" reaches the host as 42.
                            callback?.onAmountPinConfirmed(pPin.toLong())
                        } else {
                            // A mismatch discards both entries, reloads, and shows dialog code 1.
                            pinInput = ""
                            viewModel.load()
                            DialogManager.getInstance().showMessageWithCode(fragmentActivity, "lobby_safe_change_PIN_move_money", 1)
                        }
                    } else {
                        // normal open-safe flow
                        callback?.onSafeOpenRequested(pPin.toLong())
                    }
                }
            }
        }
    }

    /**
     * Updates both the safe display and the cash-value option label whenever the amount LiveData
     * changes.
     */
    private fun updateCashValue(amount: Long) {
        safeViews?.apply {
            safeDisplay.cashValue = amount
            textControlFromCashValue.setText(ValueFormat.formatDollars(amount))
        }
    }

    /**
     * Swaps the bank text/PIN panel for the message editor. The editor is refilled only when the
     * stored type is SAFE_MESSAGE_TYPE_MESSAGE_FROM_SAFE.
     */
    private fun showSafeMessageView() {
        safeViews?.apply {
            bankTextIcon.setVisibility(View.GONE)
            bankTextAndPinLayout.setVisibility(View.GONE)
            if (viewModel.getMessageType() == SafeMessageType.SAFE_MESSAGE_TYPE_MESSAGE_FROM_SAFE) {
                updateMessageText()
            }
            changeBankTextLayout.setVisibility(View.VISIBLE)
            editControlBankSafeCustomText.applyNormalBackground()
        }
    }

    private fun showInfoMessage(s: String) {
        safeViews?.bankText?.setText(MessageFilter.filter(s))
    }

    /**
     * Visibility set through a ConstraintSet takes effect only on applyTo, and applyTo overwrites
     * the visibility of each view cloned from safeKeyboardLayout. The label text, by contrast, is
     * set directly on the view.
     */
    private fun showEnterPinView() {
        safeViews?.apply {
            makeGone(safeSessionLayout)
            ConstraintSet().apply {
                clone(safeKeyboardLayout)
                infoLabel.setText(AppHelper.getString("enter_default_pin"))
                setVisibility(IdRes.forgetPinLabel, View.GONE)
                setVisibility(IdRes.touchIdLabel, View.GONE)
                setVisibility(IdRes.touchIdIcon, View.GONE)
                applyTo(safeKeyboardLayout)
            }
        }
    }

    /**
     * Turns on PIN mode before the label is chosen. From the change-PIN button pinInput is empty,
     * so the label reads "enter_new_pin". After a first entry, the same call shows
     * "confirm_new_pin".
     */
    private fun showChangePinView() {
        pinMode = true
        safeViews?.apply {
            safeDisplay.onClear()
            infoLabel.setText(AppHelper.getString(if (pinInput.length == 0) "enter_new_pin" else "confirm_new_pin"))
            touchIdLabel.setVisibility(View.GONE)
            touchIdLabel.setText(AppHelper.getString("use_fingerprint_sensor"))
            forgetPinLabel.setVisibility(View.GONE)
            touchIdIcon.setVisibility(View.GONE)
            cancelButton.setVisibility(View.VISIBLE)
        }
        showPinDisplay()
        startSessionTimer()
        Analytics.track(OpenViewEvent("bank_safe_changepin"))
    }

    /**
     * Puts forgetPinLabel 12dp below the keyboard and centres it between the parent's start and
     * end. Its bottom constraint is cleared so that the top link alone fixes its position.
     */
    private fun showLoginPinView() {
        safeViews?.apply {
            makeGone(safeSessionLayout)
            ConstraintSet().apply {
                clone(safeKeyboardLayout)
                infoLabel.setText(AppHelper.getString("enter_pin"))
                setVisibility(IdRes.forgetPinLabel, View.VISIBLE)
                setVisibility(IdRes.touchIdLabel, View.GONE)
                setVisibility(IdRes.touchIdIcon, View.GONE)
                clear(IdRes.forgetPinLabel, ConstraintSet.BOTTOM)
                connect(IdRes.forgetPinLabel, ConstraintSet.TOP, IdRes.safeKeyboard, ConstraintSet.BOTTOM, AppHelper.dpToPxInt(12))
                connect(IdRes.forgetPinLabel, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                connect(IdRes.forgetPinLabel, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
                applyTo(safeKeyboardLayout)
            }
            Analytics.track(OpenViewEvent("bank_safe_notloggedin"))
        }
    }

    /**
     * Shows the keypad and hides the manage-safe panel. The two panels are never left visible
     * together by these methods.
     */
    private fun showPinDisplay() {
        safeViews?.apply {
            safeDisplay.setDisplayFlags(true)
            manageSafeLayout.setVisibility(View.GONE)
            safeKeyboardLayout.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Switches to the manage-safe panel: the safe display shows the cash value, the keypad and
     * cancel button are hidden, and a session starts.
     */
    private fun showSafeStatus(hasAccount: Boolean, accountId: Long, cashValue: Long) {
        safeViews?.apply {
            infoLabel.setText(AppHelper.getString("currently_in_safe"))
            if (!hasAccount) lastPinChangeDate.setText(AppHelper.getString("never"))
            else {
                // Multiplies accountId by 1000 before formatting as yyyy-MM-dd. For example, 86400
                // is passed on as 86400000.
                lastPinChangeDate.setText(ValueFormat.formatDate("yyyy-MM-dd", accountId * 1000L))
            }
            safeDisplay.setDisplayFlags(showValue = true)
            safeDisplay.cashValue = cashValue
            textControlFromCashValue.setText(ValueFormat.formatDollars(cashValue))
            safeKeyboardLayout.setVisibility(View.GONE)
            makeGone(cancelButton)
            manageSafeLayout.setVisibility(View.VISIBLE)
        }
        startSessionTimer()
        showRadioPanel()
        Analytics.track(OpenViewEvent("bank_safe_loggedin"))
    }

    /**
     * Restarts the two-minute session. Every call throws away the remaining time and starts the
     * full count again.
     */
    private fun startSessionTimer() {
        if (!bankInfoLoaded) return
        safeViews?.apply {
            sessionTimer?.cancel()
            val sessionLength = TimeUnit.MINUTES.toMillis(2)
            sessionTimeText.setText(ValueFormat.formatMinuteSecond(sessionLength))
            // Runs 121000 ms with a tick every 1000 ms. Adding the extra second lets the ticks
            // reach the low end of the count before onFinish.
            val timer = object : CountDownTimer(sessionLength + 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    sessionTimeText.setText(ValueFormat.formatMinuteSecond(millisUntilFinished))
                    // The text uses the normal color above 31000 ms and the warning color from
                    // 31000 ms down, which covers roughly the last half minute.
                    sessionTimeText.setTextColor(ColorPalette.resolveColor(
                        if (millisUntilFinished > 31000L) ResourceIdsPrimary.sessionTimeNormal else ResourceIdsPrimary.sessionTimeWarning))
                }
                // When the session expires, the state is refreshed through viewModel.submit().
                override fun onFinish() { refreshSafeState() }
            }
            sessionTimer = timer
            timer.start()
            safeSessionLayout.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Collapses the message editor and shows the bank text/PIN panel again. It is the inverse of
     * showSafeMessageView.
     */
    private fun showRadioPanel() {
        safeViews?.apply {
            bankTextIcon.setVisibility(View.VISIBLE)
            changeBankTextLayout.setVisibility(View.GONE)
            bankTextAndPinLayout.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Shows the fingerprint label and icon. It also moves forgetPinLabel from below the keyboard
     * to the parent's bottom-end corner, with 8dp end and 16dp bottom margins.
     */
    private fun showFingerprintPrompt() {
        safeViews?.apply {
            ConstraintSet().apply {
                clone(safeKeyboardLayout)
                touchIdLabel.setText(AppHelper.getString("use_fingerprint_sensor"))
                setVisibility(IdRes.touchIdLabel, View.VISIBLE)
                setVisibility(IdRes.touchIdIcon, View.VISIBLE)
                // The top and start links that showLoginPinView set are cleared first, so the new
                // bottom/end links are the only ones left on that axis.
                clear(IdRes.forgetPinLabel, ConstraintSet.TOP)
                clear(IdRes.forgetPinLabel, ConstraintSet.START)
                connect(IdRes.forgetPinLabel, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, AppHelper.dpToPxInt(8))
                connect(IdRes.forgetPinLabel, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, AppHelper.dpToPxInt(16))
                safeViews?.touchIdLabel?.setText(AppHelper.getString("use_fingerprint_sensor"))
                applyTo(safeKeyboardLayout)
            }
            Analytics.track(OpenViewEvent("bank_safe_notloggedin"))
        }
    }

    /**
     * The amount is signed: plus passes a positive value and minus passes a negative one.
     */
    private fun requestMoneyMove(amount: Long) {
        viewModel.adjustAmount(amount)
    }

    /**
     * Shows the remainder LiveData value as dollars.
     */
    private fun updateAvailableCash(amount: Long) {
        safeViews?.textControl_availableMoney_value?.setText(ValueFormat.formatDollars(amount))
    }

    /**
     * Every listener registered in bindViews except the touch ID icon lands here, dispatched by
     * view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            IdRes.plusIcon -> {
                // With 500 in the amount field, plus calls adjustAmount(500) and minus calls
                // adjustAmount(-500). An empty field shows the dialog instead.
                val s = safeViews?.valueEdit?.text.toString()
                val text = safeViews?.valueEdit!!
                handleMoneyMove(s, text.cash)
                startSessionTimer()
            }
            IdRes.minusIcon -> {
                val s = safeViews?.valueEdit?.text.toString()
                val text = safeViews?.valueEdit!!
                handleMoneyMove(s, -text.cash)
                startSessionTimer()
            }
            IdRes.refreshIcon -> startSessionTimer()
            // Leaves the change-PIN flow, stops the session and asks the view model for fresh
            // state.
            IdRes.xButton -> {
                pinMode = false
                pinInput = ""
                sessionTimer?.cancel()
                refreshSafeState()
            }
            // Shows the remind-PIN dialog with the safe name put into its text. Confirming asks
            // the host to remind the PIN, and declining refreshes the state.
            IdRes.forgetPinLabel -> {
                notifyClosed()
                DialogManager.getInstance().showMessageWithDefaultCode(fragmentActivity,
                    "lobby_remind_PIN", object : MessageDialog2.MessageListener, MessageDialog2.TextFormatter {
                        override fun onPositive() { callback?.onRemindPinRequested() }
                        override fun onNegative() { refreshSafeState() }
                        override fun formatText(s: String?): String {
                            // The dialog text must contain a format specifier for the safe name,
                            // and it must not be null, because of the !! operator.
                            return String.format(s!!, bankRepository.getSafeName())
                        }
                    })
            }
            // Drops the first PIN entry and reloads, which leaves the change-PIN flow without
            // starting a session.
            IdRes.cancelButton -> {
                pinMode = false
                pinInput = ""
                viewModel.load()
            }
            IdRes.bankTextLabel, IdRes.bankTextIcon -> {
                showSafeMessageView()
                startSessionTimer()
            }
            IdRes.changePinLabel, IdRes.changePinIcon -> showChangePinView()
            // With the custom-text option checked, the trimmed message must be non-empty. Blank
            // input only shakes the field and saves nothing.
            IdRes.buttonControlBankSafeSave -> {
                AppHelper.hideKeyboard(fragmentActivity)
                safeViews?.apply {
                    if (changeBankTextLayout.checkedRadioButtonId == IdRes.radioButtonCustomText) {
                        val s = editControlBankSafeCustomText.text.toString().trim()
                        if (s.length == 0) editControlBankSafeCustomText.shake()
                        else {
                            viewModel.setMessage(s, SafeMessageType.SAFE_MESSAGE_TYPE_MESSAGE_FROM_SAFE)
                            showRadioPanel()
                            AppHelper.hideKeyboard(baseActivity)
                        }
                    } else {
                        // With the cash-value option checked, an empty message is saved under
                        // SAFE_MESSAGE_TYPE_AMOUNT_FROM_SAFE.
                        viewModel.setMessage("", SafeMessageType.SAFE_MESSAGE_TYPE_AMOUNT_FROM_SAFE)
                        showRadioPanel()
                    }
                }
            }
            // Tapping either the cash-value radio button or its label selects that option and
            // hides the keyboard.
            IdRes.radioButtonFromCashValue, IdRes.textControlFromCashValue -> {
                safeViews?.changeBankTextLayout?.check(IdRes.radioButtonFromCashValue)
                AppHelper.hideKeyboard(fragmentActivity)
            }
            IdRes.radioButtonCustomText -> safeViews?.changeBankTextLayout?.check(IdRes.radioButtonCustomText)
        }
    }

    /**
     * Holds all views that bindViews finds. It is created once per bindViews call and dropped in
     * clearState, so no view is reached after teardown.
     */
    class SafeViews(
        val safeDisplay: SafeDisplay,
        val safeKeyboard: SafeKeyboardControl,
        val safeKeyboardLayout: ConstraintLayout,
        val forgetPinLabel: TextControl,
        val touchIdIcon: ImageControl,
        val manageSafeLayout: ConstraintLayout,
        val plusIcon: ImageControl,
        val minusIcon: ImageControl,
        val bankTextLabel: TextControl,
        val bankTextIcon: ImageControl,
        val bankTextAndPinLayout: ConstraintLayout,
        val changePinLabel: TextControl,
        val changePinIcon: ImageControl,
        val safeBankText: ButtonControl,
        val lastPinChangeDate: TextControl,
        val radioButtonFromCashValue: RadioButtonControl,
        val textControlFromCashValue: TextControl,
        val radioButtonCustomText: RadioButtonControl,
        val textControl_availableMoney_value: TextControl,
        val valueEdit: AmountEditText,
        val editControlBankSafeCustomText: EditControl,
        val infoLabel: TextControl,
        val touchIdLabel: TextControl,
        val changeBankTextLayout: RadioGroupPlus,
        val cancelButton: View,
        val bankText: TextControl,
        val safeSessionLayout: ConstraintLayout,
        val refreshIcon: ImageControl,
        val sessionTimeText: TextControl,
        val xButton: TextControl
    )
}
