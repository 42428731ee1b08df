/*
 * Shows a screen for paying into a game. onCreate reads the reservation time, pot and rake-off
 * per-mille from the arguments and derives the rake-off amount. createContentView binds the
 * controls and fills in the amounts. onViewCreated then starts the reservation countdown, and when
 * it ends, pay-in is disabled and the side menu is shown. The pay-in button transfers pot plus
 * rake-off if no round is running and the sum fits the allowed maximum. onDestroyView stops the
 * timer and detaches the listener before clearing the cache.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import app.core.AttrIds
import app.core.GameManager2
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry.ErrorCode
import app.countries.EnumRegistry.Section
import app.util.AppHelper
import app.util.SyncedClock
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.TimerControl
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import com.garvirio.gamecommon.baseGame.managers.BankingManager
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import com.garvirio.gamecommon.util.NotificationCenter
import com.garvirio.gamecommon.util.NotificationCenter.NotificationType
import errorreport.ErrorHandlerImpl
import errorreport.ErrorResponse

/**
 * Фрагмент отвечает за отображение экрана платить в игру
 */
class PayInFragment : SubMenuFragment() {
    private lateinit var buttonControlPayIn: ButtonControl

    private lateinit var timerControlReservationTime: TimerControl

    private lateinit var amountTextViewCurrentlyAvailable: AmountTextView

    private lateinit var amountTextViewPot: AmountTextView

    private lateinit var amountTextViewRakeoff: AmountTextView

    private lateinit var amountTextViewSum: AmountTextView

    private lateinit var textControlRakeoff: TextControl

    /**
     * Held in seconds and multiplied by 1000 when the countdown starts.
     */
    private var reservationTime: Long = 0
    private var potAmount: Long = 0
    /**
     * Per-mille value, so 50 means 5%.
     */
    private var rakeoffPermille: Short = 0
    private var rakeoffAmount: Long = 0

    var cache = mutableMapOf<Any, Any>()

    private var gameManager: BankingManager = BankingManager.getInstance()

