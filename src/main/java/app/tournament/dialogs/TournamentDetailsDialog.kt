/*
 * Shows the details of one tournament: its number and name, a state ribbon, a pot label and value,
 * and a ViewPager2 with a tab built by the details adapter for each page. buildLayout sets the
 * buttons from the tournament state and whether the user is registered. onActionClicked reads the
 * same state to choose between unregister, register and enter game. The listener arrives as the
 * request's callback; it is passed to the adapter and also reached through getListener.
 * onDetachedFromWindow releases the pager, the adapter and the callback.
 */
package app.tournament.dialogs

import android.content.Context
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.dialogs.BaseDialog
import app.dialogs.DialogManager
import app.filter.TournamentDetails
import app.filter.TournamentModel
import app.filter.TournamentState
import app.lobby.list.TournamentDetailsAdapter
import app.player.Player
import app.ui.ext.makeGone
import app.ui.ext.makeVisible
import app.ui.ext.setVisibleOrGone
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class TournamentDetailsDialog(context: Context) : BaseDialog(context, true) {

    private var pager2: ViewPager2? = null
    private var pagerAdapter: TournamentDetailsAdapter? = null

    /**
     * Stores the listener as the request callback, which getListener later reads back through
     * dialogParams.
     */
    class TournamentDetailsDialogData(
        val tournament: TournamentModel,
        val tournamentDetails: TournamentDetails,
        val player: Player,
        private val listener: TournamentDetailsDialogListener
    ) : DialogManager.DialogRequest(DialogManager.DialogType.TOURNAMENT_DETAILS_DIALOG) {
        init {
            callback = listener
        }
    }

    /**
     * The register and unregister calls take an onComplete that re-enables the action button and
     * dismisses the dialog. onPlayersRequested is never called here; the listener is handed to the
     * adapter.
     */
    interface TournamentDetailsDialogListener : DialogManager.DialogCallback {
        fun onRegisterRequested(onComplete: () -> Unit)
        fun onPlayersRequested(onComplete: (ArrayList<*>) -> Unit)
        fun onUnregisterRequested(onComplete: () -> Unit)
        fun onTournamentSelected(tournament: TournamentModel)
        fun onEnterGame()
    }

    /**
     * Throws once onDetachedFromWindow has set the callback to null.
     */
    private fun getListener(): TournamentDetailsDialogListener {
        return dialogParams.getCallback() as TournamentDetailsDialogListener
    }

    fun getDialogData(): TournamentDetailsDialogData {
        return params as TournamentDetailsDialogData
    }

    private fun configureTab(
        tab: TabLayout.Tab,
        position: Int
    ) {}

    /**
     * Reports the tournament as selected, then closes the dialog.
     */
    private fun onJoinClicked(
        tournament: TournamentModel,
        event: View
    ) {
        getListener().onTournamentSelected(tournament)
        dismiss()
    }

    override fun buildLayout() {
        val struct = AppHelper.findDictionaryEntry("tournament_details_dialog")
        setContentView(ResourceIdsSecondary.tournament_details_dialog)
        val textTitle = findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_title)
        val textTournamentName = findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_idName)
        val imageStateRibbon = findViewById<ImageControl>(IdRes.imageControl_tournamentDetailsDialog_ribbon)
        val buttonControlJoin = findViewById<ImageControl>(IdRes.imageControl_tournamentDetailsDialog_cancel)
        val textState = findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_state)
        val textBuyInTitle = findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_pot)
        val textBuyinValue = findViewById<TextControl>(IdRes.textControl_tournamentDetailsDialog_potValue)
        val tabLayout = findViewById<TabLayout>(IdRes.tabLayout_tournamentDetailsDialog)
        pager2 = findViewById<ViewPager2>(IdRes.viewPager_tournamentDetailsDialog)
        val buttonControlConfirmAction = findViewById<ButtonControl>(IdRes.buttonControl_tournamentDetailsDialog_confirm)
        val buttonControlCancelAction = findViewById<ButtonControl>(IdRes.buttonControl_tournamentDetailsDialog_cancel)
        val tournament = getDialogData().tournament
        val tournamentDetails = getDialogData().tournamentDetails
        val playerTitle = struct.getText(0)
        val roomTitle = struct.getText(1)
        // The adapter gets the same listener, plus the two tab titles taken from dictionary texts
        // 0 and 1.
        pagerAdapter = TournamentDetailsAdapter(
            playerTitle, roomTitle, tournament,
            tournamentDetails, getListener()
        )
        // The adapter is set before the mediator attaches, because attaching builds one tab for
        // each adapter item.
        pager2?.apply {
            adapter = pagerAdapter
            TabLayoutMediator(
                tabLayout, pager2!!
            ) { tab, position -> configureTab(tab, position) }.attach()
        }
        // Custom views are applied after the mediator has created the tabs.
        for (index in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(index)
            tab?.customView = pagerAdapter?.createTabView(context, index)
        }
        textTitle.text = struct.title
        // Dictionary text 2 is a format string filled with the formatted number first and the
        // tournament name second.
        val textNumberAndName = String.format(
            struct.getText(2),
            tournamentDetails.formattedNumber,
            tournament.name
        )
        textTournamentName.text = textNumberAndName
        imageStateRibbon.setImage(tournament.state.imagePath)
        textState.text = tournament.state.localizedName
        // After registration the label uses text 17; before it, text 3.
        if(tournament.state.isAfterRegistration) {
            textBuyInTitle.text = struct.getText(17)
        } else {
            textBuyInTitle.text = struct.getText(3)
        }
        // The pot value is formatted with the tournament's own currency.
        val bankroll = tournament.currency.format(tournamentDetails.potValue)
        textBuyinValue.text = bankroll
        when(tournament.state) {
            TournamentState.REGISTER -> {
                val tournamentName = tournament.name.trim()
                val playerName = getDialogData().player.nick.trim()
                // Names are compared after trimming, so " Ann " and "Ann" match. Only on a match
                // is the join image shown.
                if (tournamentName == playerName) {
                    makeVisible(buttonControlJoin)
                }
                // A registered user sees the unregister icon and text 15. The action button is
                // hidden when the tournament name equals the player's nick.
                when (tournament.isRegistered) {
                    true -> {
                        buttonControlConfirmAction.setButtonIcon(
                            ButtonControl.IconType.UNREGISTER
                        )
                        buttonControlCancelAction.setDisable(false)
                        buttonControlConfirmAction.text =
                            struct.getText(15)
                        setVisibleOrGone(buttonControlConfirmAction, tournamentName != playerName)
                    }
                    else -> {
                        // An unregistered user sees the register icon and text 14, and the confirm
                        // button is disabled when the tournament is full.
                        buttonControlConfirmAction.setButtonIcon(
                            ButtonControl.IconType.REGISTER
                        )
                        buttonControlConfirmAction.text =
                            struct.getText(14)
                        if (tournament.getIsFull()) {
                            buttonControlConfirmAction.setDisable(true)
                        } else {
                            buttonControlCancelAction.setDisable(false)
                        }
                    }
                }
            }
            // For a tournament that is starting or running, the join image is hidden and the
            // action button, labelled with text 16, enters the game.
            TournamentState.STARTING, TournamentState.RUN -> {
                makeGone(buttonControlJoin)
                buttonControlConfirmAction.setButtonIcon(ButtonControl.IconType.THICK)
                buttonControlConfirmAction.text = struct.getText(16)
                buttonControlCancelAction.setDisable(false)
            }
            // For a cancelled or ended tournament, only the close button remains.
            TournamentState.CANCEL, TournamentState.END -> {
                makeGone(buttonControlJoin)
                makeVisible(buttonControlCancelAction)
                makeGone(buttonControlConfirmAction)
            }
            else -> {
            }
        }
        buttonControlJoin.setOnClickListener { onJoinClicked(tournament, it) }
        buttonControlConfirmAction.setOnClickListener { onActionClicked(
            tournament, buttonControlConfirmAction, it
        ) }
        buttonControlCancelAction.apply {
            text = struct.button1
            setOnClickListener { onCloseClicked(it) }
        }
    }

    /**
     * The state and registration flag are read again at click time from the same model object.
     */
    private fun onActionClicked(
        tournament: TournamentModel,
        buttonControlConfirm: ButtonControl,
        event: View
    ) {
        when (tournament.state) {
            TournamentState.REGISTER -> {
                // The button is disabled before the request, so further taps do nothing until
                // onComplete re-enables it and dismisses the dialog.
                buttonControlConfirm.setDisable(true)
                when (tournament.isRegistered) {
                    true -> {
                        getListener().onUnregisterRequested {
                            buttonControlConfirm.setDisable(false)
                            dismiss()
                        }
                    }
                    else -> {
                        getListener().onRegisterRequested {
                            buttonControlConfirm.setDisable(false)
                            dismiss()
                        }
                    }
                }
            }
            // Enters the game right away and dismisses the dialog without waiting for a completion
            // callback.
            TournamentState.STARTING, TournamentState.RUN -> {
                getListener().onEnterGame()
                dismiss()
            }
            else -> {
            }
        }
    }

    private fun onCloseClicked(event: View) {
        dismiss()
    }

    /**
     * The adapter is removed from the pager before detach is called on it. The callback is then
     * cleared, so getListener fails after this point.
     */
    override fun onDetachedFromWindow() {
        pager2?.adapter = null
        pager2 = null
        pagerAdapter?.detach()
        pagerAdapter = null
        dialogParams.callback = null
        super.onDetachedFromWindow()
    }
}
