/*
 * Wraps a fixed set of game controls and gives screens one place to show, hide, enable and fill
 * them. Any control may be null, and every call reaches it through a safe call, so a missing
 * control turns that call into a no-op. The constructors store the references and then run setup,
 * which sends clicks from five controls to one GameControlsListener. That listener can be set
 * later, because each click reads the field when it happens. release detaches the listeners and
 * clears delayed work on both this instance's main-looper Handler and the auto start control's own
 * handler.
 */
package app.tournament

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.player.PlayerState
import app.ui.ext.makeGone
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.util.AppHelper
import app.util.ValidationPatterns
import com.garvirio.gamecommon.baseGame.controls.AutoStartStopControl
import com.garvirio.gamecommon.baseGame.controls.BetControl
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.FreeSpinsControl
import com.garvirio.gamecommon.baseGame.controls.HamburgerButtonControl
import app.callback.Callback

/**
 * Обёртка над коллекцией кнопок игры.
 *
 * Отвечает за:
 *  - хранение ссылок на контролы (Bet, AutoStartStop, Transfer, FreeSpins, Risk, Hamburger, Table, Draw Red/Black)
 *  - единый интерфейс для управления их видимостью и состоянием
 *  - проброс кликов через [GameControlsListener]
 */
open class GameControlsView {

    // ---------- Ссылки на контролы (внутреннее состояние) ----------

    private var layout: ConstraintLayout? = null
    private var hamburgerButton: HamburgerButtonControl? = null
    private var tableButton: ButtonControl? = null

    /**
     * Unlike the other control references, this one is protected and exposed as a plain field, so
     * subclasses and Java callers can reach it directly.
     */
    @JvmField protected var autoStartStop: AutoStartStopControl? = null
    private var freeSpinsButton: FreeSpinsControl? = null
    private var betControl: BetControl? = null

    private var riskButton: ButtonControl? = null
    private var transferButton: ButtonControl? = null
    private var drawRedButton: ButtonControl? = null
    private var drawBlackButton: ButtonControl? = null

    /**
     * Stays null until setViewListener or attach runs, and release sets it back to null. While it
     * is null, clicks wired in setup are dropped silently.
     */
    private var listener: GameControlsListener? = null

    /**
     * Built on the main looper when the instance is created, so the delayed re-enable posted by
     * disableAutoStartTemporarily always runs on the UI thread, whichever thread called it.
     */
    private val autoStartHandler = Handler(Looper.getMainLooper())

    // ---------- Init ----------

    constructor(
        layout: ConstraintLayout?,
        hamburgerButton: HamburgerButtonControl?,
        tableButton: ButtonControl?,
        autoStartStop: AutoStartStopControl?,
        freeSpinsButton: FreeSpinsControl?,
        betControl: BetControl?,
        riskButton: ButtonControl?,
        transferButton: ButtonControl?,
        drawRedButton: ButtonControl?,
        drawBlackButton: ButtonControl?
    ) {
        this.layout = layout
        this.hamburgerButton = hamburgerButton
        this.tableButton = tableButton
        this.autoStartStop = autoStartStop
        this.freeSpinsButton = freeSpinsButton
        this.betControl = betControl
        this.riskButton = riskButton
        this.transferButton = transferButton
        this.drawRedButton = drawRedButton
        this.drawBlackButton = drawBlackButton
        // Has to run after every assignment above, because setup reads the fields to attach click
        // listeners and bet labels.
        setup()
    }

    /**
     * Copies whatever the builder holds, so any control never passed to a with method reaches the
     * primary constructor as null.
     */
    constructor(builder: Builder) : this(
        builder.getLayout(),
        builder.getHamburgerButton(),
        builder.getTableButton(),
        builder.getAutoStartStop(),
        builder.getFreeSpinsButton(),
        builder.getBetControl(),
        builder.getRiskButton(),
        builder.getTransferButton(),
        builder.getDrawRedButton(),
        builder.getDrawBlackButton()
    )

