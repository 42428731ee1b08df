/*
 * Builds a safe keypad of twelve key views, digits 0 to 9 plus delete and clear, inflated from a
 * layout into this `TableLayout`. Each key gets a pressed and an unpressed image with its label
 * painted into a scaled bitmap. A click is mapped by view id to `KeyListener.onDigit`, `onDelete`
 * or `onClear`, then runs `clickCallback` and plays a key sound. The order of `keyViews` sets both
 * each key's label and the digit it sends.
 */
package com.garvirio.gamecommon.baseGame

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TableLayout
import com.garvirio.game.R
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.sound.SoundManager
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class SafeKeyboardControl : TableLayout, View.OnClickListener {

    /**
     * `SafeDisplay` implements this interface; when it is null, clicks still run the callback and
     * the sound.
     */
    var listener: KeyListener? = null

    /**
     * Runs after the listener on every click, whatever key was pressed.
     */
    var clickCallback: (() -> Unit)? = null

    /**
     * Shared by all key renderings; `renderKeyBitmap` changes its colour between passes.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = AppHelper.dpToPx(28f).toFloat()
        typeface = Typeface.createFromAsset(context.assets, "fonts/Montserrat-Bold.ttf")
    }

    /**
     * Kept in the order 0 to 9, delete, clear, so positions 0 to 9 match their digits, delete is
     * at 10 and clear is at 11.
     */
    private val keyViews: ArrayList<View>

    /**
     * Padding and stroke are in pixels, and the border is a rounded outline set as the background.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, ResourceIdsSecondary.safeKeyboardLayout, this)
        setPadding(8, 8, 8, 8)
        val border = GradientDrawable()
        border.cornerRadius = 15f
        border.setStroke(8, -8750469)
        background = border

        val btn0: View = findViewById(R.id.key0)
        val btn1: View = findViewById(R.id.key1)
        val btn2: View = findViewById(R.id.key2)
        val btn3: View = findViewById(R.id.key3)
        val btn4: View = findViewById(R.id.key4)
        val btn5: View = findViewById(R.id.key5)
        val btn6: View = findViewById(R.id.key6)
        val btn7: View = findViewById(R.id.key7)
        val btn8: View = findViewById(R.id.key8)
        val btn9: View = findViewById(R.id.key9)
        val btnDel: View = findViewById(R.id.keyDelete)
        val btnClear: View = findViewById(R.id.keyClear)

        keyViews = arrayListOf(
            btn0, btn1, btn2, btn3, btn4,
            btn5, btn6, btn7, btn8, btn9,
            btnDel, btnClear
        )

        // Positions 0 to 9 get their own digit as label, position 10 gets "<" and position 11 gets
        // "C".
        var index = 0
        for (key in keyViews) {
            key.setOnClickListener(this)

            if (index >= 0 && index < 10) {
                key.background = buildButtonDrawable(index.toString())
            } else if (index == 10) {
                key.background = buildButtonDrawable("<")
            } else if (index == 11) {
                key.background = buildButtonDrawable("C")
            }
            index++
        }
    }

    /**
     * Loads the key image, scales it by 1.12 (for example 100x50 becomes 112x56) and paints the
     * label centred on it. Unpressed keys get three passes: white 0.8dp lower, black 0.8dp higher,
     * then the themed colour at the centre. Pressed keys get a black pass 0.8dp lower, then a
     * fixed colour on top.
     */
    private fun renderKeyBitmap(imagePath: String, label: String, pressed: Boolean): Drawable {
        val rawBitmap = GameResourceManager.getInstance()
            .loadBitmap(imagePath)
        val scaledBitmap = AppHelper.scaleBitmap(
            rawBitmap,
            (rawBitmap.width * 1.12).toInt(),
            (rawBitmap.height * 1.12).toInt()
        )

        val xPos = scaledBitmap.width / 2f
        // Horizontal centre of the bitmap, with the baseline moved by half of descent plus ascent
        // so the text is centred vertically.
        val yPos = scaledBitmap.height / 2f - (paint.descent() + paint.ascent()) / 2f

        if (pressed) {
            paint.color = Color.BLACK
            Canvas(scaledBitmap).drawText(label, xPos, yPos + AppHelper.dpToPx(0.8f), paint)
            paint.color = -16342
            Canvas(scaledBitmap).drawText(label, xPos, yPos, paint)
        } else {
            paint.color = Color.WHITE
            Canvas(scaledBitmap).drawText(label, xPos, yPos + AppHelper.dpToPx(0.8f), paint)
            paint.color = Color.BLACK
            Canvas(scaledBitmap).drawText(label, xPos, yPos - AppHelper.dpToPx(0.8f), paint)
            paint.color = ColorPalette.resolveColor(ResourceIdsPrimary.safeKeyTextColor)
            Canvas(scaledBitmap).drawText(label, xPos, yPos, paint)
        }

        // Wraps the drawn bitmap using this view's resources.
        return BitmapDrawable(resources, scaledBitmap)
    }

    /**
     * `StateListDrawable` uses the first state set that matches, so enabled non-pressed keys get
     * the normal image, disabled keys also get it, and enabled pressed keys get the pressed image.
     */
    private fun buildButtonDrawable(label: String): StateListDrawable {
        val normalDrawable = renderKeyBitmap("images/safe_keyboard_btn.png", label, false)
        val pressedDrawable = renderKeyBitmap("images/safe_keyboard_btn_pressed.png", label, true)
        val stateList = StateListDrawable()
        stateList.addState(intArrayOf(-android.R.attr.state_pressed, android.R.attr.state_enabled), normalDrawable)
        stateList.addState(intArrayOf(-android.R.attr.state_enabled), normalDrawable)
        stateList.addState(intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled), pressedDrawable)
        stateList.addState(intArrayOf(android.R.attr.state_focused, android.R.attr.state_enabled), pressedDrawable)
        return stateList
    }

    override fun onClick(view: View?) {
        // A digit key's position in keyViews equals its digit.
        val index = keyViews.indexOf(view)
        val viewId: Int? = view?.id

        if (viewId == R.id.key1) {
            listener?.onDigit(index.toString())
        } else if (viewId == R.id.key2) {
            listener?.onDigit(index.toString())
        } else if (viewId == R.id.key3) {
            listener?.onDigit(index.toString())
        } else if (viewId == R.id.key4) {
            listener?.onDigit(index.toString())
        } else if (viewId == R.id.key5) {
            listener?.onDigit(index.toString())
        } else if (viewId == R.id.key6) {
            listener?.onDigit(index.toString())
        } else if (viewId == R.id.key7) {
            listener?.onDigit(index.toString())
        } else if (viewId == R.id.key8) {
            listener?.onDigit(index.toString())
        } else if (viewId == R.id.key9) {
            listener?.onDigit(index.toString())
        } else if (viewId == R.id.key0) {
            listener?.onDigit(index.toString())
        } else if (viewId == R.id.keyDelete) {
            listener?.onDelete()
        } else if (viewId == R.id.keyClear) {
            listener?.onClear()
        }

        // Copied to a local before being invoked.
        val callback = clickCallback
        callback?.invoke()

        val soundGroup = SoundManager.getInstance().getCurrentGroup()
        // Receives the key's position, 0 to 11, so delete and clear pass 10 and 11.
        soundGroup.playKeySound(index)
    }

    /**
     * Digits arrive as one-character strings from "0" to "9".
     */
    interface KeyListener {
        fun onDelete()

        fun onClear()

        fun onDigit(digit: String)
    }
}
