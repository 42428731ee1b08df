/*
 * Holds the phone-change screen's controls and switches between two steps: entering a new number
 * and verifying it with a code. setVerifyStep empties all three inputs and then shows exactly one
 * of the two constraint groups. applyMaxLengths sets input limits separately from the step.
 */
package app.account.security

import androidx.constraintlayout.widget.Group
import app.ui.ext.clear
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl

class PhoneChangeView(
  val editControlPhonePrefix: EditControl,
  val editControlPhoneCode: EditControl,
  val editControlNewPhone: EditControl,
  val textControlCurrentPhone: TextControl,
  val textControlCurrentPhoneTitle: TextControl,
  val textControlNewPhone: TextControl,
  private val groupVerifyPhone: Group,
  private val groupNewPhone: Group,
  val buttonControlChangePhone: ButtonControl,
  val buttonControlVerifyPhone: ButtonControl
) {

  /**
   * Clearing first means neither step keeps text typed in the other. True shows the verify group
   * and hides the new-number group; false does the reverse.
   */
  fun setVerifyStep(verifyPhoneStep: Boolean) {
    clear(editControlPhonePrefix)
    clear(editControlNewPhone)
    clear(editControlPhoneCode)

    if (verifyPhoneStep) {
      makeGone(groupNewPhone)
      makeVisible(groupVerifyPhone)
    } else {
      makeVisible(groupNewPhone)
      makeGone(groupVerifyPhone)
    }
  }

  /**
   * The code and prefix fields share the limit 5, and the number field gets 20.
   */
  fun applyMaxLengths() {
    editControlPhoneCode.setMaxLength(5)
    editControlPhonePrefix.setMaxLength(5)
    editControlNewPhone.setMaxLength(20)
  }
}
