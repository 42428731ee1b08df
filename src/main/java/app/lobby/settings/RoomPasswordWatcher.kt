package app.lobby.settings

import android.text.Editable
import android.text.TextWatcher

/**
 * Follows the room password field: the room status can be confirmed only with a password typed.
 */
class RoomPasswordWatcher(private val views: GameRoomSettingsFragment.SettingsViews) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        views.buttonControlConfirmRoomStatus.isEnabled = !s.isNullOrBlank()
    }
}
