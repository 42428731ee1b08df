/*
 * Supplies the two pages of a tournament details view to a RecyclerView, and createTabView builds
 * the matching tab header for each page. Position and view type are the same number: 0 creates a
 * DetailsHolder that fills labelled rows from a dictionary entry and the tournament model, and 1
 * creates a RewardsHolder for payout ranges and players. The adapter remembers the last holder it
 * created of each kind. After binding the rewards page it asks the listener for players and
 * forwards them through a callback, and detach drops the listener so later binds request nothing.
 */
package app.lobby.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.countries.EnumRegistry
import app.core.DrawableRes
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.filter.TournamentDetails
import app.filter.TournamentModel
import app.filter.WinInfo
import app.player.ValueFormat
import app.tournament.dialogs.TournamentDetailsDialog
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.tournament.TournamentGamersAndRewards
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

/**
 * Holds its constructor data for its whole lifetime, and the same tournament and details objects
 * are handed to every holder it creates.
 */
class TournamentDetailsAdapter(
        private val firstTabTitle : String,
        private val secondTabTitle : String,
        private val tournament : TournamentModel,
        private val tournamentDetails : TournamentDetails,
        private var listener : TournamentDetailsDialog.TournamentDetailsDialogListener?
) : RecyclerView.Adapter<TournamentDetailsAdapter.BaseHolder>() {

    /**
     * Last RewardsHolder built by onCreateViewHolder; the players callback writes into this field,
     * not into the holder passed to onBindViewHolder.
     */
    private var rewardsHolder : RewardsHolder? = null

    private var tabHolder : DetailsHolder? = null
    /**
     * Must match the cases in getItemViewType and onCreateViewHolder: raising it without adding a
     * case makes position 2 throw IllegalArgumentException.
     */
    private val tabCount = 2

    /**
     * Position 0 gets the first title and first tab drawable; every other position, including
     * out-of-range ones, gets the second pair.
     */
    fun createTabView(context: Context, position: Int): View {
        val view = LayoutInflater.from(context).inflate(ResourceIdsSecondary.tournament_details_adapter_tab,null)
        // Inflating with a null parent leaves the view without layout params, so they are set here
        // to fill the tab in both directions.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        val titleView = view.findViewById<TextControl>(IdRes.textControl_tournamentDetailsTab)
        val backgroundView = view.findViewById<View>(IdRes.view_tournamentDetailsTab)
        if (position == 0) {
            titleView.setText(firstTabTitle)
            backgroundView.background = ResourcesCompat.getDrawable(context.resources, DrawableRes.tournament_details_tab_first, null)
        } else {
            titleView.setText(secondTabTitle)
            backgroundView.background = ResourcesCompat.getDrawable(context.resources, DrawableRes.tournament_details_tab_second, null)
        }
        return view
    }

    override fun getItemCount(): Int {
        return tabCount
    }

    // Position 0 shows the tournament details, position 1 the gamers and rewards.
    override fun getItemViewType(position: Int): Int {
        return when(position){
            0 -> 0
            1 -> 1
            else -> throw IllegalArgumentException("Invalid type of data")
        }
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        // bind runs before the player request because it initializes gamersAndRewardsView; a
        // listener that answers at once would otherwise reach setPlayers with that lateinit field
        // still unset and throw.
        holder.bind()

        when(holder){
            is RewardsHolder -> {
                // After detach the listener is null and no request is made, so the rewards page
                // keeps only what bind set.
                listener?.onPlayersRequested {
                    players -> rewardsHolder?.setPlayers(players)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        // Each call overwrites the stored holder of that kind, so when more than one holder of a
        // kind exists the fields point at the newest.
        return when(viewType){
            0 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(ResourceIdsSecondary.tournament_details_adapter_details, parent, false)

                val detailsHolder = DetailsHolder(itemView, tournament)
                tabHolder = detailsHolder

                return detailsHolder
            }
            1 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(ResourceIdsSecondary.tournament_details_adapter_rewards, parent, false)

                val rewardsHolder = RewardsHolder(itemView, tournament, tournamentDetails)
                this.rewardsHolder = rewardsHolder

                return rewardsHolder
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * Drops the listener so the adapter no longer holds it and later binds request no players; a
     * callback already passed out can still deliver to rewardsHolder.
     */
    fun detach() {
        listener = null
    }

    /**
     * bind takes no arguments because each holder receives its data in its constructor.
     */
    abstract class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind()
    }

    class DetailsHolder(itemView: View, private val tournament : TournamentModel) : BaseHolder(itemView) {

        /**
         * Fields instead of locals because bindMinVipStatus reads them; bind assigns them before
         * calling it.
         */
        private lateinit var textControlMinVipStatusValue : TextControl
        private lateinit var imageControlMinVipStatusIcon : ImageControl

        /**
         * Clones the current constraints of the parent ConstraintLayout, rewires only the END of
         * the value text and applies the set back. Levels above VERT show their title and icon,
         * with the text ending 6dp before the icon; any other level shows a dash and the text ends
         * at the values end anchor.
         */
        private fun bindMinVipStatus() {
            // The cast throws ClassCastException if the value text ever sits in another layout
            // type.
            val constraintLayout = textControlMinVipStatusValue.parent as ConstraintLayout
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)

            if (tournament.minVipStatus.isAbove(EnumRegistry.VipLevel.VERT)) {
                textControlMinVipStatusValue.setText(tournament.minVipStatus.getTitle())
                imageControlMinVipStatusIcon.setImage(tournament.vipIconPath)
                constraintSet.connect(IdRes.textControl_tournamentDetailsDialog_minVipStatusValue, ConstraintSet.END, IdRes.imageControl_tournamentDetailsDialog_minVipStatusIcon, ConstraintSet.START, AppHelper.dpToPxInt(6))
            } else {
                textControlMinVipStatusValue.setText("-")
                constraintSet.connect(IdRes.textControl_tournamentDetailsDialog_minVipStatusValue, ConstraintSet.END, IdRes.tournamentDetailsDialog_valuesEnd, ConstraintSet.END, 0)
            }

            constraintSet.applyTo(constraintLayout)
        }

        override fun bind() {
            // Label texts come from this entry by index, 4 through 12, in the order of the rows
            // below.
            val dictionary = AppHelper.findDictionaryEntry("tournament_details_dialog")

            val dateLabel = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_date)
            val dateValue = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_dateValue)
            val entryValueLabel = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_entryFee)
            val entryValueValue = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_entryFeeValue)
            val extraPotLabel = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_extraPot)
            val extraPotValue = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_extraPotValue)
            val participantsLabel = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_gamers)
            val participantsValue = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_gamersValue)
            val gameLabel = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_game)
            val gameValue = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_gameName)
            val gameIcon = itemView.findViewById<ImageControl>(IdRes.textControl_tournamentDetailsDialog_gameIcon)
            val roomTypeLabel = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_status)
            val roomTypeValue = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_statusValue)
            val roomTypeIcon = itemView.findViewById<ImageControl>(IdRes.imageControl_tournamentDetailsDialog_statusIcon)
            val durationLabel = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_duration)
            val durationValue = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_durationValue)
            val durationIcon = itemView.findViewById<ImageControl>(IdRes.imageControl_tournamentDetailsDialog_durationIcon)
            val minVipStatusLabel = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_minVipStatus)
            textControlMinVipStatusValue = itemView.findViewById(IdRes.textControl_tournamentDetailsDialog_minVipStatusValue)
            imageControlMinVipStatusIcon = itemView.findViewById(IdRes.imageControl_tournamentDetailsDialog_minVipStatusIcon)
            val playerStatusLabel = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_position)
            val playerStatusValue = itemView.findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_positionValue)
            val playerPositionIcon = itemView.findViewById<ImageControl>(IdRes.imageControl_tournamentDetailsDialog_positionIcon)

            dateLabel.setText(dictionary.getText(4))
            dateValue.setText(ValueFormat.formatDateWithRomanMonths(tournament.startingTime, "dd MMMM HH:mm"))
            entryValueLabel.setText(dictionary.getText(5))
            entryValueValue.setText(tournament.entryFeeText)
            extraPotLabel.setText(dictionary.getText(6))
            extraPotValue.setText(tournament.extraPotText)

            participantsLabel.setText(dictionary.getText(7))
            participantsValue.setText(tournament.registeredPlayersText)
            // The full colour applies only while registration is open, the user is not registered
            // and the tournament is full; the else branch resets the colour, which a recycled view
            // would otherwise keep from an earlier bind.
            if (tournament.state.isRegistration() && !tournament.isRegistered && tournament.getIsFull()) {
                participantsValue.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.tournament_gamers_full))
            } else {
                participantsValue.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.tournament_gamers_default))
            }

            gameLabel.setText(dictionary.getText(8))
            gameValue.setText(AppHelper.getGameName(tournament.gid))
            gameIcon.setImage(GameResourceManager.getInstance().getGameLogoDrawable(tournament.gid))

            roomTypeLabel.setText(dictionary.getText(9))
            roomTypeValue.setText(tournament.roomTypeLabel)
            roomTypeIcon.setImage(tournament.statusIconPath)

            durationLabel.setText(dictionary.getText(10))
            durationValue.setText(tournament.formattedDuration)
            durationIcon.setImage(tournament.duration.iconPath)

            minVipStatusLabel.setText(dictionary.getText(11))
            bindMinVipStatus()

            playerStatusLabel.setText(dictionary.getText(12))
            playerStatusValue.setText(tournament.positionText)

            // Same constraint rewiring as bindMinVipStatus, here for the position value and its
            // icon.
            val constraintLayout = playerStatusValue.parent as ConstraintLayout
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)

            // Before the after-registration state there is no position icon, so it is hidden and
            // the text ends at the values end anchor; afterwards the icon is shown and the text
            // ends 6dp before it.
            if (!tournament.state.isAfterRegistration) {
                makeGone(playerPositionIcon)
                constraintSet.connect(IdRes.textControl_tournamentDetailsDialog_positionValue, ConstraintSet.END, IdRes.tournamentDetailsDialog_valuesEnd, ConstraintSet.END, 0)
            } else {
                playerPositionIcon.setImage(tournament.iconPath)
                makeVisible(playerPositionIcon)

                constraintSet.connect(IdRes.textControl_tournamentDetailsDialog_positionValue, ConstraintSet.END, IdRes.imageControl_tournamentDetailsDialog_positionIcon, ConstraintSet.START, AppHelper.dpToPxInt(6))
            }

            constraintSet.applyTo(constraintLayout)
        }
    }

    /**
     * bind sends the tournament state, payable count and payable ranges with the tournament
     * currency to one TournamentGamersAndRewards view; the players list arrives later through
     * setPlayers.
     */
    class RewardsHolder(itemView: View, private val tournament : TournamentModel, private val tournamentDetails : TournamentDetails) : BaseHolder(itemView){

        private lateinit var gamersAndRewardsView : TournamentGamersAndRewards

        override fun bind() {
            // The view is looked up here, so calling setPlayers before the first bind would throw
            // UninitializedPropertyAccessException.
            gamersAndRewardsView = itemView.findViewById(IdRes.gamersAndRewardsView)
            gamersAndRewardsView.setTournamentState(tournament.state)
            gamersAndRewardsView.setPayableCount(tournamentDetails.payableCount)
            gamersAndRewardsView.setPayableRanges(tournament.currency,tournamentDetails.arrayPayableRange)
        }

        /**
         * The list comes from the listener callback untyped; the cast passes it on as WinInfo
         * entries without checking its elements, since generic types are erased at run time.
         */
        fun setPlayers(pPlayers : ArrayList<*>){
            @Suppress("UNCHECKED_CAST")
            gamersAndRewardsView.setPlayers(pPlayers as ArrayList<WinInfo>)
        }
    }
}