    private var payInEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            reservationTime = arguments.getLong("reservationTime", 0)
            potAmount = arguments.getLong("amountPot", 0)
            rakeoffPermille = arguments.getShort("amountRakeoff", 0)
            // Multiplying by 1000f avoids integer division. For example, pot 2000 at 50‰ gives
            // 2000 × 0.05 = 100, and toLong truncates any fraction.
            rakeoffAmount = (potAmount * (rakeoffPermille / 1000f)).toLong()
        }
    }

    override fun onDestroyView() {
        // This requires createContentView to have set the lateinit controls.
        timerControlReservationTime.cancelTimer()
        buttonControlPayIn.setOnClickListener(null)
        super.onDestroyView()
        clearCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        timerControlReservationTime.timeValidator = SyncedClock()
        // For example, 30 seconds becomes 30000 ms. On expiry, payInEnabled turns false, and
        // onShow later passes that with HIDE_SUB_MENU.
        timerControlReservationTime.startCountdown(1000 * reservationTime) {
            payInEnabled = false
            showSideMenu()
        }

    }

    override fun createContentView(inflater: LayoutInflater, container: View?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(ResourceIdsSecondary.fragment_club_payin, null, false)
        buttonControlPayIn = view.findViewById(IdRes.buttonControl_clubPayIn_payIn)
        buttonControlPayIn.setOnClickListener { payIn() }

        timerControlReservationTime = view.findViewById(IdRes.textControl_clubPayIn_reservationTime)
        amountTextViewCurrentlyAvailable = view.findViewById(IdRes.amountTextView_clubPayIn_available_cash)
        amountTextViewSum = view.findViewById(IdRes.amountTextView_clubPayIn_amount)
        amountTextViewPot = view.findViewById(IdRes.amountTextView_clubPayIn_pot)
        amountTextViewRakeoff = view.findViewById(IdRes.amountTextView_clubPayIn_rakeoff)
        textControlRakeoff = view.findViewById(IdRes.textControl_clubPayIn_rakeoff)


        // The per-mille value is shown as a whole percent, e.g. 50‰ → 0.05 × 100 = 5 → "(5%):",
        // while 25‰ → 2.5 truncates to 2. "%%" prints a literal percent sign.
        val rakeoffText = String.format(AppHelper.getString("club_payin_rakeoff") + " (%s%%):", (rakeoffPermille / 1000f * 100).toInt())

        textControlRakeoff.setText(rakeoffText)

        // The amounts are filled before the view is returned, so the screen opens showing values.
        updateAmounts()
        container?.setBackground(GameResourceManager.getInstance().loadRepeatingTile("images/bank_purchase_pattern.png"))


        return view
    }

    override fun bindTexts(view: View?) {
        super.bindTexts(view)

        view?.findViewById<TextControl>(IdRes.custom_toolbar_title)
                ?.setText(AppHelper.toUpper("pay_in_game"))
    }

    override fun onCommand(keyCode: Int) {
        when (keyCode) {
            // Commands 21 and 74 re-read the account balance and redraw all four amounts, and
            // every other command goes to the superclass.
            21, 74 -> updateAmounts()
            else -> super.onCommand(keyCode)
        }
    }

    override fun onError(error: ErrorResponse, actionName: String?) {
        super.onError(error, actionName)

        // Only network connector errors switch to the side menu, after the base handling.
        if (ErrorCode.NETWORK_CONNECTOR_ERROR == error.errorCode) {
            showSideMenu()
        }
    }

    override fun onShow() {
        super.onShow()
        NotificationCenter.dispatch(NotificationType.HIDE_SUB_MENU, Section.CLUB_PAY_IN, payInEnabled)
    }

    fun clearCache() {
        cache.clear()
    }

    private fun getMaxPayIn(): Long {
        // The user's account is clamped by the room left under MAX_SUM after the bonus, floored at
        // zero. For example, with account 500 and room 200, the result is 200, and a bonus above
        // MAX_SUM makes the room negative, giving 0.
        return Math.max(0L, Math.min(gameManager.getUserAccount(), MAX_SUM - gameManager.getUserBonus()))
    }


    /**
     * Функция-колбек кнопки оплаты
     */
    private fun payIn() {
        // Without a game state the click does nothing.
        val gameFragment = gameState ?: return

        if (gameFragment.isGameRunning()) {
            // Невозможно выводить или вводить деньги во время раунда
            ErrorHandlerImpl.getInstance().reportError(ErrorCode.WARNING_USER_CANT_MOVE_MONEY_DURING_GAME)
            return
        }

        // Reads the pot as displayed, which updateAmounts set from potAmount, so the total matches
        // the shown sum.
        val moneyToTransfer = amountTextViewPot.cash + rakeoffAmount
        if (moneyToTransfer <= getMaxPayIn()) {
            GameManager2.getInstance().engine.transferToGame(moneyToTransfer)
            NotificationCenter.dispatch(NotificationType.SIDE_MENU_SWITCH_BACK, true)
        } else if (moneyToTransfer > gameManager.getUserAccount()) {
            amountTextViewCurrentlyAvailable.startAnimation(AnimationUtils.loadAnimation(context, AttrIds.attrSecondary))
        }
    }

    private fun updateAmounts() {
        // The balance is fetched fresh on each call, while pot and rake-off stay as read in
        // onCreate.
        val userAccount = gameManager.getUserAccount()
        amountTextViewCurrentlyAvailable.cash = userAccount
        amountTextViewPot.cash = potAmount
        amountTextViewRakeoff.cash = rakeoffAmount
        amountTextViewSum.cash = potAmount + rakeoffAmount
    }

    companion object {

        private const val MAX_SUM = 10000000000L

        /**
         * Создание экземпляра фрагмента
         */
        fun newInstance(extras: Bundle?): PayInFragment {
            val fragment = PayInFragment()
            // Null extras leave the arguments unset, so onCreate keeps the zero defaults.
            extras?.let { fragment.arguments = extras }
            return fragment
        }
    }
}
