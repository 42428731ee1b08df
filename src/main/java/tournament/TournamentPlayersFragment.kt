/*
 * Shows a tournament's players in a chat tab, filtered by a nickname search and sorted before they
 * reach a list adapter. updateVisibility collects the matching players and posts a named task
 * through DelayedRunner. That task sorts them with a chain of comparators, then posts again to
 * replace the adapter contents and refresh the count. The adapter is built in onViewCreated,
 * released in onDestroy and told about orientation changes, and its rows pass clicks, long clicks
 * and touches to the fragment as a ChatListener. An "i" status button toggles a payout ranges
 * popup, which onBackPressed dismisses first.
 */
package tournament

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import app.animation2.BlinkAnimator
import app.core.DimenRes
import app.core.GameManager2
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.filter.TournamentPlayer
import app.fragments.ChatListener
import app.game.PayoutInfo
import app.game.TournamentGameModel
import app.player.DelayedRunner
import app.player.ValueFormat
import app.ui.ext.setVisibleOrGone
import app.util.AppHelper
import app.util.ColorPalette
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.TournamentPayableRangesPopup
import com.garvirio.gamecommon.baseGame.controls.chat.ChatExtendedPlayerNick
import com.garvirio.gamecommon.baseGame.fragment.BasePlayersListFragment
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager
import java.util.LinkedList
import java.util.Locale

class TournamentPlayersFragment: BasePlayersListFragment() {

    /**
     * Built anew in every onViewCreated and released before it is replaced, so one adapter at a
     * time holds the BlinkAnimator and listener; it is null before the view exists and after
     * onDestroy, hence every use goes through ?.
     */
    private var adapter: PlayerListAdapter? = null

    /**
     * Returns at once without a tournament model, and otherwise acts only when searching or when
     * isClickAllowed is true; a null or empty filter becomes "", which filterPlayers treats as
     * matching everyone.
     */
    override fun updateVisibility(isSearching: Boolean) {
        gameModel ?: return

        if (isSearching || isClickAllowed) {
            lastActionTime = System.currentTimeMillis()
            val filterText = if (filter.text != null && filter.text.isNotEmpty()) {
                filter.text.toString().lowercase(Locale.ROOT)
            } else {
                ""
            }

            // Copied into a LinkedList that the posted task sorts in place and later hands to the
            // adapter.
            val players = LinkedList(filterPlayers(filterText))

            // Sorting is not run here; the sorted list reaches the adapter only through the second
            // post made in sortInBackground.
            DelayedRunner.postNamed("chat_sort_players_list") {
                sortInBackground(players)
            }
        }
    }

    /**
     * Any model that is not a TournamentGameModel gives null, so every tournament-specific call in
     * this class does nothing for other game types.
     */
    override fun getGameModel(): TournamentGameModel? {
        return if (super.getGameModel() is TournamentGameModel) {
            super.getGameModel() as TournamentGameModel
        } else {
            null
        }
    }

    private var infoPopup: TournamentPayableRangesPopup? = null

    /**
     * A visible popup takes the back press and is dismissed; otherwise the base class decides.
     */
    override fun onBackPressed(): Boolean {
        if (infoPopup?.isShowing == true) {
            infoPopup?.dismiss()
            return true
        }
        // while a hidden popup exists the base handler alone decides, as without a popup
        if (infoPopup != null) {
            return super.onBackPressed()
        }
        // Reached only when no popup exists, so the base handler runs once per back press and its
        // result is returned.
        return super.onBackPressed()
    }

    /**
     * The base resume work runs only while the activity is active and the players tab reports
     * itself visible.
     */
    override fun onResumeIfReady() {
        if (canRefreshList()) {
            super.onResumeIfReady()
        }
    }

