/*
 * Holds the nickname edit field, its help button and its action button, and applies the length
 * limit to the field.
 */
package app.account.security

import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.QuestionButtonControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl

class NickEditViews(
        private val editControlNick: EditControl,
        private val questionButtonControlNick: QuestionButtonControl,
        private val buttonControlNick: ButtonControl
) {

    fun getNickButton(): ButtonControl {
        return buttonControlNick
    }

    fun getNickField(): EditControl {
        return editControlNick
    }

    fun getNickQuestionButton(): QuestionButtonControl {
        return questionButtonControlNick
    }

    fun limitNickLength() {
        // Caps input at 14 characters; the cap takes effect only once this method has been called.
        editControlNick.setMaxLength(14)
    }



}
