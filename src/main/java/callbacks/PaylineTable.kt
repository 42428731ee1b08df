package callbacks

import android.view.View

/**
 * Shows a tooltip with the given text at a view (the info buttons of the daily league criteria).
 */
typealias PaylineTable = (View, String) -> Unit
