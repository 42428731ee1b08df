/*
 * Shows one profile field row, built from its ProfileFilter in one of two modes. A picker-only row
 * shows text and an optional icon and reports taps. A text row uses an EditText that writes each
 * edit back into the option. Both modes report to the Listener, and refresh rebinds the row from
 * the option's current values.
 */
package app.profile.filter

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.ui.ext.hideKeyboard
import app.ui.ext.showKeyboard
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.ImageManager

class OptionView(
    context: Context,
    private val option: ProfileFilter,
    private val listener: Listener?
) : LinearLayout(context) {

    /**
     * onOptionSelected fires on a tap of a picker row or when a text field gains focus;
     * onOptionChanged fires after each edit or Done action.
     */
    interface Listener {
        fun onOptionSelected(option: ProfileFilter)
        fun onOptionChanged(option: ProfileFilter)
    }

    private val container: ConstraintLayout
    private val icon: ImageControl
    private val labelText: TextControl
    private val hintText: TextControl
    private val inputField: EditText

    /**
     * Inflation attaches the layout to this view; bind runs once here and again on each refresh.
     */
    init {
        val view = inflate(context, ResourceIdsSecondary.view_edit_profile_option, this)
        container = view.findViewById(IdRes.constraintLayoutEditProfileContainer)
        icon = view.findViewById(IdRes.imageControlEditProfileIcon)
        labelText = view.findViewById(IdRes.textControlEditProfileLabel)
        hintText = view.findViewById(IdRes.textControlEditProfileHint)
        inputField = view.findViewById(IdRes.editControlEditProfileHint)
        bind()
    }

    /**
     * Hides the keyboard at once but reports the selection 100 ms later through a Handler on the
     * current looper, so the listener may run after the row is gone.
     */
    private fun bindClick(view: View, option: ProfileFilter) {
        view.setOnClickListener {
            Handler().postDelayed(Runnable {
                listener?.onOptionSelected(option)
            }, 100)
            hideKeyboard(it)
        }
    }

    private fun bind() {
        labelText.setText(option.fieldLabel)
        if (option.isPickerOnly) {
            hintText.setText(option.displayText)

            bindClick(container, option)

            // A blank iconPath hides the icon, so it takes up no space.
            if (!option.iconPath.isBlank()) {
                icon.setVisibility(VISIBLE)
                icon.setImageDrawable(ImageManager.instance.loadDrawableIfExists(option.iconPath))
            } else {
                icon.setVisibility(GONE)
            }
            inputField.setVisibility(View.GONE)
        } else {
            // Tapping anywhere on the row focuses the field, which in turn fires the focus
            // listener below and reports the selection.
            container.setOnClickListener {
                inputField.requestFocus()
                showKeyboard(inputField)
            }
            inputField.run {
                if (option.isSingleLine) {
                    setSingleLineCapSentencesAndDoneAction(this)
                }
                setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        // Moves the cursor to the end of any existing text.
                        setSelection(inputField.text.length)
                        listener?.onOptionSelected(option)
                    }
                }
                // The setText call below runs after this watcher is added, so binding itself
                // writes displayText back into the option and calls onOptionChanged.
                addTextChangedListener(object : AppHelper.EmptyTextWatcher() {
                    override fun afterTextChanged(editable: Editable) {
                        option.setSelectedValue(inputField.text.toString())
                        listener?.onOptionChanged(option)
                    }
                })
                // Returning false leaves the action unconsumed, so the default Done handling still
                // runs.
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        option.setSelectedValue(inputField.text.toString())
                        listener?.onOptionChanged(option)
                    }
                    false
                }
                setText(option.displayText)
                setHint(option.promptText)

                // iconSize caps the input length: a value of 20 gives LengthFilter(20).
                option.iconSize?.let {
                    filters = arrayOf<InputFilter>(
                        InputFilter.LengthFilter(it.toInt())
                    )
                }
            }
            // In text mode the EditText shows the value, so the separate hint label is hidden.
            hintText.visibility = View.GONE
        }
    }

    /**
     * Besides setting the Done action and one line, setSingleLine makes Enter trigger the Done
     * action instead of adding a newline.
     */
    private fun setSingleLineCapSentencesAndDoneAction(text: EditText) {
        text.imeOptions = EditorInfo.IME_ACTION_DONE
        text.maxLines = 1
        text.setSingleLine()
    }

    fun refresh () {
        bind()
    }
}
