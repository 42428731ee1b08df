/*
 * A settings row with a label, an info button and two SettingsCheckBoxControl boxes; changes to
 * either box are forwarded to listener as first-option or second-option callbacks. Construction
 * inflates the layout and wires both boxes. When XML attributes are given, it also sets the label
 * text and shows or removes the first box. applyNotificationsOptions turns NotificationOptions
 * counts into checked, unchecked or indeterminate states, and updateCheckBox sets one box
 * directly. The style methods switch the label colour and both boxes' image sets together.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvirio.gamecommon.baseGame.managers.NotificationOptions
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.core.StyleableRes
import app.ui.ext.makeGone
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.util.AppHelper
import app.util.ColorPalette

class SettingsNotificationsChooseControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    var container: ConstraintLayout? = null
    private lateinit var label: TextControl
    lateinit var infoButtonDetails: InfoButton
    private lateinit var firstCheckBox: SettingsCheckBoxControl
    private lateinit var secondCheckBox: SettingsCheckBoxControl
    var listener: NotificationsListener? = null


    /**
     * Both callbacks have empty default bodies, so an implementation may override only the ones it
     * needs.
     */
    interface NotificationsListener {

        fun onFirstOptionChanged(value: Boolean) {}

        fun onSecondOptionChanged(value: Boolean) {}
    }

    init {
        val view = View.inflate(context, ResourceIdsSecondary.settings_notifications_choose_control, this)


        container = view.findViewById(IdRes.settings_notifications_container)
        label = view.findViewById(IdRes.settings_notifications_label)
        infoButtonDetails = view.findViewById(IdRes.settings_notifications_details)
        firstCheckBox = view.findViewById<SettingsCheckBoxControl>(IdRes.settingsCheckBox_firstOption).apply {

            // listener is read when the callback fires, so it may be assigned after construction;
            // while it is null, changes are dropped.
            setCheckBoxListener(object : CheckBoxControl.CheckBoxListener {
                override fun onUnchecked() {
                    listener?.onFirstOptionChanged(false)
                }

                override fun onChecked() {
                    listener?.onFirstOptionChanged(true)
                }
            })
        }
        secondCheckBox = view.findViewById<SettingsCheckBoxControl>(IdRes.settingsCheckBox_secondOption).apply {

            setCheckBoxListener(object : CheckBoxControl.CheckBoxListener {
                override fun onUnchecked() {
                    listener?.onSecondOptionChanged(false)
                }

                override fun onChecked() {
                    listener?.onSecondOptionChanged(true)
                }
            })
        }
        // Skipped in the layout editor and when no attributes are given, which leaves the label
        // and the first box as the layout defines them.
        if (!view.isInEditMode && attrs != null) {

            val arr = view.context.theme.obtainStyledAttributes(attrs, StyleableRes.SettingsNotificationsChooseControl, 0, 0)
            val text = arr.getString(StyleableRes.SettingsNotificationsChooseControl_text)
            // Defaults to false, so when attributes are present the first box is removed unless
            // this attribute is true.
            val showFirstCheckBox = arr.getBoolean(StyleableRes.SettingsNotificationsChooseControl_showFirstCheckBox, false)
            arr.recycle()

            if (!text.isNullOrEmpty())
                label.text = AppHelper.formatText(text)

            if (showFirstCheckBox)
                makeVisible(firstCheckBox)
            else
                makeGone(firstCheckBox)
        }
    }

    /**
     * The box listeners are installed only in init, so after this call no callbacks reach any
     * listener for the life of this view.
     */
    fun clear() {
        firstCheckBox.clearListener()
        secondCheckBox.clearListener()
        listener = null
    }

    fun applyDefaultStyle() {
        label.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.label_text_default))
        firstCheckBox.useDefaultImages()
        secondCheckBox.useDefaultImages()
    }

    fun showFirstCheckBox() {
        makeVisible(firstCheckBox)
    }

    fun applyCustomStyle() {
        label.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.label_text))
        firstCheckBox.useSettingsImages()
        secondCheckBox.useSettingsImages()
    }

    fun applyNotificationsOptions(notificationsOptionData: NotificationOptions) {
        // First box: a selected count of 0 unchecks it, equal active and selected counts (e.g. 2
        // and 2) check it, and any other pair (e.g. 2 active, 1 selected) shows indeterminate. The
        // second box applies the same rule to the visible and active-visible counts. The false
        // argument is the animate flag.
        if (notificationsOptionData.countSelectedOptions() == 0)
            firstCheckBox.uncheck(false)
        else if (notificationsOptionData.countActiveOptions() == notificationsOptionData.countSelectedOptions())
            firstCheckBox.check(false)
        else
            firstCheckBox.showIndeterminate()

        if (notificationsOptionData.countVisibleOptions() == 0)
            secondCheckBox.uncheck(false)
        else if (notificationsOptionData.countActiveVisibleOptions() == notificationsOptionData.countVisibleOptions())
            secondCheckBox.check(false)
        else
            secondCheckBox.showIndeterminate()

    }

    /**
     * boxNumber 0 targets the first box, and any other value, including the default 1, targets the
     * second; isVisible false hides the box with makeInvisible rather than the makeGone used
     * during construction.
     */
    fun updateCheckBox(checked: Boolean, boxNumber: Int = 1, animate: Boolean = true, isVisible: Boolean = true) {
        if (boxNumber == 0) {
            if (checked)
                firstCheckBox.check(animate)
            else
                firstCheckBox.uncheck(animate)
            if (isVisible)
                makeVisible(firstCheckBox)
            else
                makeInvisible(firstCheckBox)
        } else {
            if (checked)
                secondCheckBox.check(animate)
            else
                secondCheckBox.uncheck(animate)
            if (isVisible)
                makeVisible(secondCheckBox)
            else
                makeInvisible(secondCheckBox)
        }
    }

    fun setFirstCheckBoxText(text: CharSequence) {
        firstCheckBox.setText(text)
    }

    fun setSecondCheckBoxText(text: CharSequence) {
        secondCheckBox.setText(text)
    }

    fun setText(text: CharSequence) {
        label.text = text
    }

    /**
     * height is passed through AppHelper.toPixels, and the params are reassigned so the view picks
     * up the change; nothing happens while container is null.
     */
    fun setRowHeight(height: Int) {
        if (container != null) {
            val params = container!!.layoutParams
            params.height = AppHelper.toPixels(height)
            container!!.layoutParams = params
        }
    }

}
