/*
 * Builds a pay-in screen where the user picks an amount through a min, max or custom radio option
 * and submits it. createContentView inflates the layout, stores the views in lateinit fields and
 * wires the listeners. Touching or focusing the edit box, tapping a row, or the delayed default on
 * show all end up checking a radio button, and the checked id drives keyboard handling and
 * selectedAmount. Submitting checks the game state, then passes the amount and radio id to
 * processPayment. That method, maxPayAmount, setupAmountInput and refreshCash are open hooks that
 * do nothing useful here. gameModel must be bound for amounts to be non-zero.
 */
package app.timing

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.RadioButton
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.AmountEditText
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.util.AppHelper
import analytics.Analytics
import app.countries.EnumRegistry
import com.garvirio.gamecommon.util.NotificationCenter
import errorreport.ErrorHandlerImpl
import worker8.com.github.radiogroupplus.RadioGroupPlus

@SuppressLint("ClickableViewAccessibility")
open class PayInFragment : SubMenuFragment() {

    /**
     * These are set in createContentView, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentCashTextView: AmountTextView
    lateinit var maxCashTextView: AmountTextView
    lateinit var minCashTextView: AmountTextView
    lateinit var amountEditText: AmountEditText
    lateinit var payActionButton: Button
    lateinit var payInNotEnoughMoneyInfo: RichTextControl

    private lateinit var radioGroupPlus: RadioGroupPlus
    private lateinit var minRow: View
    private lateinit var maxRow: View
    private lateinit var valueRow: View

    val values: MutableMap<Any, Any> = mutableMapOf()

    /**
     * This is set only through bindGameModel and reset to null in onDestroyView. While it is null,
     * the min option and the fallback both resolve to 0.
     */
    var gameModel: GameModel? = null
        private set

    val manager: BankingManager = BankingManager.getInstance()
    val controller: SharedTimings = SharedTimings.instance

    /**
     * Reads the checked radio button each time it is evaluated, so the amount follows whichever
     * option is selected at submit time. The min option is the min row's amount, the smaller of
     * the maximum and the available cash; with no recognised selection it falls back to it too.
     */
    private val selectedAmount: Long
        get() {
            val selectedId = radioGroupPlus.checkedRadioButtonId

            return when {
                selectedId == IdRes.minRadioButton -> gameModel?.let { minOf(maxPayAmount, it.availableCash) } ?: 0
                selectedId == IdRes.customRadioButton -> amountEditText.cash
                selectedId == IdRes.maxRadioButton -> maxPayAmount
                else -> gameModel?.let { minOf(maxPayAmount, it.availableCash) } ?: 0
            }
        }

    /**
     * This is zero here, so in this class the max option pays 0 and the min option yields min(0,
     * availableCash). Subclasses supply the real ceiling.
     */
    open val maxPayAmount: Long
        get() = 0

    interface GameModel {
        val totalCash: Long
        val reservedCash: Long
        val availableCash: Long
    }

    open fun bindGameModel(pGameModel: GameModel) {
        gameModel = pGameModel
    }

    override fun bindTexts(pView: View) {
        val minRadio = pView.findViewById<RadioButton>(IdRes.minRadioButton)
        minRadio.text = AppHelper.getString("min.:")

        val maxRadio = pView.findViewById<RadioButton>(IdRes.maxRadioButton)
        maxRadio.text = AppHelper.getString("max.:")

        val customRadio = pView.findViewById<RadioButton>(IdRes.customRadioButton)
        customRadio.text = AppHelper.getString("custom_amount")
    }

    /**
     * The amounts are refreshed on both hiding and showing, since the flag is not checked.
     */
    override fun onHiddenChanged(z: Boolean) {
        super.onHiddenChanged(z)
        refreshCash()
    }

    override fun onShown() {
        super.onShown()

        // Max is selected by default 250 ms after showing. Checking it fires handleCheckedChange,
        // which hides the keyboard and restores the edit box's normal background.
        amountEditText.postDelayed({
            radioGroupPlus.check(IdRes.maxRadioButton)
        }, 250)
    }

    open fun setupAmountInput() {}

    open fun refreshCash() {}

    /**
     * Only pay-in notifications are consumed here. Every other one still reaches the base handler.
     */
    override fun onNotification(type: NotificationCenter.NotificationType, vararg args: Any?) {
        // a pay-in only refreshes the displayed amounts
        if (type != NotificationCenter.NotificationType.PAY_IN) {
            super.onNotification(type, *args)
        } else {
            refreshCash()
        }
    }

    open fun clearValues() {
        values.clear()
    }

    /**
     * Listeners are detached before super, so none fire on views being torn down. clearValues runs
     * last, after the base teardown.
     */
    override fun onDestroyView() {
        amountEditText.setOnFocusChangeListener(null)
        amountEditText.setOnEditorActionListener(null)
        radioGroupPlus.setOnCheckedChangeListener(null)
        minRow.setOnClickListener(null)
        maxRow.setOnClickListener(null)
        valueRow.setOnClickListener(null)
        payActionButton.setOnClickListener(null)

        gameModel = null

        super.onDestroyView()

        clearValues()
    }

