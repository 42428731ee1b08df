/*
 * Keeps a pending text field value in an AtomicReference, starting as null, so that it is read and
 * replaced atomically.
 */
package textinput

import androidx.compose.ui.text.input.PlatformTextInputService
import androidx.compose.ui.text.input.TextFieldValue
import java.util.concurrent.atomic.AtomicReference

open class TextInputSession(
    platformTextInputService: PlatformTextInputService
) {
    private val pendingState: AtomicReference<TextFieldValue?> = AtomicReference(null)
}
