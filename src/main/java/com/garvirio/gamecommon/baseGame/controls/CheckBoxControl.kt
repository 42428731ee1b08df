/*
 * Checkbox-style layout made of an image and a text label, with three visual states: unchecked,
 * checked and indeterminate. check, uncheck and showIndeterminate set the two flags and swap the
 * image. The image-path setters change the shown image only when their own state is current. A tap
 * on the image toggles between checked and unchecked and notifies the listener, while
 * showIndeterminate never notifies it.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.ui.ext.makeVisible
import app.util.ColorPalette

abstract class CheckBoxControl : ConstraintLayout {
    var checkImagePath: String = "images/settings_check_disabled.png"
        set(value) {
            if (value != field) {
                field = value
                if (this.checked && !this.indeterminate) {
                    imageControlCheckBox.setImage(value)
                }
            }
        }
    var indeterminateImagePath: String = "images/settings_check_indeterminate_disabled.png"
        set(value) {
            if (value != field) {
                field = value
                if (this.checked && this.indeterminate) {
                    imageControlCheckBox.setImage(value)
                }
            }
        }
    /**
     * Also true in the indeterminate state; the indeterminate flag tells the two states apart.
     */
    protected var checked = false
    protected val defaultCheckImagePath = "images/settings_check_disabled.png"
    protected val defaultIndeterminateImagePath = "images/settings_check_indeterminate_disabled.png"
    protected val defaultTextColor = ColorPalette.resolveColor(ResourceIdsPrimary.checkBoxTextColor)
    protected val defaultUncheckImagePath = "images/settings_nocheck_disabled.png"
    protected var imageControlCheckBox: ImageControl

    protected var indeterminate = false
    protected var listener: CheckBoxListener? = null
    protected var textControlCheckBox: TextControl
    var uncheckImagePath: String = "images/settings_nocheck_disabled.png"
        set(value) {
            if (value != field) {
                field = value
                if (!this.checked) {
                    imageControlCheckBox.setImage(value)
                }
            }
        }

    /**
     * The flip before the branch is overwritten by check or uncheck, which set the flags again.
     * Because indeterminate counts as checked, a tap from that state goes to unchecked and fires
     * onUnchecked.
     */
    private fun onCheckBoxClicked(checkBox: CheckBoxControl, view: View?) {
        val isChecked = checkBox.checked
        checkBox.checked = !isChecked
        if (!isChecked) {
            checkBox.check(true)
        } else {
            checkBox.uncheck(true)
        }
    }

    /**
     * Inflates the layout as children of this view and wires the tap handler onto the image only.
     * No state image is applied here, so the layout's own image shows until check or uncheck is
     * first called.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val rootView = LayoutInflater.from(context).inflate(ResourceIdsSecondary.checkBoxControl, this, true)
        val imageControl = rootView.findViewById<ImageControl>(IdRes.checkBoxImage)
        imageControl.isClickable = true
        imageControl.isFocusable = true
        imageControl.setOnClickListener { view ->
            onCheckBoxClicked(this, view)
        }
        imageControlCheckBox = imageControl
        val textControl = rootView.findViewById<TextControl>(IdRes.checkBoxText)
        textControl.setTextColor(this.defaultTextColor)
        textControlCheckBox = textControl
    }

    /**
     * With callListener false, the state and image change without firing onChecked, which lets
     * callers sync the box from code.
     */
    fun check(callListener: Boolean) {
        this.checked = true
        this.indeterminate = false
        this.imageControlCheckBox.setImage(this.checkImagePath)
        if (callListener) {
            listener?.onChecked()
        }
    }

    fun clearListener() {
        this.listener = null
    }

    /**
     * Sets checked as well, so the next tap moves to unchecked. No listener is called.
     */
    fun showIndeterminate() {
        this.checked = true
        this.indeterminate = true
        this.imageControlCheckBox.setImage(this.indeterminateImagePath)
    }

    fun uncheck(callListener: Boolean) {
        this.checked = false
        this.indeterminate = false
        this.imageControlCheckBox.setImage(this.uncheckImagePath)
        if (callListener) {
            this.listener?.onUnchecked()
        }
    }

    fun setCheckBoxListener(pListener: CheckBoxListener) {
        this.listener = pListener
    }

    /**
     * Every call also makes the label visible.
     */
    fun setText(text: CharSequence) {
        this.textControlCheckBox.setText(text)
        this.textControlCheckBox.makeVisible()
    }

    fun setTextColor(color: Int) {
        this.textControlCheckBox.setTextColor(color)
    }

    fun setTextSize(size: Float) {
        this.textControlCheckBox.setTextSize(size)
    }

    /**
     * Fired from check and uncheck only when callListener is true, which includes every tap on the
     * image.
     */
    interface CheckBoxListener {
        fun onChecked()
        fun onUnchecked()
    }
}
