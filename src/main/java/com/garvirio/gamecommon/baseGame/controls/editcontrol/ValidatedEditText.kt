/*
 * Base text field that keeps one font loaded from app assets in place, whatever typeface the
 * framework or styles set later. The constructor reads custom font and hint attributes, loads the
 * font, and makes the field single-line and focusable. setStyle and setFont later replace the font
 * through loadFont, which stores it in font so the setTypeface overrides keep applying it. Errors
 * use the platform error popup with a fixed 14dp text size, and subclasses may override the
 * invalid and background hooks.
 */
package com.garvirio.gamecommon.baseGame.controls.editcontrol

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import com.garvirio.game.R
import app.util.LocalizationUtils

abstract class ValidatedEditText
    (
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
)
    : AppCompatEditText( context, attrs, defStyle) {

    // Null until loadFont runs; while it is null, setTypeface calls pass through unchanged.
    var font: Typeface? = null

    // In the layout editor the asset font is never loaded, so the given typeface is applied as is.
    override fun setTypeface(typeface: Typeface?) {
        if (isInEditMode) {
            super.setTypeface(typeface)
        } else if (font == null) {
            super.setTypeface(typeface)
        }
        else {
            super.setTypeface(font)
        }
    }

    override fun setTypeface(typeface: Typeface?, style: Int) {
        if (isInEditMode) {
            super.setTypeface(typeface, style)
        } else if (font == null) {
            super.setTypeface(typeface, style)
        }
        else {
            // Once a font is stored, the requested style is not applied; only the stored font is.
            super.setTypeface(font)
        }
    }

    fun setMaxLength(maxLength: Int) {
        // Replaces the whole filter array, so any input filters set earlier are dropped.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }


    protected fun loadFont( fontPath: String?, style: Int) {
        // An explicit path wins; otherwise the style picks a bundled Roboto file, e.g. BOLD gives
        // Roboto-Bold, and NORMAL or any unlisted style gives Roboto-Regular.
        val f = if (fontPath != null)
            Typeface.createFromAsset( context.assets, fontPath)
        else when (style) {
            Typeface.BOLD ->
                Typeface.createFromAsset( context.assets, "fonts/Roboto-Bold.ttf")
            Typeface.ITALIC ->
                Typeface.createFromAsset( context.assets, "fonts/Roboto-Italic.ttf")
            Typeface.BOLD_ITALIC ->
                Typeface.createFromAsset( context.assets, "fonts/Roboto-BoldItalic.ttf")
            else ->
                Typeface.createFromAsset( context.assets, "fonts/Roboto-Regular.ttf")
        }
        font = f
        // Calls super directly so the style is passed on, rather than dropped by the override
        // above.
        super.setTypeface(f, style)
    }

    protected fun setFont(fontPath: String?) {
        val original: Typeface? = typeface
        // Keeps the current style, so changing the font file does not turn a bold field regular.
        val originalStyle = if (original != null) {
            original.style
        } else {
            Typeface.NORMAL
        }

        loadFont(fontPath, originalStyle)
    }

    fun setStyle( style: Int) {
        // Always passes a null path, so a font file set from attributes is replaced by the
        // matching Roboto file.
        loadFont(null, style)
    }

    interface DismissKeyboardListener

    fun setOnDissmisKeyboardListener(listener: DismissKeyboardListener?) {

    }

    override fun onKeyPreIme(
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        event.keyCode
        return super.onKeyPreIme(keyCode, event)
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        val mode = View.MeasureSpec.getMode(heightMeasureSpec)
        // A wrap-content or unconstrained height is replaced by an exact 30dp height, so the
        // field's height does not follow its content.
        if (mode != View.MeasureSpec.EXACTLY) {
            // Not exact, may be default or wrap: use a fixed height
            val customHeight = LocalizationUtils.dpToPxInt(30)

            // Prepare spec for super call
            val customHeightSpec = View.MeasureSpec.makeMeasureSpec(customHeight, View.MeasureSpec.EXACTLY)

            super.onMeasure(widthMeasureSpec, customHeightSpec)
            return
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(heightMeasureSpec, View.MeasureSpec.EXACTLY))
    }

    init {
        // Attributes are skipped in the layout editor and when the view is built from code without
        // attrs, so the default typeface stays in those cases.
        if (!isInEditMode && attrs != null) {
            val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.EditControl, 0, 0
            )
            val fontPath: String? = a.getString(R.styleable.EditControl_font)
            val hintResPath: String? = a.getString(R.styleable.EditControl_hint)
            // Both values are already copied into strings, so the typed array can be recycled
            // before they are used.
            a.recycle()

            setFont(fontPath)
            if (hintResPath != null && hintResPath.isNotEmpty()) {
                // The hint attribute holds a key resolved through LocalizationUtils, not the
                // displayed text itself.
                val hintText = LocalizationUtils.getString(hintResPath)
                hint = hintText
            }
        }
        gravity =
            Gravity.START or Gravity.CENTER_VERTICAL
        val ieo = imeOptions
        // ORs the flag into the existing options, so actions set from XML are kept, and stops the
        // full-screen extract editor from opening in landscape.
        setImeOptions(ieo or EditorInfo.IME_FLAG_NO_EXTRACT_UI)

        maxLines = 1
        this.isFocusable = true
        this.isFocusableInTouchMode = true
    }

    open fun applyNormalBackground() {}

    open fun applyFocusedBackground() {}

    // The field shows its focused look while it has focus and its normal look after; the look is
    // set before the focus listeners run, so a validation on focus loss can still mark it invalid.
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        if (focused) applyFocusedBackground() else applyNormalBackground()
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
    }

    open fun setInvalidWithIcon( pErrorText: String, pDrawable: Drawable?) {
        // An empty text clears the error instead of showing an empty popup; AbsoluteSizeSpan with
        // dip set to true gives 14dp text.
        if (pErrorText.isNotEmpty()) {
            val span = SpannableString(pErrorText)
            span.setSpan(
                AbsoluteSizeSpan(14, true), 0, pErrorText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setError(span, pDrawable)
        } else {
            error = null
        }
    }


    open fun setInvalid( pErrorText: String) {
        // Same sizing as setInvalidWithIcon but with no icon; an empty text gives null, which
        // clears the error.
        val span: SpannableString? = (if (pErrorText.isNotEmpty()) {
            SpannableString(pErrorText).apply { this.setSpan(
                AbsoluteSizeSpan(14, true), 0, pErrorText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )}
        } else {
            null
        })

        error = span
    }

    open fun resetError() {
        error = null
    }

    // Same effect as resetError.
    open fun clearError() {
        error = null
    }
}
