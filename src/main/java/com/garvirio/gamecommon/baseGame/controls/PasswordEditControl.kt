/*
 * Wraps an inflated EditControl in a Material TextInputLayout and passes text, length and error
 * calls through to it. The init block inflates the layout into this view before it looks up the
 * child, so the field is only valid after inflation.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.ui.ext.getTextOrEmpty
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl
import com.google.android.material.textfield.TextInputLayout

class PasswordEditControl
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
  : TextInputLayout(context, attrs, defStyleAttr) {

  private val editControl: EditControl

  init {
    LayoutInflater.from(context).inflate(ResourceIdsSecondary.password_edit_control, this, true)
    // Must come after the inflate call above, because the child only exists here once the layout
    // has been attached to this view.
    editControl = findViewById(IdRes.passwordControl_inputText)
  }

  fun clearText() {
    editControl.applyFocusedBackground()
  }

  fun getStringText(): String {
    return editControl.getTextOrEmpty()
  }

  // Pairs with resetEdit, which removes this error state again through clearInvalid.
  fun setInvalid(pErrorText: String) {
    editControl.setInvalid(pErrorText)
  }

  fun setMaxLength(maxLength: Int) {
    editControl.setMaxLength(maxLength)
  }

  fun resetEdit() {
    editControl.clearInvalid()
  }
}