    protected override fun createContentView(inflater: LayoutInflater, view: View?, bundle: Bundle?): View {
        // The layout is inflated with no parent, so the inflater does not apply the root's layout
        // params.
        val root = inflater.inflate(ResourceIdsSecondary.payInLayout, null, false)

        currentCashTextView = root.findViewById(IdRes.currentCash)
        minCashTextView = root.findViewById(IdRes.minCash)
        maxCashTextView = root.findViewById(IdRes.maxCash)
        amountEditText = root.findViewById(IdRes.cashEdit)
        payActionButton = root.findViewById(IdRes.payInButton)
        radioGroupPlus = root.findViewById<RadioGroupPlus>(IdRes.radioGroupPlus)
        payInNotEnoughMoneyInfo = root.findViewById<RichTextControl>(IdRes.payInNotEnoughMoneyInfo)

        minRow = root.findViewById(IdRes.minRow)
        maxRow = root.findViewById(IdRes.maxRow)
        valueRow = root.findViewById(IdRes.valueRow)

        // Gaining focus switches to the custom option, while losing focus leaves the selection as
        // it is.
        amountEditText.onFocusChangeListener = View.OnFocusChangeListener { focusedView, hasFocus -> if (focusedView != null) selectCustomRadio(hasFocus) }

        amountEditText.setOnEditorActionListener { view, i, keyEvent -> handleEditorAction(i) }

        radioGroupPlus.setOnCheckedChangeListener { radioGroup, i -> handleCheckedChange(i) }

        minRow.setOnClickListener { selectRow(IdRes.minRow) }

        maxRow.setOnClickListener { selectRow(IdRes.maxRow) }

        valueRow.setOnClickListener { selectRow(IdRes.valueRow) }

        payActionButton.setOnClickListener { submitPayment() }

        amountEditText.setOnTouchListener(createTouchListener())

        // This runs after every view field is bound, so a subclass may use amountEditText here.
        // refreshCash then fills the amount labels.
        setupAmountInput()

        // The background goes on the passed-in view, not on the inflated root, and only when that
        // view is given.
        if (view != null) {
            view.background = GameResourceManager.getInstance().getDrawable("images/bank_purchase_pattern.png")
        }

        refreshCash()

        return root
    }

    private fun createTouchListener(): View.OnTouchListener {
        // The listener returns false so the edit text still receives the touch and handles focus
        // and cursor itself. The custom radio is checked on every touch event passed in, moves
        // included.
        return View.OnTouchListener { view, motionEvent ->
            radioGroupPlus.check(IdRes.customRadioButton)
            false
        }
    }

    private fun handleEditorAction(i: Int): Boolean {
        // Only the Done action submits and consumes the event. Any other action returns false so
        // default handling continues.
        if (i == EditorInfo.IME_ACTION_DONE) {
            submitPayment()
            return true
        }

        return false
    }

    private fun selectCustomRadio(z: Boolean) {
        if (z) radioGroupPlus.check(IdRes.customRadioButton)
    }

    private fun submitPayment() {
        // With no game state the tap does nothing, and while a game runs a warning is reported
        // instead of paying. Otherwise the amount is read at this moment, from whichever option is
        // checked now.
        val gameState = getGameState() ?: return

        if (gameState.isGameRunning()) {
            ErrorHandlerImpl.getInstance().reportError(EnumRegistry.ErrorCode.WARNING_USER_CANT_MOVE_MONEY_DURING_GAME)
        } else {
            val amount = selectedAmount

            processPayment(amount, radioGroupPlus.checkedRadioButtonId)
        }
    }

    /**
     * Ids other than the three rows are ignored, so neither the radio group nor analytics change.
     */
    private fun selectRow(radioButtonId: Int) {
        when (radioButtonId) {
            IdRes.minRow -> {
                radioGroupPlus.check(IdRes.minRadioButton)
                Analytics.trackEvent("menu_payin_minvalue")
            }
            IdRes.maxRow -> {
                radioGroupPlus.check(IdRes.maxRadioButton)
                Analytics.trackEvent("menu_payin_maxvalue")
            }
            IdRes.valueRow -> {
                radioGroupPlus.check(IdRes.customRadioButton)
                Analytics.trackEvent("menu_payin_customvalue")
            }
        }
    }

    private fun handleCheckedChange(radioButtonId: Int) {
        when (radioButtonId) {
            // Both preset options hide the keyboard and restore the edit box's normal background.
            IdRes.minRadioButton, IdRes.maxRadioButton -> {
                AppHelper.hideKeyboard(activity)

                amountEditText.applyNormalBackground()
            }

            IdRes.customRadioButton -> {
                // The keyboard is opened only when the box is not already focused, since focus
                // itself selects custom through the focus listener.
                if (!amountEditText.hasFocus()) {
                    AppHelper.showKeyboard(amountEditText)
                }
            }
        }
    }

    /**
     * This hook receives the amount from selectedAmount and the checked radio id, and does nothing
     * here.
     */
    open fun processPayment(amount: Long, selectedId: Int) {}
}
