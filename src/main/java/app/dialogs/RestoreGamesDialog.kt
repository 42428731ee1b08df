/*
 * Lists restorable games from a RestoreGamesDialogData, padding the list with blank rows up to
 * five entries. The dialog acts as the adapter's SelectionListener and records the chosen row's
 * wid. Restore passes that wid to the request's listener, and Cancel calls onDismiss. In both
 * cases the listener runs before the dialog is dismissed.
 */
package app.dialogs

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.InfoButton
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.model.RestoreGameData
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.ui.ext.showTooltipWithFade
import app.util.AppHelper

class RestoreGamesDialog(context: Context) : BaseDialog(context, true), RestoreGamesAdapter.SelectionListener {

    interface RestoreGamesDialogListener : DialogManager.DialogCallback {
        fun onRestoreGame(gameId: Long)
        fun onDismiss()
    }

    class RestoreGamesDialogData(private val restoreGames : ArrayList<RestoreGameData> ,private val listener : RestoreGamesDialogListener) : DialogManager.DialogRequest(DialogManager.DialogType.RESTORE_GAMES_DIALOG) {
        fun getRestoreGames() = restoreGames
        fun getListener() = listener
    }

    private var recyclerView: RecyclerView? = null
    /**
     * The list always shows at least this many rows, and blank rows fill any shortfall.
     */
    private val minItems = 5;
    /**
     * This stays -1 until the adapter reports a selection.
     */
    private var selectedGameId : Long = -1
    
    private var adapter : RestoreGamesAdapter? = null;

    /**
     * The cast requires the dialog's params to be a RestoreGamesDialogData.
     */
    fun getData() = super.getParams() as RestoreGamesDialogData

    override fun onItemSelected(position: Int) {
         // The position indexes the same list the adapter shows, because the padding rows are
         // added to that list.
         selectedGameId = getData().getRestoreGames()[position].wid;
    }

     override fun buildLayout() {
        val entry = AppHelper.findDictionaryEntry("restore_games_dialog")
        setContentView(ResourceIdsSecondary.Y)
        findViewById<TextControl>(IdRes.Rj).setText(entry.title)
        findViewById<TextControl>(IdRes.Qj).setText(entry.getText(0))
        findViewById<TextControl>(IdRes.Pj).setText(entry.getText(1))
        findViewById<InfoButton>(IdRes.S7).setOnClickListener { view ->
            val text = entry.getText(2)
            showTooltipWithFade(view, text)
        }
        recyclerView = findViewById<RecyclerView?>(IdRes.hc)
        adapter = RestoreGamesAdapter(this)
        // This is the request's own list, so the padding below changes it in place. Two games
        // become five entries after three blank RestoreGameData rows are added, and a later call
        // finds five entries and adds none.
        var restoreGames = getData().getRestoreGames();

         // Fill the list with empty rows so at least minItems entries are shown
         if (restoreGames.size < minItems) {
             for (i in restoreGames.size until minItems) {
                 restoreGames.add(RestoreGameData())
             }
         }
         // The adapter receives the same padded list that onItemSelected indexes into.
         adapter?.setItems(getData().getRestoreGames());

        recyclerView?.let { rec ->
            rec.setLayoutManager(LinearLayoutManager(rec.getContext()))
            rec.setAdapter(adapter)
        }
         val btnRestore = findViewById<ButtonControl>(IdRes.U0)
         btnRestore.setText(entry.button1)
         btnRestore.setOnClickListener {
             // The id reported is whichever row was last selected, or -1 if no selection was ever
             // reported.
             getData().getListener().onRestoreGame(selectedGameId)
             dismiss()
         }
         val btnCancel = findViewById<ButtonControl>(IdRes.T0)
         btnCancel.setText(entry.button2)
         btnCancel.setOnClickListener {
             getData().getListener().onDismiss()
             dismiss()
         }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

     override fun setParams(pDialogData: DialogManager.DialogRequest) {
        super.setParams(pDialogData)
     }

}
