/*
 * Small error indicator placed next to a form field. It shows itself when a validation message
 * arrives, either from FormEditControl through onInvalid or from a StateProvider result, and hides
 * otherwise. Tapping its icon hides the soft keyboard and shows the last stored message as a
 * tooltip.
 */
package com.garvirio.gamecommon.baseGame.controls.editcontrol

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvirio.game.R
import app.provider.StateProvider
import app.ui.ext.hideKeyboard
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.ui.ext.showTooltip
import com.garvirio.gamecommon.baseGame.controls.ImageControl

class ValidationErrorControl

@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)
    : ConstraintLayout(context, attrs, defStyleAttr), FormEditControl.StateChangeListener {


    private var errorText = ""
    private val errorIcon: ImageControl

    override fun onInvalid( pErrorText: String) {
        if ( pErrorText.isEmpty() ) {
            hide()
            return
        }
        errorText = pErrorText
        makeVisible(this)
    }

    fun setValidationResult( result: StateProvider) {
        // An enabled result means valid, so the indicator hides; otherwise the result's title
        // becomes the message.
        if ( result.isEnabled ) {
            hide()
        } else {
            errorText = result.title
            makeVisible(this)
        }
    }

    fun hide() {
        makeInvisible(this)
    }

    init {
        val view: View = LayoutInflater.from(context).inflate(R.layout.validation_error_control, this, true)
        errorIcon = view.findViewById(R.id.imageControlError)

        errorIcon.setOnClickListener {view ->
            view.hideKeyboard()
            view.showTooltip(errorText)
        }
    }
}
