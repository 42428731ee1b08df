/*
 * Bundles a history list's header text, its RecyclerView and its empty-list text into one value.
 */
package app.jalsalia

import androidx.recyclerview.widget.RecyclerView
import com.garvirio.gamecommon.baseGame.controls.TextControl

class HistoryListViews(
    val listHeader: TextControl,
    val historyRecycler: RecyclerView,
    val emptyListText: TextControl
)
