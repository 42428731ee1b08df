/*
 * Groups the controls of a change-email flow and switches it between two steps shown by two
 * constraint groups: entering a new address and entering a verification code. showNewEmailStep and
 * showVerifyEmailStep each show one group and hide the other, so only one step is visible after
 * either call. Input limits take effect only once setFieldLimits is called.
 */
package app.account.security

import androidx.constraintlayout.widget.Group
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl

class EmailChangeViews(
        private val textControlCurrEmailTitle: TextControl,
        private val textControlCurrEmail: TextControl,
        private val editControlNewEmail: EditControl,
        private val editControlConfirmEmail: EditControl,
        private val textControlNewEmail : TextControl,
        private val buttonControlChangeEmail: ButtonControl,
        private val editControlVerificationCode: EditControl,
        private val buttonControlVerifyEmail: ButtonControl,
        private val groupNewEmail: Group,
        private val groupVerifyEmail: Group
) {

    fun getChangeEmailButton(): ButtonControl{
        return buttonControlChangeEmail
    }

    fun getVerifyEmailButton(): ButtonControl {
        return buttonControlVerifyEmail
    }

    fun getConfirmEmailField(): EditControl {
        return editControlConfirmEmail
    }

    fun getNewEmailField(): EditControl{
        return editControlNewEmail
    }

    fun getVerificationCodeField(): EditControl {
        return editControlVerificationCode
    }

    fun getCurrEmailText(): TextControl{
        return textControlCurrEmail
    }

    fun getNewEmailText(): TextControl{
        return textControlNewEmail
    }

    fun setFieldLimits() {
        // 254 characters caps the new address field and 6 caps the verification code field; the
        // confirm field gets no limit from this method.
        editControlNewEmail.setMaxLength(254)
        editControlVerificationCode.setMaxLength(6)
    }

    fun showNewEmailStep() {
        groupNewEmail.makeVisible()
        groupVerifyEmail.makeGone()
    }

    fun showVerifyEmailStep() {
        // The code field's background is reset before its group is shown, so the step opens with
        // the field's normal look.
        editControlVerificationCode.applyNormalBackground()
        groupNewEmail.makeGone()
        groupVerifyEmail.makeVisible()
    }

    /**
     * Shows or hides the current-email title and value together, so neither appears without the
     * other.
     */
    fun setEmailRowsVisible(visible: Boolean){
        if (visible) {
            textControlCurrEmailTitle.makeVisible()
            textControlCurrEmail.makeVisible()
        }else {
            textControlCurrEmailTitle.makeGone()
            textControlCurrEmail.makeGone()
        }
    }
}
