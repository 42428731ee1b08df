/*
 * A two-tab panel that shows either the registered players or the payout ranges, and which parts
 * are visible depends on the tournament state. The setters for payable ranges, players and payable
 * count only pass data on to the child tables and text labels. setTournamentState and the two icon
 * click handlers each change one piece of shared state, state or gamersSelected, and then call
 * updateVisibility. That method reads both fields, so the tab toggle only has a visible effect in
 * REGISTER, STARTING and RUN. Visibility is first applied on the first state change or click, not
 * during init.
 */
package com.garvirio.gamecommon.baseGame.controls.tournament

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import app.ui.ext.makeGone
import app.ui.ext.makeInvisible
import app.ui.ext.makeVisible
import app.filter.PayableRange
import app.filter.TournamentState
import app.filter.WinInfo
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry
import app.util.AppHelper
import app.util.ColorPalette

class TournamentGamersAndRewards @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle) {

    private val payableRangesTable: TournamentPayableRangesTable
    private val playersListTable: TournamentPlayersListTable

    private val gamersIcon: ImageControl
    private val rewardsIcon: ImageControl

    private val gamersText: TextControl
    private val rewardsText: TextControl
    private val rewardedGamersText: TextControl

    /**
     * Starts as true, so the players tab is selected the first time an active state is shown. Its
     * value is kept across state changes.
     */
    private var gamersSelected = true
    /**
     * Stays NONE until setTournamentState is called. With NONE, updateVisibility falls to its else
     * branch and hides every child.
     */
    private var state = TournamentState.NONE

    init {
        val rootView = LayoutInflater.from(context)
            .inflate(ResourceIdsSecondary.tournament_gamers_and_rewards, this, true)
        payableRangesTable = rootView.findViewById(IdRes.payableRanges_tournamentDetailsDialog)
        playersListTable = rootView.findViewById(IdRes.registeredPlayers_tournamentDetailsDialog)
        gamersIcon = rootView.findViewById(IdRes.imageControl_tournamentDetailsDialog_gamers)
        rewardsIcon = rootView.findViewById(IdRes.imageControl_tournamentDetailsDialog_rewards)
        gamersText = rootView.findViewById(IdRes.textControl_tournamentDetailsDialog_gamers)
        rewardsText = rootView.findViewById(IdRes.textControl_tournamentDetailsDialog_rewards)
        rewardedGamersText = rootView.findViewById(IdRes.textControl_tournamentDetailsDialog_rewardedGamers)
        // Shows a zero count until setPlayers supplies the real number.
        gamersText.text = AppHelper.formatString("players_chat", "0")
        gamersIcon.setOnClickListener { onGamersClicked() }
        rewardsIcon.setOnClickListener { onRewardsClicked() }
    }

    /**
     * The click only records the choice. Whether anything changes on screen depends on state
     * inside updateVisibility.
     */
    private fun onGamersClicked() {
        gamersSelected = true
        updateVisibility()
    }

    private fun onRewardsClicked() {
        gamersSelected = false
        updateVisibility()
    }

    /**
     * Picks one of three fixed visibility sets from state. Within the active states,
     * gamersSelected then chooses which table and label are shown.
     */
    private fun updateVisibility() {
        when (state) {
            // Once the tournament has ended, the tabs disappear and the players list is shown
            // together with the rewarded-gamers label, whatever gamersSelected holds.
            TournamentState.END -> {
                gamersIcon.makeInvisible()
                rewardsIcon.makeInvisible()
                gamersText.makeInvisible()
                rewardsText.makeInvisible()
                payableRangesTable.makeInvisible()
                rewardedGamersText.makeVisible()
                playersListTable.makeVisible()
            }
            TournamentState.REGISTER,
            TournamentState.STARTING,
            TournamentState.RUN -> {
                gamersIcon.makeVisible()
                rewardsIcon.makeVisible()
                rewardedGamersText.makeInvisible()
                // The selected icon gets selectedTint and the other gets unselectedTint, both with
                // MULTIPLY. The hidden table is set to gone so it frees its space for the shown
                // table, while the hidden label only turns invisible and keeps its space.
                if (gamersSelected) {
                    gamersIcon.setColorFilter(
                        ColorPalette.resolveColor(ResourceIdsPrimary.selectedTint),
                        PorterDuff.Mode.MULTIPLY
                    )
                    rewardsIcon.setColorFilter(
                        ColorPalette.resolveColor(ResourceIdsPrimary.unselectedTint),
                        PorterDuff.Mode.MULTIPLY
                    )

                    gamersText.makeVisible()
                    rewardsText.makeInvisible()
                    payableRangesTable.makeGone()
                    playersListTable.makeVisible()

                } else {
                    rewardsIcon.setColorFilter(
                        ColorPalette.resolveColor(ResourceIdsPrimary.selectedTint),
                        PorterDuff.Mode.MULTIPLY
                    )
                    gamersIcon.setColorFilter(
                        ColorPalette.resolveColor(ResourceIdsPrimary.unselectedTint),
                        PorterDuff.Mode.MULTIPLY
                    )

                    rewardsText.makeVisible()
                    gamersText.makeInvisible()
                    playersListTable.makeGone()
                    payableRangesTable.makeVisible()
                }
            }
            else -> {
                gamersIcon.makeInvisible()
                rewardsIcon.makeInvisible()
                gamersText.makeInvisible()
                rewardsText.makeInvisible()
                payableRangesTable.makeInvisible()
                rewardedGamersText.makeInvisible()
                playersListTable.makeInvisible()
            }
        }
    }

    /**
     * The list is handed over as is. TournamentPayableRangesTable.setRanges pads it in place up to
     * nine entries, so the caller's list can grow.
     */
    fun setPayableRanges(currency: EnumRegistry.Currency, ranges: ArrayList<PayableRange>) {
        payableRangesTable.setRanges(currency, ranges)
    }

    fun setPlayers(pPlayers: ArrayList<WinInfo>) {
        // The count is read before playersListTable pads the same list in place. For example, 4
        // players give a label of 4, and the list then grows to 9 entries.
        gamersText.text = AppHelper.formatString("players_chat", pPlayers.size)
        playersListTable.setRegisteredPlayers(pPlayers)
    }

    fun setPayableCount(count: Int) {
        // The same count feeds two labels: the rewards tab text, as the rewards string followed by
        // the count in parentheses, and the rewarded-gamers text shown in END.
        rewardsText.text = String.format("%s (%s)", AppHelper.getString("rewards"), count)
        rewardedGamersText.text = AppHelper.formatString("rewarded_gamers", count)
    }

    /**
     * Must be called at least once for anything to be shown, since no state other than NONE is set
     * anywhere else.
     */
    fun setTournamentState(pState: TournamentState) {
        state = pState
        updateVisibility()
    }
}
