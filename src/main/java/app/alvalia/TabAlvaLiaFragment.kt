/*
 * Shows one mission in a tab of the rewards screen: its completion status, timer, reward amounts,
 * game and two criterion tables. A MissionViewModel, built by the nested factory from the game
 * manager's rewards manager, sends mission data and events through LiveData that the fragment
 * observes from onCreate. The content layout is inflated separately. Only once it is ready are its
 * controls gathered into a CrazyMissionViews holder, the inflated flag set and the view model
 * started, and a later beginInflating reloads missions. Mission data and update events both end in
 * bindMission, which settles the status texts first and then fills the rest.
 */
package app.alvalia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.GameManager2
import app.countries.EnumRegistry.CriterionType
import app.countries.EnumRegistry.GameId
import app.alvalia.MissionViewModel.MissionEvent
import app.fragments.InflatingFragment
import app.mail2.RewardsFragment
import app.model.AlvaLia
import app.network.RankEvent
import app.player.ValueFormat
import app.resources2.ColorIds
import com.garvirio.game.R
import app.util.AppHelper
import app.util.ColorPalette
import app.util.Logger
import com.garvirio.gamecommon.baseGame.controls.CrazyMissionPointsControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class TabAlvaLiaFragment : InflatingFragment() {

    // No status (-1) until the first bind, so that the first status, 0 among them, writes its texts.
    private var currentState: Int = -1

    /**
     * Holds the content controls. It is null until the content layout has inflated and again after
     * the view is destroyed, so every binding step goes through a null-safe access and does
     * nothing in the meantime.
     */
    private var views: CrazyMissionViews? = null
    private lateinit var alvaLiaViewModel: MissionViewModel
    private lateinit var rewardsFragment: RewardsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = AlvaLiaViewModelFactory()
        // The view model is scoped to this fragment, so it outlives a rebuilt view while the
        // fragment lives; the factory supplies its constructor argument.
        alvaLiaViewModel = ViewModelProvider(this, factory)[MissionViewModel::class.java]
        // Both observers use the fragment as lifecycle owner, not its view, so they can still
        // receive while the view is destroyed; the null-safe access to views keeps those
        // deliveries harmless.
        alvaLiaViewModel.events.observe(this) { handleEvent(it) }

        alvaLiaViewModel.missions.observe(this) { handleMissionData(it) }

        // This tab works only inside a RewardsFragment; with any other parent, or none, this cast
        // throws.
        rewardsFragment = parentFragment as RewardsFragment
    }

    private fun handleEvent(event: MissionEvent) {
        when (event) {
            is MissionEvent.MissionUpdate -> {
                // Posting runs the bind on the UI thread after messages already queued for the
                // view; if the view is already gone, view is null and the update is dropped.
                view?.post { onRewardAnimationReady(event) }
            }
            is MissionEvent.TimeEvent -> {
                setTimerText(event.time)
            }
            is MissionEvent.IdleEvent -> {
                // Replays the points animation for the last status applied by updateStatusTexts,
                // so it shows no points until a mission has been bound.
                views?.pointsControl?.playPoints(currentState)
            }
        }
    }

    /**
     * The bind comes first and onTabLoaded follows, so the parent is told only once the controls
     * hold the update's data.
     */
    private fun onRewardAnimationReady(update: MissionEvent.MissionUpdate) {
        bindMission(update.crazyMission, update.remainingTime)
        rewardsFragment.onTabLoaded()
    }

    /**
     * Missions are reloaded only when the content layout already exists; before that nothing is
     * requested here, and the view model is started from the inflation callback instead.
     */
    override fun beginInflating() {
        super.beginInflating()

        if (inflated) {
            alvaLiaViewModel.loadMissions()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the side effects of the superclass call remain, since the view it returns is
        // replaced by the fragment's own layout.
        var view = super.onCreateView(inflater, container, savedInstanceState)
        view = inflater.inflate(R.layout.crazy_missions_fragment, container, false)

        val nestedScrollView = view.findViewById<ScrollView>(R.id.crazy_missions_scroll_view)
        nestedScrollView.background = GameResourceManager.getInstance().loadRepeatingTile("images/pattern_crazy_mission.png")

        // The content controls are looked up only inside this listener, against the content view
        // it receives, not against the outer layout.
        inflateLayout(view, R.layout.crazy_missions_content, object :
            OnInflatedListener {
            override fun onInflated(view: View) {
                val alvaLiaTextInfoHeader = view.findViewById<TextControl>(R.id.crazy_mission_header_text)
                val alvaLiaTextInfo = view.findViewById<TextControl>(R.id.crazy_mission_info_text)

                val alvaLiaTextTimerInfo = view.findViewById<TextControl>(R.id.crazy_mission_text_time_info)
                val alvaLiaTextTimer = view.findViewById<TextControl>(R.id.crazy_mission_text_timer)
                val crazyMissionPointsControl = view.findViewById<CrazyMissionPointsControl>(R.id.crazy_mission_control)
                //  rewards
                val crazyMissionRecoverText = view.findViewById<TextControl>(R.id.crazy_mission_reward_text)
                val crazyMissionRecoverSpadesText = view.findViewById<TextControl>(R.id.crazy_mission_reward_spades_amount_text)
                val crazyMissionRecoverVirtualDollarsText = view.findViewById<TextControl>(R.id.crazy_mission_reward_vitual_dolars_value_text)

                val alvaLiaGameIcon = view.findViewById<ImageControl>(R.id.game_icon)
                val alvaLiaGameNameText = view.findViewById<TextControl>(R.id.game_name_text)

                //  info
                val crazyMissionInfoLink = view.findViewById<RichTextControl>(R.id.crazyMission_info_link)
                //  criterion table
                val recyclerViewCriterionTable = view.findViewById<RecyclerView>(R.id.crazy_missions_criterion_table)
                //  hit criterion table
                val recyclerViewHitCriterionTable = view.findViewById<RecyclerView>(R.id.crazy_missions_hit_criterion_table)

                val textControlPointsFromGifts = view.findViewById<TextControl>(R.id.text_points_pointsFromGiftsAmount)
                val textControlPointsFromBellaLix = view.findViewById<TextControl>(R.id.text_points_fromBellaLixAmount)

                // The fifteen controls are passed by position, so the order must match the
                // CrazyMissionViews constructor; swapping two TextControls still compiles but
                // binds texts to the wrong places.
                views = CrazyMissionViews(
                    alvaLiaTextInfoHeader,
                    alvaLiaTextInfo,
                    alvaLiaTextTimerInfo,
                    alvaLiaTextTimer,
                    crazyMissionPointsControl,
                    crazyMissionRecoverText,
                    crazyMissionRecoverSpadesText,
                    crazyMissionRecoverVirtualDollarsText,
                    alvaLiaGameIcon,
                    alvaLiaGameNameText,
                    crazyMissionInfoLink,
                    recyclerViewCriterionTable,
                    recyclerViewHitCriterionTable,
                    textControlPointsFromGifts,
                    textControlPointsFromBellaLix
                ).apply {
                    infoLink.text = AppHelper.getString("cm_info_link")
                    // Inside apply, inflated is the fragment's own flag. The assignment to views
                    // happens only after this block returns, so anything collectAndRun delivers
                    // synchronously still sees the previous value of views.
                    inflated = true
                    alvaLiaViewModel.collectAndRun()
                }
            }
        })
        return view
    }

    /**
     * A Success with a null payload returns without binding or logging; any other event is logged
     * as a failure. A payload that is not an AlvaLia makes the cast throw.
     */
    private fun handleMissionData(event: RankEvent) {
        if (event is RankEvent.Success<*>) {
            val mission = (event.payload as AlvaLia?) ?: return

            // The timer starts from the mission's duration before the bind, and the mission's own
            // status drives the status texts.
            alvaLiaViewModel.startTimer(mission.timerDuration)
            bindMission(mission, mission.status)
        } else {
            Logger.logWarning("TabAlvaLiaFragment: request missionData result failed")
        }
    }

    /**
     * A new adapter replaces the previous one on every bind; tips raised from rows are shown by
     * the parent fragment.
     */
    private fun bindCriterionList(criterionList: ArrayList<AlvaLia.Criterion>) {
        views?.let {
            val context = it.criterionTable.context
            val rankCriterionListAdapter = MissionProgressAdapter(context, criterionList) { view, message ->
                rewardsFragment.showTip(view, message)
            }
            it.criterionTable.layoutManager = LinearLayoutManager(it.criterionTable.context)
            it.criterionTable.setNestedScrollingEnabled(false)
            it.criterionTable.adapter = rankCriterionListAdapter

            // Only the first criterion of each type feeds its total; if no FROM_GIFTS criterion
            // exists, the text keeps whatever it showed before.
            criterionList.firstOrNull { d -> d.type == CriterionType.FROM_GIFTS }?.let { d ->
                it.pointsFromGiftsText.text = ValueFormat.formatShortZeroAsDash(d.points)
            }

            criterionList.firstOrNull { d -> d.type == CriterionType.FROM_RANK_DRAW }?.let { d ->
                it.pointsFromBellaLixText.text = ValueFormat.formatShortZeroAsDash(d.points)
            }
        }
    }

    private fun bindHitCriterionList(hitCriterionList: ArrayList<AlvaLia.HitSystem>) {
        views?.let {
            val rankHitSystemAdapter = HitSystemAdapter(hitCriterionList)
            it.hitCriterionTable.layoutManager = LinearLayoutManager(it.hitCriterionTable.context)
            it.hitCriterionTable.setNestedScrollingEnabled(false)
            it.hitCriterionTable.adapter = rankHitSystemAdapter
        }
    }

    /**
     * For example, the first bind with status 0 compares 0 with -1 and writes the texts; a second
     * bind with 0 leaves them; a bind with STATUS_COMPLETED then switches them over.
     */
    private fun updateStatusTexts(status: Int) {
        // The texts and colours are only rewritten when the status really changes; rebinding the
        // same status leaves them as they are.
        if (currentState != status) {
            currentState = status

            // Only STATUS_COMPLETED gets the success wording and colours; every other value,
            // unknown ones included, gets the incomplete wording and muted reward colours.
            if (status == AlvaLia.STATUS_COMPLETED) {
                views?.let {
                    it.infoHeaderText.text = AppHelper.getString("mission_completed")
                    it.infoHeaderText.setTextColor(ColorPalette.resolveColor(ColorIds.success))

                    it.infoText.text = AppHelper.getString("club_synerel_congratulations")
                    it.infoText.setAllCaps(true)

                    it.timerInfoText.text = AppHelper.getString("time_to_mission_reward")

                    //  Rewards:
                    it.rewardText.text = AppHelper.getString("crazy_missions_current_reward")
                    it.rewardText.setAllCaps(true)
                    it.rewardSpadesText.setTextColor(ColorPalette.resolveColor(ColorIds.success))
                    it.rewardVirtualDollarsText.setTextColor(ColorPalette.resolveColor(ColorIds.success))
                }
            } else {
                views?.let {
                    it.infoHeaderText.text = AppHelper.getString("mission_incomplete")
                    it.infoHeaderText.setTextColor(ColorPalette.resolveColor(ColorIds.failure))

                    it.infoText.text = AppHelper.getString("mission_incompleted_info")
                    it.infoText.setAllCaps(false)

                    it.timerInfoText.text = AppHelper.getString("time_to_finish_missions")

                    //  Rewards:
                    it.rewardText.text = AppHelper.getString("crazy_missions_potencial_reward")
                    it.rewardText.setAllCaps(true)
                    it.rewardSpadesText.setTextColor(ColorPalette.resolveColor(ColorIds.muted))
                    it.rewardVirtualDollarsText.setTextColor(ColorPalette.resolveColor(ColorIds.muted))
                }
            }
        }
    }

    private fun setTimerText(s: String) {
        views?.timerText?.text = s
    }

    /**
     * Status texts go first because the points control below reads currentState, which
     * updateStatusTexts sets.
     */
    private fun bindMission(mission: AlvaLia, status: Int) {
        //  Initialize font colors
        updateStatusTexts(status)

        views?.let {
            //  Mission status
            it.pointsControl.setCrazyMissionControlView(currentState)
            // The points animation plays here only while inflating is set; otherwise only the
            // control's state changes and the animation waits for an IdleEvent.
            if (inflating) {
                it.pointsControl.playPoints(currentState)
            }

            //  Images
            val gameId = GameId.fromId(mission.gameId)
            val gameLogo = GameResourceManager.getInstance().getGameLogoDrawable(gameId)
            it.gameIcon.setImage(gameLogo)

            it.gameNameText.text = AppHelper.getGameName(GameId.fromId(mission.gameId))

            it.rewardSpadesText.text = ValueFormat.formatSpadesInt(mission.rewardSpades.toInt())
            it.rewardVirtualDollarsText.text = ValueFormat.formatDollars(mission.rewardVirtualDollars)

            //  Criterion table
            bindCriterionList(mission.criterionList)
            bindHitCriterionList(mission.hitCriterionList)

            // These are the adapters the two helpers have just installed.
            it.criterionTable.adapter?.notifyDataSetChanged()
            it.hitCriterionTable.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The adapters are detached before views is dropped, so the lists let go of them along with
     * the view hierarchy; events arriving later find views null and do nothing.
     */
    override fun onDestroyView() {
        views?.criterionTable?.adapter = null
        views?.hitCriterionTable?.adapter = null
        views = null
        super.onDestroyView()
    }

    /**
     * When onDestroyView has already run, views is null and these lines do nothing; they matter
     * only if views is still set at this point.
     */
    override fun onDestroy() {
        views?.criterionTable?.adapter = null
        views?.hitCriterionTable?.adapter = null

        views = null
        super.onDestroy()
    }

    companion object

    /**
     * Plain holder of the content controls, built once per content inflation and dropped with the
     * view; it has no logic of its own.
     */
    class CrazyMissionViews (
        val infoHeaderText: TextControl,
        val infoText: TextControl,
        val timerInfoText: TextControl,
        val timerText: TextControl,

        val pointsControl: CrazyMissionPointsControl,

        val rewardText: TextControl,
        val rewardSpadesText: TextControl,
        val rewardVirtualDollarsText: TextControl,

        val gameIcon: ImageControl,
        val gameNameText: TextControl,
        val infoLink: RichTextControl,

        val criterionTable: RecyclerView,
        val hitCriterionTable: RecyclerView,

        val pointsFromGiftsText: TextControl,
        val pointsFromBellaLixText: TextControl
    )

    /**
     * The factory ignores modelClass and always builds a MissionViewModel from the game manager's
     * rewards manager. The unchecked cast holds for the one request in this file, which asks for
     * MissionViewModel.
     */
    class AlvaLiaViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val presenter = GameManager2.getInstance().rewardsManager
            return MissionViewModel(presenter) as T
        }
    }
}
