/*
 * Holds the views of one player row in a RecyclerView, looked up once from the row view. The
 * points, nickname and wins text controls are public for the adapter to fill, while the row layout
 * stays private.
 */
package app.tournament.dialogs

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.TextControl

class TournamentPlayerHolder(pView: View): RecyclerView.ViewHolder(pView) {
    private val itemLayout: ConstraintLayout = pView.findViewById(R.id.btnDlPlayer)
    val pointsText: TextControl = pView.findViewById(R.id.txtPlayerPoints)
    val nickText: TextControl = pView.findViewById(R.id.txtPlayerLabel)
    val winsText: TextControl = pView.findViewById(R.id.txtPlayerWins)
}
