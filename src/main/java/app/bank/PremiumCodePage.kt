/*
 * Lets the user type a premium code, checks it with the server once it is complete, shows what it
 * is worth, and redeems it on request. bindViews gathers the screen's views into one
 * PremiumCodeViews holder and installs the input watcher and the redeem button; the other methods
 * work through that holder and do nothing until it exists. Typing goes through afterTextChanged,
 * which either cleans the text with filterCode or, for a complete code, calls checkCode, whose
 * callbacks show the cash and spades values or an error message.
 */
package app.bank

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.GameManager2
import app.core.IdRes
import app.countries.EnumRegistry
import app.network.HttpRequest
import app.network.RequestCallback
import app.ui.ext.clear
import app.ui.ext.formatWithDashes
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.util.AppHelper
import app.util.NickValidator
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import com.garvirio.gamecommon.baseGame.controls.text.SpadesAmountTextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import org.json.JSONObject
import org.json.JSONException

class PremiumCodePage(
    private val context: Context,
    private var rootView: View?,
    private val bankPremiumCodesTabListener: PremiumCodeListener
) {
    /**
     * The last text the watcher handled. When filterCode's result is written back with the same
     * value, the watcher fires again and does nothing.
     */
    private var lastCode = ""
    private var premiumCodeViews: PremiumCodeViews? = null

    private fun checkCode(code: String) {
        GameManager2.getInstance().getAnalytics().sendRequest(
            HttpRequest.GetCheckGiftCodeRequest(code, object : RequestCallback {
                override fun onHttpResponse(request: HttpRequest, responseCode: Int) {
                    // Only the wrong-code response gets the dedicated invalid-code string. Any
                    // other code is mapped to a message by AppHelper.getMessage, and in both cases
                    // the input is marked invalid.
                    val errorMessage = if (responseCode ==
                        EnumRegistry.ErrorCode.ERROR_GIFT_CODE_WRONG_CODE.getCode().toInt()
                    ) {
                        AppHelper.getString("premium_code_invalid")
                    } else {
                        AppHelper.getMessage(responseCode.toLong()).message
                    }

                    premiumCodeViews?.let {
                        it.getInvalidText().setText(errorMessage)
                        it.getInvalidText().visibility = View.VISIBLE
                        it.getCodeInput().clearInvalid()
                    }
                }

                override fun onRequestFinished(request: HttpRequest) {
                    try {
                        val result = (request as HttpRequest.GetCheckGiftCodeRequest).getResult()
                        val json = JSONObject(result)
                        premiumCodeViews?.let { views ->
                            val cash = json.getLong("cash")
                            views.getCashValue().setCash(cash)
                            views.getRealizedText().visibility = View.GONE
                            views.getValidLayout().visibility = View.VISIBLE
                            views.getRedeemButton().visibility = View.VISIBLE

                            val spades = json.getLong("spades")
                            // Zero or negative spades hides both the label and the value. With
                            // spades 0 only the cash shows, while spades 5 shows the row with 5.
                            if (spades <= 0) {
                                makeGone(views.getSpadesLabel())
                                makeGone(views.getSpadesValue())
                            } else {
                                makeVisible(views.getSpadesLabel())
                                makeVisible(views.getSpadesValue())
                                views.getSpadesValue().setAmount(spades)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
        )
    }

    // Keeps only capital letters and digits, then formats the code again.
    private fun filterCode(input: String): String {
        // The pattern also drops dashes, so formatWithDashes always starts from bare characters.
        // For example, AB-12!C becomes AB12C before formatting.
        var code = Regex("[^A-Z0-9]").replace(input, "")
        val stringBuilder = StringBuilder(code)
        formatWithDashes(stringBuilder)
        // Any edit that is not a complete, valid code also hides earlier check results, so an old
        // cash value never stays beside a changed code.
        resetViews()
        return stringBuilder.toString()
    }

    private fun resetViews() {
        premiumCodeViews?.run {
            getInvalidText().visibility = View.GONE
            getCodeInput().applyNormalBackground()
            getValidLayout().visibility = View.GONE
            getRealizedText().visibility = View.GONE
        }
    }

    private fun applyBackground() {
        val scrollView = rootView?.findViewById<ScrollView>(IdRes.premiumCodeScrollView)
        scrollView?.background = GameResourceManager.getInstance()
            .getDrawableByName("images/premium_code_background.png")
    }

    fun bindViews() {
        // Without a root view nothing is bound and premiumCodeViews stays null.
        val root = rootView ?: return

        val views = PremiumCodeViews(
            codeInput = root.findViewById(IdRes.editControl_premiumCode),
            invalidText = root.findViewById(IdRes.textControl_premiumCodeInvalid),
            validLayout = root.findViewById(IdRes.premiumCodeValidLayout),
            cashValue = root.findViewById(IdRes.amountTextView_premiumCodeCashValue),
            spadesLabel = root.findViewById(IdRes.textControl_premiumCode_spades),
            spadesValue = root.findViewById(IdRes.spadesTextControl_premiumCode_spadesValue),
            redeemButton = root.findViewById(IdRes.buttonControl_realizeCode),
            realizedText = root.findViewById(IdRes.textControl_premiumCodeRealized)
        ).apply {
            getCodeInput().apply {
                // At most 11 characters, all forced to capitals before the watcher sees them, so
                // the capital-only pattern in filterCode keeps typed lower-case letters.
                filters = arrayOf(
                    InputFilter.LengthFilter(11),
                    InputFilter.AllCaps()
                )
                inputType = 0x000800B1
                addTextChangedListener(object : AppHelper.EmptyTextWatcher() {
                    override fun afterTextChanged(s: Editable) {
                        val code = s.toString()
                        if (lastCode != code) {
                            lastCode = code
                            // A check is sent only when the text is exactly 11 characters, the
                            // filter's limit, and passes NickValidator's pattern. Any other text
                            // is cleaned and reformatted instead.
                            if (code.length == 11 && NickValidator.matchesSecondaryPattern(code)) {
                                checkCode(code)
                            } else {
                                s.replace(0, s.length, filterCode(code))
                            }
                        }
                    }
                })
            }

            getInvalidText().visibility = View.GONE
            getValidLayout().visibility = View.GONE

            // The button stays disabled until one of the callbacks arrives, which blocks a second
            // redeem request for the same code.
            getRedeemButton().setOnClickListener {
                getRedeemButton().isEnabled = false
                bankPremiumCodesTabListener.onRedeemStarted()
                val request = HttpRequest.TicketRequest(
                    getCodeInput().text.toString(),
                    object : RequestCallback {
                        override fun onHttpResponse(request: HttpRequest, responseCode: Int) {
                            getInvalidText().visibility = View.VISIBLE
                            getCodeInput().clearInvalid()
                            getRedeemButton().isEnabled = true
                        }

                        // On success the redeem button is hidden but re-enabled, so it works again
                        // when a later check shows it.
                        override fun onRequestFinished(request: HttpRequest) {
                            getRealizedText().visibility = View.VISIBLE
                            getRedeemButton().visibility = View.GONE
                            getRedeemButton().isEnabled = true
                        }
                    }
                )
                GameManager2.getInstance().getAnalytics().sendRequest(request)
            }
        }

        premiumCodeViews = views
    }

    fun clearInput() {
        premiumCodeViews?.getCodeInput()?.clear()
    }

    init {
        applyBackground()
    }

    /**
     * Clears the input first and, unlike resetViews, leaves the input background and the realized
     * text as they are.
     */
    fun resetState() {
        premiumCodeViews?.run {
            getCodeInput().clear()
            getInvalidText().visibility = View.GONE
            getValidLayout().visibility = View.GONE
        }
    }

    /**
     * After this, bindViews returns early, while views that are already bound keep their
     * listeners.
     */
    fun detachView() {
        rootView = null
    }

    private class PremiumCodeViews(
        private val codeInput: EditControl,
        private val invalidText: TextControl,
        private val validLayout: ConstraintLayout,
        private val cashValue: AmountTextView,
        private val spadesLabel: TextControl,
        private val spadesValue: SpadesAmountTextControl,
        private val redeemButton: ButtonControl,
        private val realizedText: TextControl
    ) {
        fun getCashValue(): AmountTextView = cashValue
        fun getInvalidText(): TextControl = invalidText
        fun getValidLayout(): ConstraintLayout = validLayout
        fun getCodeInput(): EditControl = codeInput
        fun getSpadesLabel(): TextControl = spadesLabel
        fun getSpadesValue(): SpadesAmountTextControl = spadesValue
        fun getRedeemButton(): ButtonControl = redeemButton
        fun getRealizedText(): TextControl = realizedText
    }

    /**
     * Called when a redeem request is about to be sent, before its result is known.
     */
    interface PremiumCodeListener {
        fun onRedeemStarted()
    }
}