    /**
     * Wires only hamburger, table, transfer, risk and free spins. The draw buttons get listeners
     * through setDrawRedClickListener and setDrawBlackClickListener, and auto start gets its
     * listener through setAutoStartStopListener. The third bet label is the bet_vip string with
     * "+" appended.
     */
    private fun setup() {
        hamburgerButton?.setOnClickListener { view -> onHamburgerClick(view) }
        tableButton?.setOnClickListener { view -> onTableClick(view) }
        transferButton?.setOnClickListener { view -> onTransferClick(view) }
        riskButton?.setOnClickListener { view -> onRiskClick(view) }
        freeSpinsButton?.setOnClickListener { v -> onFreeSpinsClick(v) }
        betControl?.setLabels(
            AppHelper.getString("bet"),
            AppHelper.getString("bet_vip"),
            "${AppHelper.getString("bet_vip")}+"
        )
    }

    /**
     * Target of the delayed runnable. It clears the disabled flag without checking, even if other
     * code disabled the control again within that second.
     */
    private fun enableAutoStart() {
        autoStartStop?.setDisabled(false)
    }

    // ---------- Input listeners ----------

    private fun onHamburgerClick(view: View) {
        // Each of these handlers drops the clicked view and calls the matching listener method
        // with no arguments.
        this.listener?.onHamburgerClick()
    }

    private fun onTableClick(view: View) {
        listener?.onTableClick()
    }

    private fun onTransferClick(view: View) {
        listener?.onTransferClick()
    }

    private fun onRiskClick(view: View) {
        listener?.onRiskClick()
    }

    private fun onFreeSpinsClick(view: View) {
        this.listener?.onFreeSpinsClick()
    }

    // ========================================================================
    // ==================== Публичные методы управления UI ====================
    // ========================================================================

    fun enableTransferAndRisk() {
        // Uses makeInvisible for both buttons, so they keep their layout space. showAutoStartStop
        // calls this.
        transferButton?.let { btn -> makeInvisible(btn) }
        riskButton?.let { btn -> makeInvisible(btn) }
    }

    fun clearBetControl() {
        betControl?.selectMaxAffordableBet()
    }

    fun setBetMultiplier(multiplier: Int) {
        betControl?.setBetMult(multiplier)
    }

    fun disableAutoStartTemporarily() {
        // A null control gives null here, which is not true, so nothing is disabled and nothing is
        // scheduled.
        if (autoStartStop?.isEnabled == true) {
            autoStartStop?.setDisabled(true)
            // Only acts when auto-start is currently enabled, so repeated calls during the 1000 ms
            // window do not queue extra re-enable runnables. The runnable is posted on this view's
            // main-looper Handler and re-enables the control one second later.
            autoStartHandler.postDelayed({ this.enableAutoStart() }, 1000)
        }
    }

    /**
     * Clears every click listener, including those on the draw buttons, and releases the bet
     * control. It then removes pending work from both handlers, so no queued re-enable runs after
     * release.
     */
    open fun release() {
        hamburgerButton?.setOnClickListener(null)
        tableButton?.setOnClickListener(null)
        betControl?.release()
        autoStartStop?.setOnAutoStartStopClickListener(null)
        transferButton?.setOnClickListener(null)
        riskButton?.setOnClickListener(null)
        drawRedButton?.setOnClickListener(null)
        drawBlackButton?.setOnClickListener(null)
        listener = null
        cancelPendingCallbacks()
        // A null token removes every pending runnable and message on this handler.
        autoStartHandler.removeCallbacksAndMessages(null)
    }

    fun resetBetState() {
        betControl?.restoreFreeSpinsBet()
    }

    fun refreshFreeSpins() {
        freeSpinsButton?.refresh()
    }

    fun setAutoStartActive(active: Boolean) {
        autoStartStop?.setAutoActive(active)
    }

    /** The start control's call to spin: it pulses while the table waits for the player's Start (no round, no Auto). */
    fun setSpinActive(active: Boolean) {
        setAutoStartPulse(active)
    }

    /**
     * The start control stops calling for a spin (screens call it as a spin starts and as their win controls go):
     * Auto itself stays as the player set it, which setAutoStartActive switches.
     */
    fun stopAutoPlay() {
        setAutoStartPulse(false)
    }

