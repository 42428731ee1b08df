/*
 * Dialog callback that registers itself with DialogListeners when onDismiss2 runs and unregisters
 * itself when onConfirm runs.
 */
package com.garvirio.lobby

import app.dialogs.DialogListeners
import app.dialogs.DialogManager

class LobbyLifecycleListener internal constructor() : DialogManager.DialogCallback {
    override fun onDismiss2() {
        DialogListeners.registerCallback(this)
    }

    override fun onConfirm() {
        DialogListeners.unregisterCallback(this)
    }
}
