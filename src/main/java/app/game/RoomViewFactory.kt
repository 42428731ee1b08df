/*
 * Picks the UI parts and game model for a room by its table mode, NORMAL or TOURNAMENT. The
 * builders for the player list and the top view holder throw IllegalArgumentException for a null
 * TicketInfo or any other mode. The other builders fall back to a default instead: no control view
 * holder, a plain GameMode, or a plain GameModelWrapper. The top view holders bind views by id
 * from a root that is already inflated, while the tournament overlay inflates its own layout into
 * the root. createGameRoomController builds a tournament controller only when the parts it is
 * given have the tournament types.
 */
package app.game

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.countries.EnumRegistry
import app.core.IdRes
import app.core.ResourceIdsSecondary
import app.playeroptions.GameContentListener
import app.room.DefaultRoomFactory
import app.room.RoomFactory
import app.slots.ui.TournamentGameController
import app.tournament.GameControlsView
import app.tournament.GameTopViewHolder
import app.tournament.PotSummaryPanel
import app.tournament.TournamentInfoPanel
import app.tournament.TournamentPanel
import app.tournament.ViewHolder
import app.util.GameMode
import app.util.RestrictedGameStateResolver
import com.garvirio.gamecommon.baseGame.controls.AmountTextView
import com.garvirio.gamecommon.baseGame.controls.AvatarControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.JackpotControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.tournament.TournamentInfoControl
import com.garvirio.gamecommon.baseGame.fragment.ChatPlayerListFragment
import com.garvirio.gamecommon.baseGame.fragment.BasePlayersListFragment
import com.garvirio.gamecommon.baseGame.managers.BaseGameController
import tournament.TournamentPlayersFragment

/**
 * Builds view holders, controllers, player lists and game models for a TicketInfo based on its
 * room mode (normal vs tournament).
 */