    override fun onSocketEvent(eventType: Int) {
        super.onSocketEvent(eventType)
        // For these two event types the searching flag is true when the adapter is empty but the
        // model still has players, so the list is refilled even when clicks are not allowed.
        if (eventType == 16 || eventType == 630) {
            updateVisibility(isEmptyButHasPlayers())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This changes only which row tag counts as reusable; rows already on screen are not
        // rebound here.
        adapter?.setPortrait(isPortraitMode)
    }

    override fun onDestroy() {
        adapter?.release()
        adapter = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Releases any adapter left from an earlier view, so its animator is cleared and it drops
        // its view and listener before the new adapter is set on playersList.
        adapter?.release()
        adapter = PlayerListAdapter(
            requireContext(),
            requireView(),
            GameManager2.getInstance().accountsManager,
            this
        )

        playersList.adapter = adapter
    }

    override fun bindViews() {
        super.bindViews()
        statusButton.apply {
            text = "i"
            // getDimension returns pixels, so the size is applied as a pixel value already scaled
            // for the screen.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimenRes.statusButtonTextSize))
            setOnClickListener {
                onInfoButtonClick()
            }
        }
    }

    /**
     * True only when adapter and model both exist, the adapter has no rows and the model's player
     * map is not empty; any missing piece gives false.
     */
    private fun isEmptyButHasPlayers(): Boolean {
        return if (adapter != null && gameModel != null) {
            adapter?.isEmpty == true && getGameModel()?.getPlayersById()?.isNotEmpty() == true
        } else {
            false
        }
    }

    /**
     * Keeps each player whose lowercased nickname contains filterText, and an empty filterText
     * keeps all; every map value is cast to TournamentPlayer, so a value of another type throws
     * ClassCastException.
     */
    private fun filterPlayers(filterText: String): ArrayList<TournamentPlayer> {
        return ArrayList<TournamentPlayer>().apply {
            getGameModel()?.getPlayersWithAdmin { GameManager2.getInstance().accountsManager.isAdmin(it) }?.forEach { (_, rPlayer) ->
                rPlayer as TournamentPlayer
                val playerNick = rPlayer.getNickname().lowercase(Locale.getDefault())
                if (filterText.isEmpty() || playerNick.contains(filterText)) {
                    add(rPlayer)
                }
            }
        }
    }

    /**
     * Does nothing without a tournament model; the model goes to the popup as its PayoutInfo.
     */
    private fun onInfoButtonClick() {
        getGameModel()?.let {
            togglePopup(it)
        }
    }

    /**
     * The popup is created lazily once and reused, and each click flips between showing it
     * anchored to statusButton and dismissing it.
     */
    private fun togglePopup(payoutGameModel: PayoutInfo) {
        if (infoPopup == null) {
            infoPopup = TournamentPayableRangesPopup()
        }
        infoPopup?.let {
            if (it.isShowing) {
                it.dismiss()
            } else {
                it.showForTournament(requireGameActivity(), statusButton, payoutGameModel)
            }
        }
    }

    private fun canRefreshList(): Boolean {
        // A null chatTabsListener makes this false.
        return requireGameActivity().isActive && chatTabsListener?.isPlayersTabVisible() == true
    }

    private fun sortPlayers(players: LinkedList<TournamentPlayer>) {
        // players before spectators, then both role keys descending, then nick ascending
        val spectatorLastComparator = SpectatorLastComparator()
        val primaryComparator = PrimarySortComparator(spectatorLastComparator)
        val secondaryComparator = SecondarySortComparator(primaryComparator)
        val fullComparator = NameTieBreakComparator(secondaryComparator)

        // Example: a non-spectator with primary key 7 precedes one with key 3, and with equal keys
        // "amy" precedes "Zed" because nicks compare lowercased; sortWith is stable, so players
        // equal under every comparator keep their filtered order.
        players.sortWith(fullComparator)
    }

    private fun updateAdapter(players: LinkedList<TournamentPlayer>) {
        adapter?.run {
            // Clearing and then adding leaves the adapter holding exactly the sorted list.
            clear()
            addAll(players)
        }
    }

    /**
     * The adapter update is posted as a separate task after sorting finishes, so the adapter is
     * never changed while the list is being sorted.
     */
    private fun sortInBackground(players: LinkedList<TournamentPlayer>) {
        sortPlayers(players)
        DelayedRunner.post {
            applySortedList(players)
        }
    }

    private fun applySortedList(players: LinkedList<TournamentPlayer>) {
        updateAdapter(players)
        // Runs after the adapter already holds the new list.
        updatePlayersCount()
    }

    private class SpectatorLastComparator : Comparator<TournamentPlayer> {
        override fun compare(left: TournamentPlayer, right: TournamentPlayer): Int {
            // Booleans order false before true, and the flags are negated and swapped, so a player
            // (right flag false) against a spectator gives compareValues(false, true), which is
            // negative and puts the player first.
            return compareValues(!right.isSpectator, !left.isSpectator)
        }
    }

    /**
     * The role's primary key function is called only when the delegate ties, and its arguments are
     * swapped so that larger keys come first.
     */
    private class PrimarySortComparator(
        private val delegate: Comparator<TournamentPlayer>
    ) : Comparator<TournamentPlayer> {
        override fun compare(left: TournamentPlayer, right: TournamentPlayer): Int {
            var result = delegate.compare(left, right)
            if (result == 0) {
                result = compareValues(
                    right.getRole().primarySortKey.invoke(right),
                    left.getRole().primarySortKey.invoke(left)
                )
            }
            return result
        }
    }

    /**
     * The same pattern with the secondary key, consulted only when spectator order and the primary
     * key both tie.
     */
    private class SecondarySortComparator(
        private val delegate: Comparator<TournamentPlayer>
    ) : Comparator<TournamentPlayer> {
        override fun compare(left: TournamentPlayer, right: TournamentPlayer): Int {
            var result = delegate.compare(left, right)
            if (result == 0) {
                result = compareValues(
                    right.getRole().secondarySortKey.invoke(right),
                    left.getRole().secondarySortKey.invoke(left)
                )
            }
            return result
        }
    }

    /**
     * The last tie-break sorts ascending by nickname lowercased in the default locale, so case
     * alone never changes the order, and equal lowercased nicks return 0.
     */
    private class NameTieBreakComparator(
        private val delegate: Comparator<TournamentPlayer>
    ) : Comparator<TournamentPlayer> {
        override fun compare(left: TournamentPlayer, right: TournamentPlayer): Int {
            var result = delegate.compare(left, right)
            if (result == 0) {
                result = compareValues(
                    left.getNickname().lowercase(Locale.getDefault()),
                    right.getNickname().lowercase(Locale.getDefault())
                )
            }
            return result
        }
    }

    /**
     * getView inflates its own rows instead of using the resource passed to the base constructor.
     */
    private class PlayerListAdapter(
        context: Context,
        private var view: View?,
        private val accountsManager: PlayerSocialManager,
        private var listener: ChatListener?
    ): ArrayAdapter<TournamentPlayer>(context, -1) {

        /**
         * Started as soon as the adapter is built and cleared in release; rows register their nick
         * controls with it by list position.
         */
        private val highlightHelper = BlinkAnimator(view)

        private val portraitItemTag = "tournament_players_item_portrait"
        private val landscapeItemTag = "tournament_players_item_landscape"

        private var portrait = true

        init {
            highlightHelper.start()
        }

        /**
         * A recycled row is reused only when its tag matches the tag for the current orientation;
         * any other tag forces a fresh inflate.
         */
        private fun isItemTag(tag: String) =
            (portrait && tag == portraitItemTag) ||
                    (!portrait && tag == landscapeItemTag)

        @SuppressLint("SetTextI18n")
        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val rowView = if (convertView != null && isItemTag(convertView.tag.toString())) {
                // The click listener is cleared before rebinding, and the long-click and touch
                // listeners are replaced further down.
                convertView.setOnClickListener(null)
                convertView
            } else {
                // Inflated with a null parent, so the list does not supply layout params for the
                // row root.
                LayoutInflater.from(context).inflate(
                    ResourceIdsSecondary.tournamentPlayersItem,
                    null
                )
            }

            val item: TournamentPlayer? = getItem(position)
            // A null item leaves the row unbound, but the row is still returned.
            if (rowView != null && item != null) {
                val textControlPosition = rowView.findViewById<TextControl>(IdRes.textControlPosition)
                textControlPosition.text = "${item.score}."

                val textControlRemainingGames = rowView.findViewById<TextControl>(IdRes.textControlRemainingGames)
                textControlRemainingGames.text = ValueFormat.formatIntZeroAsDash(item.seat).toString()

                val imageControlSpectator = rowView.findViewById<ImageControl>(IdRes.imageControlSpectator)
                val seatIndexGuideline = rowView.findViewById<Guideline>(IdRes.seatIndexGuideline)

                val chatExtendedPlayerNick = rowView.findViewById<ChatExtendedPlayerNick>(IdRes.chatExtendedPlayerNick)
                chatExtendedPlayerNick.setPositionAtList(position)
                chatExtendedPlayerNick.setNick(item.getNickname())
                val nameColor = ColorPalette.prepareAndGetChatNickColor(
                    accountsManager,
                    item.id,
                    item.vipNick.id,
                    item.getVipLevelValue()
                )
                chatExtendedPlayerNick.setNickColor(nameColor)

                // Only players that are not bankrupt are registered with the blink animator at
                // this position; others are removed from it and their nick text control is shown,
                // so a recycled position does not keep an earlier registration.
                if (item.isNotBankrupt) {
                    highlightHelper.putItem(position, chatExtendedPlayerNick)
                } else {
                    highlightHelper.removeItem(position)
                    chatExtendedPlayerNick.showTextControl()
                }

                val textControlPoints = rowView.findViewById<TextControl>(IdRes.textControlPoints)
                textControlPoints.text = ValueFormat.formatShortDecimalZeroAsDash(item.joinTime)

                val textControlPointsSuffix = rowView.findViewById<TextControl>(IdRes.textControlPointsSuffix)
                textControlPointsSuffix.text = ValueFormat.getMagnitudeSuffix(item.joinTime)

                // Colors are set on every bind, ready or default, because recycled rows keep the
                // colors from their last item.
                if (item.isReady) {
                    textControlPosition.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.playerReadyText))
                    textControlPoints.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.playerReadyText))
                    textControlPointsSuffix.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.playerReadyText))
                } else {
                    textControlPosition.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.playerDefaultText))
                    textControlPoints.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.playerDefaultText))
                    textControlPointsSuffix.setTextColor(ColorPalette.resolveColor(ResourceIdsPrimary.playerDefaultText))
                }

                // A fresh set is cloned from the row each time: spectators attach the nick start
                // to the spectator icon with a 6dp margin, while others attach it to the seat
                // guideline with no margin, so a recycled row loses its old attachment.
                val constraintSet = ConstraintSet()
                val rowLayout = rowView.findViewById<ConstraintLayout>(IdRes.tournamentList_container)

                if (item.isSpectator) {
                    constraintSet.clone(rowLayout)
                    constraintSet.setMargin(chatExtendedPlayerNick.id, ConstraintSet.START, AppHelper.dpToPxInt(6))
                    constraintSet.connect(chatExtendedPlayerNick.id, ConstraintSet.START, imageControlSpectator.id, ConstraintSet.END)
                } else {
                    constraintSet.clone(rowLayout)
                    constraintSet.setMargin(chatExtendedPlayerNick.id, ConstraintSet.START, 0)
                    constraintSet.connect(chatExtendedPlayerNick.id, ConstraintSet.START, seatIndexGuideline.id, ConstraintSet.END)
                }

                constraintSet.applyTo(rowLayout)

                // Spectators show only the icon and the nick, and the position, remaining games
                // and points fields are gone.
                textControlPosition.setVisibleOrGone(!item.isSpectator)
                textControlRemainingGames.setVisibleOrGone(!item.isSpectator)
                textControlPoints.setVisibleOrGone(!item.isSpectator)
                textControlPointsSuffix.setVisibleOrGone(!item.isSpectator)
                imageControlSpectator.setVisibleOrGone(item.isSpectator)

                rowView.setOnLongClickListener { onItemLongClick(item, rowView) }
                rowView.setOnClickListener { onItemClick(item) }
                rowView.setOnTouchListener { view, event -> onItemTouch(view, event) }

                rowView.setBackgroundColor(Color.TRANSPARENT)
            }

            return rowView!!
        }

        fun setPortrait(portrait: Boolean) {
            // Returns early when nothing changed; in neither case are visible rows refreshed.
            if (this.portrait == portrait) return
            this.portrait = portrait
        }

        /**
         * After this, row events find no listener and the animator holds no items.
         */
        fun release() {
            highlightHelper.clear()
            view = null
            listener = null
        }

        private fun onItemLongClick(item: TournamentPlayer, rowView: View): Boolean {
            listener?.onRowClick(item.id, rowView)
            // Returning true consumes the long press, so the same gesture does not also fire
            // onItemClick.
            return true
        }

        private fun onItemClick(item: TournamentPlayer) {
            // The bankrupt state travels with the id, so the listener does not have to look up the
            // player.
            listener?.onToggle(item.id, item.isNotBankrupt)
        }

        private fun onItemTouch(container: View?, event: MotionEvent): Boolean {
            listener?.onTouch(container, event)
            // Returns false so that the row's own click and long-click handling still receive the
            // touch.
            return false
        }
    }
}
