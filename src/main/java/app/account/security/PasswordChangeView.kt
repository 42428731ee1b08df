/*
 * Groups the password-change screen's controls: three password edit fields, a label, a submit
 * button and a question button. applyMaxLengths only sets input limits; it neither clears nor
 * checks any text.
 */
package app.account.security

import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.QuestionButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl

class PasswordChangeView(
  val editControlCurrPassword: EditControl,
  val textControlCurrPassword: TextControl,
  val buttonControlSubmitNewPassword: ButtonControl,
  val editControlNewPassword: EditControl,
  val editControlReNewPassword: EditControl,
  val questionButtonControlPassword: QuestionButtonControl,
) {

  /**
   * The current, new and repeated password fields all get the same limit of 32.
   */
  fun applyMaxLengths() {
    editControlCurrPassword.setMaxLength(32)
    editControlReNewPassword.setMaxLength(32)
    editControlNewPassword.setMaxLength(32)
  }
}
