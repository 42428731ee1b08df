package app.celebration

import app.cards.table.PopupPanel

/**
 * Presentation entity for a modal dialog.
 *
 * The [view] is a [app.cards.table.PopupPanel] instance that the platform
 * attaches as the view. Methods delegate to it directly.
 */
class DialogView : Entity(0f, 0f, 0f, 0f) {

    /** Called by the platform to attach the concrete PopupPanel as this entity's view. */
    fun setDialog(actorDialog: PopupPanel) {
        view = actorDialog
    }

    /**
     * Attaching the callback and showing the dialog happen in one call; before setDialog this does
     * nothing.
     */
    fun setCloseCallback(callback: ViewEventCallback) {
        (view as PopupPanel?)?.show(callback)
    }

    /** Hides the dialog if it is visible. */
    fun hideDialog() {
        val dlg = view as PopupPanel?
        if (dlg != null && dlg.isVisible()) dlg.hide()
    }

    /**
     * Does nothing when no panel is attached or it is not visible, so repeated calls are harmless.
     */
    fun dismissDialog() {
        val dlg = view as PopupPanel?
        if (dlg != null && dlg.isVisible()) dlg.build()
    }
}
