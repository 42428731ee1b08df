package app.ui.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import app.countries.PasswordResult
import app.countries.ValidationResult
import app.player.AnimationHelper
import app.player.Player
import app.tooltip.DialogWindow
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import kotlin.text.toLongOrNull as parseLongOrNull
import popup.Popups

/**
 * The UI helpers the screens call on their views, in extension form. Views.kt holds the same
 * helpers in the form that takes the view as its first argument.
 */

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setVisibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun TextView.getTextOrEmpty(): String = text?.toString() ?: ""

fun EditText.clear() {
    setText("")
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/** Plays the screen's default animation on the view, the nudge that tells the user to look at it. */
fun View.startDefaultAnimation() {
    startAnimation(AnimationHelper.createAnimation(context))
}

/** A second click within half a second of the one before is ignored. */
fun View.setOnSafeClickListener(onClick: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= SAFE_CLICK_INTERVAL) {
            lastClick = now
            onClick(view)
        }
    }
}

private const val SAFE_CLICK_INTERVAL = 500L

/** Reads a typed amount: spaces and group separators are dropped first. */
fun String.toLongOrNull(): Long? = replace(Regex("[\\s,.\u00a0]"), "").parseLongOrNull()

fun String.toLongOrZero(): Long = toLongOrNull() ?: 0L

/** Server texts carry line breaks as the two characters '\' 'n'. */
fun String.replaceNewlines(): String = replace("\\n", "\n")

fun String.prependWord(word: String): String = if (word.isBlank()) this else "$word $this"

fun String.appendWord(word: String): String = if (word.isBlank()) this else "$this $word"

fun CompoundButton.setCheckedInstantly(checked: Boolean) {
    isChecked = checked
    jumpDrawablesToCurrentState()
}

/** Tabs inflate off the main thread once the control is hooked to its screen. */
fun LobbyTabsControl.hook() {
    setAsyncLoading(true)
}

/** While the screen's data loads the tabs can't be swiped away from the current one. */
fun LobbyTabsControl.setBusy() {
    setSwipeEnabled(false)
}

/** Fades the view to [alpha] and back, then runs [onEnd]. */
fun View.fadeInOut(duration: Long, alpha: Float, onEnd: () -> Unit) {
    animate().alpha(alpha).setDuration(duration).withEndAction {
        animate().alpha(1f).setDuration(duration).withEndAction(onEnd).start()
    }.start()
}

/** Draws [capture] into this image scaled down and up again, which softens (blurs) it. */
fun ImageView.blurInto(context: Context, capture: View) {
    if (capture.width <= 0 || capture.height <= 0) return
    val full = Bitmap.createBitmap(capture.width, capture.height, Bitmap.Config.ARGB_8888)
    capture.draw(Canvas(full))
    val small = Bitmap.createScaledBitmap(full, maxOf(1, full.width / BLUR_SCALE), maxOf(1, full.height / BLUR_SCALE), true)
    setImageBitmap(Bitmap.createScaledBitmap(small, full.width, full.height, true))
}

private const val BLUR_SCALE = 8

/** Shows the player's name in the player's level colour (or as locked). */
fun TextView.bindPlayer(player: Player) {
    text = player.displayName
    setTextColor(player.displayMax)
}

fun EditControl.applyValidationState(result: ValidationResult, errorTip: String, incorrectTip: String = errorTip) {
    when (result) {
        ValidationResult.INVALID -> setInvalid(errorTip)
        ValidationResult.INCORRECT -> setInvalid(incorrectTip)
        else -> clearValidation()
    }
}

fun EditControl.applyValidationHint(result: ValidationResult, tip: String) {
    if (result == ValidationResult.INVALID) setInvalid(tip) else clearValidation()
}

fun EditControl.showError(result: ValidationResult, tip: String = "") {
    applyValidationHint(result, tip)
}

fun EditControl.applyValidationResult(result: PasswordResult) {
    when (result) {
        PasswordResult.Valid -> clearValidation()
        PasswordResult.ContainsNick -> setInvalid(AppHelper.getString("password_contains_nick"))
        PasswordResult.Blocked -> setInvalid(AppHelper.getString("password_blocked"))
        else -> setInvalid(AppHelper.getString("password_errortip"))
    }
}

private fun EditControl.clearValidation() {
    resetError()
    applyNormalBackground()
}

fun View.showTooltip(text: String): DialogWindow = showTooltip(this, text)

fun View.showTooltipDefault(text: String): DialogWindow = showTooltip(this, text)

fun View.showTooltipWithFade(text: String, onDismiss: PopupWindow.OnDismissListener? = null): Popups.Dialog2 =
    showTooltipWithFade(this, text, onDismiss, null)

fun View.showTooltipPopup(text: String, root: View?): Popups.Dialog2 = Popups.Dialog2(this, text).apply { show(root) }

fun View.showSnackBar(text: String, root: View): Popups.Dialog2 = Popups.Dialog2(this, text).apply { showAtBottom(root) }
