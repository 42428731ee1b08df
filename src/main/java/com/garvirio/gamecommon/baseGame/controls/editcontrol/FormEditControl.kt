/*
 * A right-to-left-first form field that reports the keyboard's Done and Back presses to a
 * Listener. It sends validation errors to a StateChangeListener instead of the field's own error
 * popup. Text direction starts as right-to-left and is worked out again after every edit from the
 * current content.
 */
package com.garvirio.gamecommon.baseGame.controls.editcontrol

import app.text.StringUtils
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import com.garvirio.game.R
import app.util.LocalizationUtils

class FormEditControl

@JvmOverloads
constructor(
    context: Context,
    attrs:AttributeSet? = null,
    defStyleAttr:Int = 0
)
    : ValidatedEditText(context, attrs, defStyleAttr) {

    init {
        LocalizationUtils.setCursorColor(this, R.drawable.cursor_drawable)
        textDirection = View.TEXT_DIRECTION_RTL
        textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Rechecks the whole text on each change, so deleting the right-to-left characters
                // can flip the field back to left-to-right.
                if (StringUtils.isRightToLeft(s)) {
                    textDirection = View.TEXT_DIRECTION_RTL
                } else {
                    textDirection = View.TEXT_DIRECTION_LTR
                }
            }
        })
    }

    interface Listener {
        fun onDone( control: FormEditControl?)
        fun onBackPressed( control: FormEditControl?)
    }

    interface StateChangeListener {
        fun onInvalid( errorText : String)
    }

    var listener: Listener? = null
    private var stateChangeListener: StateChangeListener? = null

    fun setStateChangeListener(stateChangeListener: StateChangeListener?) {
        this.stateChangeListener = stateChangeListener
    }

    override fun onEditorAction(actionCode: Int) {

        // Only the Done action is reported, and the listener runs before the default editor
        // handling.
        if ( actionCode == EditorInfo.IME_ACTION_DONE) {
            listener?.onDone( this)
        }

        super.onEditorAction(actionCode)
    }

    override fun onKeyPreIme( keyCode: Int, event:  KeyEvent): Boolean {
        // Checking ACTION_UP gives one callback per Back press rather than one each for down and
        // up; the result from super is still returned, so the event is not consumed here.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            listener?.onBackPressed( this)
        }

        return super.onKeyPreIme(keyCode, event)
    }

    // Replaces the base popup; an empty text is still passed on, which ValidationErrorControl
    // treats as a request to hide.
    override fun setInvalid( pErrorText: String) {
        stateChangeListener?.onInvalid( pErrorText)
    }

}