    open fun setAutoStartVisible(visible: Boolean) {
        // INVISIBLE keeps the control's space in the layout, whereas setTableVisible uses GONE.
        autoStartStop?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setBet(bet: Long) {
        betControl?.setBet(bet)
    }

    /**
     * Sets the bet first and then the enabled state, on the same control.
     */
    fun setBetAndEnabled(bet: Long, enabled: Boolean) {
        betControl?.setBet(bet)
        betControl?.setEnabled(enabled)
    }

    fun setPanelEnabled(enabled: Boolean) {
        // Changes only the container's own enabled flag. Android's setEnabled on a ViewGroup does
        // not pass the flag down to its children.
        layout?.isEnabled = enabled
    }

    fun setBetEnabled(enabled: Boolean) {
        betControl?.setEnabled(enabled)
    }

    fun setBetVisibilityListener(pListener: BetControl.VisibilityListener) {
        betControl?.setVisibilityListener(pListener)
    }

    fun setDrawBlackClickListener(listener: Callback) {
        // Replaces whatever click handler the black button had. The callback is invoked with no
        // arguments.
        drawBlackButton?.setOnClickListener { view -> dispatchPrimaryClick(listener, view) }
    }

    fun setDrawButtonsDisabled(disabled: Boolean) {
        // Both draw buttons always get the same disabled flag.
        drawRedButton?.setDisable(disabled)
        drawBlackButton?.setDisable(disabled)
    }

    /**
     * Hiding uses GONE, so the draw buttons give up their layout space; showing makes both
     * visible.
     */
    fun setDrawButtonsVisible(visible: Boolean) {
        if (visible) {
            drawRedButton?.let { btn -> makeVisible(btn) }
            drawBlackButton?.let { btn -> makeVisible(btn) }
        } else {
            drawRedButton?.let { btn -> makeGone(btn) }
            drawBlackButton?.let { btn -> makeGone(btn) }
        }
    }

    /** setDrawButtonsVisible, setBet and setViewListener under the names the casino card fragments call. */
    fun setDrawPanelVisible(visible: Boolean) = setDrawButtonsVisible(visible)

    fun setInteractive(visible: Boolean) = setDrawButtonsVisible(visible)

    fun setBetAmount(bet: Long) = setBet(bet)

    fun attach(listener: GameControlsListener) = setViewListener(listener)

    fun setDrawRedClickListener(listener: Callback) {
        // Red routes through dispatchSecondaryClick and black through dispatchPrimaryClick; both
        // just invoke the callback.
        drawRedButton?.setOnClickListener { view -> dispatchSecondaryClick(listener, view) }
    }

    fun setFreeSpinsBet(bet: Long) {
        betControl?.setFreeSpinsBet(bet)
    }

    open fun setViewListener(pGameControlViewListener: GameControlsListener) {
        // Holds only one listener, so each call replaces the one set before.
        this.listener = pGameControlViewListener
    }

    fun setAutoStartPulse(pulse: Boolean) {
        autoStartStop?.setPulse(pulse)
    }

    fun setRiskVisible(visible: Boolean) {
        // Hidden risk stays INVISIBLE and keeps its space, while updateAllControls removes it with
        // makeGone.
        riskButton?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setTableVisible(visible: Boolean) {
        tableButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    open fun setTransferVisible(visible: Boolean) {
        transferButton?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setAutoStartStopListener(pAutoStartStopClickListener: AutoStartStopControl.AutoStartStopListener) {
        // lockStop runs before the new listener is installed, every time a listener is set.
        autoStartStop?.lockStop()
        autoStartStop?.setOnAutoStartStopClickListener(pAutoStartStopClickListener)
    }

    fun bindBetControl(
        pUser: PlayerState,
        iGameModelBet: BetControl.BetModel,
        pBetControlListener: BetControl.BetListener
    ) {
        // Player, model and formatter come first, then bet levels from
        // ValidationPatterns.levelThresholds and the listener. The control is enabled only if it
        // is currently VISIBLE; otherwise its enabled state is left as it was.
        betControl?.apply {
            setPlayer(pUser)
            setIGameModelBet(iGameModelBet)
            initFormatter()
            setBets(ValidationPatterns.levelThresholds)
            setListener(pBetControlListener)
            if (visibility == View.VISIBLE) setEnabled(true)
        }
    }

    fun resetBet() {
        betControl?.playEntryAnimation()
    }

    fun notifyBetControl() {
        // Sends the notice only when both the bet control and a listener exist.
        betControl?.let { listener?.onBetControlReady(it) }
    }

    fun syncFreeSpinsVisibility() {
        // Needs both controls. After a refresh, free spins copies the bet control's visibility
        // exactly; for example, a bet control that is INVISIBLE leaves free spins INVISIBLE.
        if (betControl == null || freeSpinsButton == null) return
        freeSpinsButton?.refresh()
        freeSpinsButton?.visibility = betControl?.visibility ?: View.GONE
    }

    open fun showHamburgerAndBet() {
        hamburgerButton?.let { btn -> makeVisible(btn) }
        betControl?.let { btn -> makeVisible(btn) }
    }

    fun setHamburgerText(active: Boolean, pText: String) {
        hamburgerButton?.setActive(active, pText)
    }

    /**
     * Shows the control with stop turned off, the opposite of showAutoStartStop, which turns stop
     * on and also hides transfer and risk.
     */
    open fun resetAutoStartToPlay() {
        setAutoStartVisible(true)
        autoStartStop?.setStopActive(false)
    }

    open fun showAutoStartStop() {
        setAutoStartVisible(true)
        autoStartStop?.setStopActive(true)
        enableTransferAndRisk()
    }

    /**
     * Transfer is always shown and risk follows the flag, while auto start is hidden but keeps its
     * space.
     */
    open fun updateTransferAndRisk(visible: Boolean) {
        transferButton?.let { btn -> makeVisible(btn) }
        riskButton?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        autoStartStop?.let { btn -> makeInvisible(btn) }
    }

    fun setFreeSpinsBetAndRefresh(freeSpinsCount: Int, bet: Int) {
        // The Int bet is widened to Long before the free spins bet is set, and available cash is
        // then recomputed.
        betControl?.setFreeSpinsBet(bet.toLong())
        betControl?.updateAvailableCash()
    }

    fun refreshBetControl() {
        betControl?.updateAvailableCash()
    }

    fun applyBet(bet: Long) {
        // Goes through setBetClamped, unlike setBet and setBetAndEnabled, which call setBet
        // directly.
        betControl?.setBetClamped(bet)
    }

    open fun isBetReady(): Boolean {
        // Returns false when there is no bet control.
        return betControl?.isBetWithinVipLimit() ?: false
    }

    fun updateFreeSpinsCount(visible: Boolean, count: Int) {
        if (betControl == null || freeSpinsButton == null) return
        // The first let ends in an assignment, which is Unit and not null, so the elvis branch
        // runs only when count is 0. For count 3 with the bet control VISIBLE, the text shows 3
        // and free spins becomes VISIBLE. For count 0 with the bet control INVISIBLE, free spins
        // becomes GONE; with it VISIBLE, nothing changes. For count -1, visible copies the bet
        // control's visibility, and otherwise free spins is only refreshed.
        val visibility: Int = if (count > 0) View.VISIBLE else View.GONE
        if (count >= 0) {
            freeSpinsButton?.setTextFreeSpinsCount(count)
            visibility.takeIf { it == View.VISIBLE }?.let {
                freeSpinsButton?.visibility = betControl?.visibility ?: View.GONE
            } ?: betControl?.takeIf { it.visibility == View.INVISIBLE }?.let {
                freeSpinsButton?.let { btn -> makeGone(btn) }
            }
        } else if (visible) {
            freeSpinsButton?.visibility = betControl?.visibility ?: View.GONE
        } else {
            freeSpinsButton?.refresh()
        }
    }

    fun collapseBet() {
        betControl?.refreshVipBet()
    }

    fun cancelPendingCallbacks() {
        // Android's View.getHandler returns null while the view is detached, and then nothing is
        // removed here. This instance's autoStartHandler is not cleared here; release clears it
        // separately.
        autoStartStop?.handler?.removeCallbacksAndMessages(null)
    }

    fun getAutoStartStop(): AutoStartStopControl? {
        return this.autoStartStop
    }

    fun getBetControl(): BetControl? {
        return this.betControl
    }

    fun getBetIndex(): Int {
        // Returns -1 when there is no bet control.
        return betControl?.getBetIndex() ?: -1
    }

    fun getFreeSpinsControl(): FreeSpinsControl? {
        return this.freeSpinsButton
    }

    fun getLayout(): ConstraintLayout? {
        return this.layout
    }

    fun getRiskButton(): ButtonControl? {
        return this.riskButton
    }

    open fun getBet(): Long {
        // Returns 0 when there is no bet control.
        return betControl?.getBet() ?: 0L
    }

    fun getTransferButton(): ButtonControl? {
        return this.transferButton
    }

    /**
     * Hamburger, auto start, bet and transfer keep their space as INVISIBLE, while risk and the
     * draw buttons become GONE. Table and free spins are not touched.
     */
    open fun updateAllControls() {
        hamburgerButton?.let { btn -> makeInvisible(btn) }
        autoStartStop?.let { btn -> makeInvisible(btn) }
        betControl?.let { btn -> makeInvisible(btn) }
        riskButton?.let { btn -> makeGone(btn) }
        transferButton?.let { btn -> makeInvisible(btn) }
        drawRedButton?.let { btn -> makeGone(btn) }
        drawBlackButton?.let { btn -> makeGone(btn) }
    }

    /**
     * Counterpart of showHamburgerAndBet; both controls keep their layout space while hidden.
     */
    open fun updateHamburgerAndBet() {
        hamburgerButton?.let { btn -> makeInvisible(btn) }
        betControl?.let { btn -> makeInvisible(btn) }
    }

    // ---------- Внутренние утилиты ----------

    private fun dispatchPrimaryClick(pListener: Callback, view: View) {
        pListener.invoke()
    }

    private fun dispatchSecondaryClick(pListener: Callback, view: View) {
        pListener.invoke()
    }

    // ========================================================================
    // ====================== Builder паттерн для сборки ======================
    // ========================================================================

    open class Builder {

        /**
         * Every field starts as null and stays null unless its with method is called.
         */
        private var layout: ConstraintLayout? = null
        private var hamburgerButton: HamburgerButtonControl? = null
        private var tableButton: ButtonControl? = null
        private var autoStartStop: AutoStartStopControl? = null
        private var freeSpinsButton: FreeSpinsControl? = null
        private var betControl: BetControl? = null

        private var riskButton: ButtonControl? = null
        private var transferButton: ButtonControl? = null
        private var drawRedButton: ButtonControl? = null
        private var drawBlackButton: ButtonControl? = null

        /**
         * GameControlsView's secondary constructor reads these getters.
         */
        fun getAutoStartStop(): AutoStartStopControl? = autoStartStop
        fun getBetControl(): BetControl? = betControl
        fun getDrawBlackButton(): ButtonControl? = drawBlackButton
        fun getDrawRedButton(): ButtonControl? = drawRedButton
        fun getFreeSpinsButton(): FreeSpinsControl? = freeSpinsButton
        fun getHamburgerButton(): HamburgerButtonControl? = hamburgerButton
        fun getLayout(): ConstraintLayout? = layout
        fun getRiskButton(): ButtonControl? = riskButton
        fun getTableButton(): ButtonControl? = tableButton
        fun getTransferButton(): ButtonControl? = transferButton

        /**
         * Each with method takes a non-null control and returns this same builder, so calls chain.
         * Calling one twice keeps the last value.
         */
        fun withAutoStartStop(autoStartStop: AutoStartStopControl): Builder =
            apply { this.autoStartStop = autoStartStop }

        fun withBetControl(betControl: BetControl): Builder =
            apply { this.betControl = betControl }

        fun withDrawBlackButton(drawBlackButton: ButtonControl): Builder =
            apply { this.drawBlackButton = drawBlackButton }

        fun withDrawRedButton(drawRedButton: ButtonControl): Builder =
            apply { this.drawRedButton = drawRedButton }

        fun withFreeSpinsButton(freeSpinsButton: FreeSpinsControl): Builder =
            apply { this.freeSpinsButton = freeSpinsButton }

        fun withHamburgerButton(hamburger: HamburgerButtonControl): Builder =
            apply { this.hamburgerButton = hamburger }

        fun withLayout(layoutContainer: ConstraintLayout): Builder =
            apply { this.layout = layoutContainer }

        fun withRiskButton(riskButton: ButtonControl): Builder =
            apply { this.riskButton = riskButton }

        fun withTableButton(tableButton: ButtonControl): Builder =
            apply { this.tableButton = tableButton }

        fun withTransferButton(transferButton: ButtonControl): Builder =
            apply { this.transferButton = transferButton }

        /**
         * Each call returns a new instance, and its constructor runs setup again on the same
         * control objects the builder holds.
         */
        open fun build(): GameControlsView =
            GameControlsView(this)
    }
}
