/*
 * Binds tournament entries to list rows and reports list changes and countdown ends to an optional
 * listener. replaceItems swaps in the new entries and then calls onListChanged. getView reuses or
 * inflates a row and fills every field from one tournament. A tournament past registration shows
 * its state and the user's position; otherwise the row shows a running countdown and a status
 * icon, and the countdown's end calls onTimerEnd. clearAll drops the listener, after which neither
 * callback reaches anyone.
 */
package app.lobby.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.DimenRes
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry
import app.filter.TournamentModel
import app.player.ValueFormat
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.util.EventMessage
import app.util.ColorPalette.resolveColor
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.TimeCounterTournamentStart
import com.garvirio.gamecommon.baseGame.list.LobbyListAdapter
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class TournamentListAdapter(context: Context, private var listener: TournamentListListener?) :
    LobbyListAdapter<TournamentModel>(context) {

    public override fun clearAll() {
        super.clearAll()
        // Countdowns already started read the listener property when they finish, so after this
        // they notify nothing.
        listener = null
    }

    public override fun replaceItems(rooms: ArrayList<TournamentModel>) {
        super.replaceItems(rooms)
        // The adapter's own items are cleared and refilled after the base call, and only then is
        // the listener told, so it sees the new entries.
        clear()
        addAll(rooms)
        listener?.onListChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val tournament: TournamentModel? = getItem(position)
        // A recycled row arrives with the previous tournament's values and visibility, which is
        // why each branch below sets visibility both ways.
        var row = convertView
        if (row == null) {
            val inflater = LayoutInflater.from(context)
            // The row is inflated without a parent, so the list supplies no layout parameters for
            // the root.
            row = inflater.inflate(ResourceIdsSecondary.item_tournament, null)
        }
        if (tournament != null && row != null) {
            val counter: TimeCounterTournamentStart =
                row.findViewById(IdRes.timeCounterControl_tournament_start)
            val stateImg: ImageControl = row.findViewById(IdRes.imageControl_tournamentItem_state)
            val txState: TextControl = row.findViewById(IdRes.textControl_tournamentItem_state)
            val startSign: TextControl = row.findViewById(IdRes.textControl_tournamentItem_startDate)
            val gameTile: ImageControl = row.findViewById(IdRes.imageControl_tournamentItem_game)
            val registeredText: TextControl = row.findViewById(IdRes.textControl_tournamentItem_gamersCount)
            val entryFeeText: TextControl = row.findViewById(IdRes.textControl_tournamentItem_entryFee)
            val prizeText: TextControl = row.findViewById(IdRes.textControl_tournamentItem_extraPot)
            val txStatus: ImageControl = row.findViewById(IdRes.imageControl_tournamentItem_status)
            val name: TextControl = row.findViewById(IdRes.textControl_tournamentItem_name)
            val duration: ImageControl = row.findViewById(IdRes.imageControl_tournamentItem_duration)
            val vip: ImageControl = row.findViewById(IdRes.imageControl_tournamentItem_minVipStatus)
            val novip: TextControl = row.findViewById(IdRes.textControl_tournamentItem_minVipStatus_none)
            val statusIcon: ImageControl = row.findViewById(IdRes.imageControl_tournamentItem_isRegistered)

            val position: TextControl = row.findViewById(IdRes.textControl_tournamentItem_userPosition)

            // Font and text sizes are applied on every bind, whether the row is new or recycled.
            counter.setCounterFontPath("fonts/Roboto-Bold.ttf")
            counter.setSeparatorTextSize(counter.resources.getDimension(DimenRes.tournament_counter_separator_text_size))
            counter.setCounterTextSize(counter.resources.getDimension(DimenRes.tournament_counter_text_size))

            // A started tournament shows its state; otherwise a countdown to the start is shown
            if (tournament.state.isAfterRegistration) {
                // A state with no icon path leaves whatever image the recycled row already had.
                tournament.state.iconPath?.let { stateImg.setImage(it) }
                txState.setTextColor(resolveColor(ResourceIdsPrimary.tournament_state_text_color))
                txState.text = tournament.state.localizedName
                makeVisible(txState)
                makeVisible(stateImg)
                makeInvisible(counter)
            } else {
                makeInvisible(txState)
                makeInvisible(stateImg)
                makeVisible(counter)
                // The countdown is started again each time a not yet started tournament is bound.
                // Its end handler reads the listener at that moment.
                counter.startCountdown(EventMessage(), tournament.startingTime * 1000) {
                    listener?.onTimerEnd()
                }
                counter.startTimer()
            }

            startSign.text = ValueFormat.formatRomanDate(tournament.startingTime)
            gameTile.setImage(GameResourceManager.getInstance().getGameTilePath(tournament.gid))
            registeredText.text = tournament.registeredPlayersText

            entryFeeText.text = tournament.entryFeeFormatted
            prizeText.text = tournament.extraPotFormatted
            txStatus.setImage(tournament.statusIconPath)
            name.text = tournament.name
            duration.setImage(tournament.durationText)
            // Only a minimum level above VERT shows the VIP icon. VERT or lower shows the none
            // text instead.
            if (tournament.minVipStatus.isAbove(EnumRegistry.VipLevel.VERT)) {
                vip.setImage(tournament.vipIconPath)
                makeVisible(vip)
                makeInvisible(novip)
            } else {
                makeInvisible(vip)
                makeVisible(novip)
            }

            // The same registration test as above chooses between the user's position and the
            // registration status icon.
            if (tournament.state.isAfterRegistration) {
                position.text = ValueFormat.formatIntZeroAsDash(tournament.userPosition)
                makeVisible(position)
                makeInvisible(statusIcon)
            } else {
                statusIcon.setImage(tournament.iconPath)
                makeInvisible(position)
                makeVisible(statusIcon)
            }
        }
        return row!!
    }

    /**
     * Callbacks from this adapter. onListChanged follows each replaceItems, and onTimerEnd follows
     * the end of a row's countdown.
     */
    interface TournamentListListener {
        fun onListChanged()
        fun onTimerEnd()
    }

}
