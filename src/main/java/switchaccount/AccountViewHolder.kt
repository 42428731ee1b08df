/*
 * Binds one switch-account list row. Each property looks up its child view by id once, when the
 * holder is created, so the adapter can set text, visibility and click handlers on every bind
 * without repeating the lookups.
 */
package switchaccount

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.IdRes
import com.garvirio.gamecommon.baseGame.controls.AvatarControl
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.editcontrol.EditControl

class AccountViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val avatar: AvatarControl = view.findViewById(IdRes.switchAccountRow_avatar)
    val nickText: TextControl = view.findViewById(IdRes.switchAccountRow_nick)
    val infoText: TextControl = view.findViewById(IdRes.switchAccountRow_info)
    val passwordField: EditControl = view.findViewById(IdRes.switchAccountRow_password)
    val submitButton: ButtonControl = view.findViewById(IdRes.switchAccountRow_submit)
    val deleteButton: ButtonControl = view.findViewById(IdRes.switchAccountRow_delete)
    /**
     * Shown and hidden together with the password field and submit button by the adapter.
     */
    val overlay: View = view.findViewById(IdRes.switchAccountRow_overlay)
}