abstract class RoomViewFactory {
    companion object {
        /** The factory as Java callers reach it. */
        @JvmField
        val INSTANCE = this

        /**
         * Binds eleven views by id from parentView; a missing id or a view of another type makes
         * the matching non-null cast throw.
         */
        private fun createNormalTopViewHolder(parentView: View): GameTopViewHolder {
            return GameTopViewHolder(
                parentView.findViewById(IdRes.Y4) as ConstraintLayout,
                parentView.findViewById(IdRes.i9) as ImageControl,
                parentView.findViewById(IdRes.X4) as TextControl,
                parentView.findViewById(IdRes.ug) as TextControl,
                parentView.findViewById(IdRes.T4) as TextControl,
                parentView.findViewById(IdRes.A) as AvatarControl,
                parentView.findViewById(IdRes.h8) as Group,
                parentView.findViewById(IdRes.e8) as JackpotControl,
                parentView.findViewById(IdRes.t9) as AmountTextView,
                parentView.findViewById(IdRes.an) as TextControl,
                parentView.findViewById(IdRes.c2) as ImageControl)
        }

        private fun createTournamentOverlayViewHolder(context: Context, parentView: ViewGroup): PotSummaryPanel {
            // When a root is given, inflate attaches the layout to parentView and returns
            // parentView, so the lookups below search the whole parent and not only the new
            // layout.
            val layout = LayoutInflater.from(context).inflate(ResourceIdsSecondary.O2, parentView)
            return PotSummaryPanel(
                layout.findViewById(IdRes.E8),
                layout.findViewById(IdRes.m),
                layout.findViewById(IdRes.Bn))
        }

        /**
         * Uses the same first eight ids as the normal holder and the same last two, c2 and an. In
         * place of the normal AmountTextView it binds a TournamentInfoControl, an AmountTextView
         * and a Group, which makes thirteen views.
         */
        private fun createTournamentTopViewHolder(parentView: View): TournamentInfoPanel {
            return TournamentInfoPanel(
                parentView.findViewById(IdRes.Y4) as ConstraintLayout,
                parentView.findViewById(IdRes.i9) as ImageControl,
                parentView.findViewById(IdRes.X4) as TextControl,
                parentView.findViewById(IdRes.ug) as TextControl,
                parentView.findViewById(IdRes.T4) as TextControl,
                parentView.findViewById(IdRes.A) as AvatarControl,
                parentView.findViewById(IdRes.h8) as Group,
                parentView.findViewById(IdRes.e8) as JackpotControl,
                parentView.findViewById(IdRes.wn) as TournamentInfoControl,
                parentView.findViewById(IdRes.yn) as AmountTextView,
                parentView.findViewById(IdRes.u9) as Group,
                parentView.findViewById(IdRes.an) as TextControl,
                parentView.findViewById(IdRes.c2) as ImageControl)
        }

        /**
         * Each call returns a new DefaultRoomFactory.
         */
        fun createFactory(): RoomFactory = DefaultRoomFactory()

        fun createControlViewHolder(context: Context, rootView: ViewGroup, info: TicketInfo?): ViewHolder? {
            // A null info gives a null spin mode, which is not TOURNAMENT, so the result is null.
            return if (info?.getSpinMode() == EnumRegistry.TableMode.TOURNAMENT) {
                createTournamentOverlayViewHolder(context, rootView)
            } else {
                null
            }
        }

        /**
         * Both names are aliases for the builders below and follow the same rules for each mode.
         */
        fun createPlayersListFragment2(info: TicketInfo?): BasePlayersListFragment = createPlayersListFragment(info)

        fun createStartGameValidator(info: TicketInfo?): GameMode = createPlayersController(info)

        fun createPlayersListFragment(info: TicketInfo?): BasePlayersListFragment {
            // With a null info the when subject is null and falls to else, so the message shows
            // null for the mode code.
            return when (info?.getSpinMode()) {
                EnumRegistry.TableMode.NORMAL -> ChatPlayerListFragment()
                EnumRegistry.TableMode.TOURNAMENT -> TournamentPlayersFragment()
                else -> throw IllegalArgumentException("Unsupported roomMode - ${info?.getSpinMode()?.code} - createPlayersListFragment()")
            }
        }

        fun createPlayersController(info: TicketInfo?): GameMode {
            // Tournament rooms get the restricted resolver; a null info or any other mode gets a
            // plain GameMode.
            return if (info?.getSpinMode() == EnumRegistry.TableMode.TOURNAMENT) {
                RestrictedGameStateResolver()
            } else {
                GameMode()
            }
        }

        /**
         * All three checks must pass, otherwise the result is null. overlayViewHolder is not
         * checked: it must be a non-null PotSummaryPanel here, or the cast throws.
         */
        fun createGameRoomController(gameManager: BaseGameController, topViewHolder: GameTopViewHolder, controlViewHolder: GameControlsView, overlayViewHolder: ViewHolder?, gameContentListener: GameContentListener): TournamentGameController? {
            // A null game room makes the first check false, so the result is null.
            return if (gameManager.getGameRoom()?.getSpinMode() == EnumRegistry.TableMode.TOURNAMENT
                    && (topViewHolder is TournamentInfoPanel)
                    && (controlViewHolder is TournamentPanel)) {
                TournamentGameController(gameManager, topViewHolder, controlViewHolder, overlayViewHolder as PotSummaryPanel, gameContentListener)
            } else {
                null
            }
        }

        fun createTopViewHolder(rootView: View, info: TicketInfo?): GameTopViewHolder {
            return when (info?.getSpinMode()) {
                EnumRegistry.TableMode.NORMAL -> createNormalTopViewHolder(rootView)
                EnumRegistry.TableMode.TOURNAMENT -> createTournamentTopViewHolder(rootView)
                else -> throw IllegalArgumentException("Unsupported roomMode - ${info?.getSpinMode()?.code} - createViewContentTop()")
            }
        }

        /**
         * Both branches wrap the same round; any mode other than TOURNAMENT, NORMAL included, gets
         * the plain wrapper.
         */
        fun createGameModel(gameModel: AbstractRound, roomMode: EnumRegistry.TableMode): GameModelWrapper = when (roomMode) {
            EnumRegistry.TableMode.TOURNAMENT -> TournamentGameModel(gameModel)
            else -> GameModelWrapper(gameModel)
        }
    }
}
