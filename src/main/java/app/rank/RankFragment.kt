/*
 * Shows the player's rank progress, rank draws and chests inside a RewardsFragment, and lets the
 * player pick a chest to open. A RankViewModel made by RankViewModelFactory publishes rank events
 * and chest-open results. The observers set in onCreate send each event to a bind method, which
 * fills the RankViews holder built in onCreateView. Every bind method does nothing while that
 * holder is null. A chest selection reported by ChestAdapter through OnChestListener asks the view
 * model for that chest's reward. On success BellaLixActivity is launched for a result; its extras
 * go to the mission presenter, and then the view model refreshes.
 */
package app.rank

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.GameManager2
import app.countries.EnumRegistry
import app.fragments.InflatingFragment
import app.filter.PurchasePacket
import app.mail2.RewardsFragment
import app.network.RankEvent
import app.player.BankPackageResources
import app.player.ValueFormat
import app.res.LayoutIds
import app.resources2.ResourceIds
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.activity.bellaLix.BellaLixActivity
import com.garvirio.gamecommon.baseGame.controls.GradientTextControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.controls.RichTextControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.baseGame.controls.rewards.LootBoxImageControl
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import com.garvirio.gamecommon.baseGame.managers.MissionPresenter

/**
 * Rewards tab showing the player's rank progress, rank draws and chests.
 */
class RankFragment : InflatingFragment(), ChestAdapter.OnChestListener {

    /**
     * Taken from the GameManager2 singleton when the fragment is constructed. Only the
     * activity-result callback uses it, to pass on the three pending reward flags.
     */
    private val rewardManager: MissionPresenter = GameManager2.getInstance().syncManager

    /**
     * Assigned in onCreate before the observers, the result callback or onCreateView can read it.
     */
    private lateinit var rankViewModel: RankViewModel

    /**
     * Non-null only from the inflateLayout callback in onCreateView until onDestroyView or
     * onDestroy. Every bind method checks it, so view-model events that arrive with no view are
     * ignored.
     */
    private var rankViews: RankViews? = null

    private lateinit var parentFragment: RewardsFragment

    /**
     * Registered in onCreate, since the activity-result API needs registration before the fragment
     * is started. Unregistered in onDestroy.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Checks for exactly 1. bindLevelProgress passes totalValue narrowed to Int.
     */
    private fun isFirstLevel(level: Int) = level == 1

    /**
     * Called only from bindRankInfo, with the packet's purchasePacketBuyBetweenLevel.
     */
    private fun bindRank(buyBetweenLevel: EnumRegistry.Gem) {
        rankViews?.let {
            // UNDEFINED means no package between levels: the icon is hidden and a dash shown. The
            // other branch makes the icon visible again when a later bind has a real package.
            if (EnumRegistry.Gem.UNDEFINED == buyBetweenLevel) {
                it.rankPackageIcon.visibility = View.GONE
                it.rankPackageName.text = "-"
            } else {
                it.rankPackageIcon.visibility = View.VISIBLE
                it.rankPackageIcon.setImage(BankPackageResources.getImagePath(buyBetweenLevel))
                it.rankPackageName.text = buyBetweenLevel.getName()
                it.rankPackageName.setTextColor(
                    AppHelper.getColorCompat(
                        fragmentContext,
                        BankPackageResources.getTitleRes(buyBetweenLevel)
                    )
                )
            }
        }
    }

    /**
     * Builds a new ChestAdapter on each BoxCountsEvent, with this fragment as its listener, so
     * selections come back through onChestSelected.
     */
    private fun bindChests(boxCountsToOpen: Array<Int>) {
        rankViews?.let {
            val recyclerViewChests = it.recyclerViewChests
            recyclerViewChests.adapter = ChestAdapter(this, boxCountsToOpen)
            // With nested scrolling off, the list does not take part in nested scrolling with its
            // parent views.
            recyclerViewChests.isNestedScrollingEnabled = false
        }
    }

    private fun bindRankDraws(rankTables: Array<RankInfoTableData>) {
        rankViews?.let {
            // Inside with, context resolves to the RecyclerView's own context, not the fragment's,
            // because the innermost receiver takes precedence.
            with(it.chestTableList) {
                // The layout manager and adapter are replaced on every RankTablesEvent, so the
                // list always reflects the latest array.
                layoutManager = LinearLayoutManager(context)
                adapter = RankTabAdapter(context, rankTables)
                isNestedScrollingEnabled = false
            }
        }
    }

    /**
     * onCreate passes event.levelValue as totalId, levelValueLong as levelValue, levelId as a
     * progress value in hundredths of a percent, and totalValue as the number shown in the
     * next-rank hint.
     */
    private fun bindLevelProgress(totalId: Short, levelValue: Long, levelId: Short, totalValue: Long) {
        rankViews?.let {
            it.levelsToNextRankInfo.text = AppHelper.formatString(
                "level_to_next_rank",
                ValueFormat.formatInteger(totalValue)
            )
            it.currentRankIcon.text = totalId.toString()
            it.currentLevelValue.text = ValueFormat.formatInteger(levelValue)
            // Example with totalId 5 and levelValue 3: totalValue 1 shows the next target as rank
            // 6, level 1, while totalValue 4 shows rank 5, level 4.
            if (isFirstLevel(totalValue.toInt())) {
                it.nextRankIcon.text = (totalId + 1).toString()
                it.nextLevelValue.text = "1"
            } else {
                it.nextRankIcon.text = totalId.toString()
                it.nextLevelValue.text = ValueFormat.formatInteger(1 + levelValue)
            }
            it.pointsBoughtInThisLevel.text = AppHelper.formatString(
                "rank_packet_level",
                ValueFormat.formatZeroAsDash(levelValue)
            )
            // The same levelId drives both the bar and the label. The label reads it as
            // hundredths, with the remainder padded to two digits: 1234 gives "12.34%" and 5 gives
            // "0.05%".
            it.levelProgressBar.progress = levelId.toInt()
            ("${String.format("%d", levelId / 100)}." +
            "${String.format("%d", levelId % 100)
                .padStart(2, '0')}" +
            "%").also { levelPercent -> it.levelProgressValue.text = levelPercent }
        }
    }

    private fun bindRankInfo(rankInfo: PurchasePacket) {
        rankViews?.let {
            // isAutoOpen switches both rings together, so the current and next rings always use
            // the same image.
            if (rankInfo.isAutoOpen()) {
                it.currentRankRing.setImage("images/rank_ring_old.png")
                it.nextRankRing.setImage("images/rank_ring_old.png")
            } else {
                it.currentRankRing.setImage("images/rank_ring.png")
                it.nextRankRing.setImage("images/rank_ring.png")
            }
            // The packet's count is used as a LootboxType id to choose the large chest image for
            // the nearest draw.
            it.chestsColorInNearestDrawImage.applyRankLevel(EnumRegistry.LootboxType.fromId(rankInfo.count), LootBoxImageControl.BoxSize.LARGE)
            bindRank(rankInfo.purchasePacketBuyBetweenLevel)
        }
    }

    /**
     * Adapter positions start at 0 and are shifted by one into LootboxType ids: position 0
     * requests id 1, position 2 requests id 3.
     */
    override fun onChestSelected(position: Int) {
        rankViewModel.loadChestReward(EnumRegistry.LootboxType.fromId(position + 1))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The provider is scoped to this fragment, so the same RankViewModel is returned for as
        // long as the fragment's ViewModelStore lives.
        rankViewModel = ViewModelProvider(this, RankViewModelFactory()).get(RankViewModel::class.java)

        // The fragment is the lifecycle owner here, not its view, so events can arrive after
        // onDestroyView. The null check on rankViews handles that case.
        rankViewModel.rankLiveData.observe(this) { event ->
            when (event) {
                is RankViewModel.RankEvent.RankInfoEvent -> bindRankInfo(event.rankInfo)
                is RankViewModel.RankEvent.ProgressEvent -> {
                    bindLevelProgress(
                        totalId = event.levelValue,
                        levelValue = event.levelValueLong,
                        levelId = event.levelId,
                        totalValue = event.totalValue
                    )
                }
                is RankViewModel.RankEvent.RankTablesEvent -> bindRankDraws(event.rankInfoTableDataArray)
                is RankViewModel.RankEvent.BoxCountsEvent -> {
                    // The parent is told the tab has loaded only after the chest counts are bound.
                    bindChests(event.boxToOpenCountList)
                    parentFragment.onTabLoaded()
                }
                is RankViewModel.RankEvent.ResetEvent -> parentFragment.showTooltip()
            }
        }
        // Success opens BellaLixActivity through the launcher and hides the tooltip. Failure only
        // hides the tooltip. Reset asks the view model to reset after its delay. Any other event
        // is ignored.
        rankViewModel.boxLiveData.observe(this) { event ->
            when (event) {
                is RankEvent.Success<*> -> {
                    val intent = Intent(context, BellaLixActivity::class.java)
                    resultLauncher?.launch(intent)
                    parentFragment.hideTooltip()
                }
                is RankEvent.Failure -> parentFragment.hideTooltip()
                is RankEvent.Reset -> rankViewModel.resetAfterDelay()
                else -> {}
            }
        }

        // Assigned after the observers are registered. This order still works because LiveData
        // delivers only once the owner is started, which is after onCreate returns. A parent that
        // is not a RewardsFragment makes this cast throw.
        parentFragment = getParentFragment() as RewardsFragment

        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // The flags are passed on only for RESULT_OK with an Intent attached. A missing extra
            // reads as false. They are passed in the order crazy missions, supercup, legendary
            // spin.
            if (it.resultCode == Activity.RESULT_OK) {
                it.data?.also { data ->
                    val updateAlvaLiaRewardData = data.getBooleanExtra(
                        "update_crazy_missions_reward_data",
                        false
                    )
                    val updateSupercupRewardData =
                        data.getBooleanExtra("update_supercup_reward_data", false)
                    val updateLegendarySpinRewardData = data.getBooleanExtra(
                        "update_legendary_spin_reward_data",
                        false
                    )
                    rewardManager.setPendingFlags(
                        updateAlvaLiaRewardData,
                        updateSupercupRewardData,
                        updateLegendarySpinRewardData
                    )
                }
            }
            // Runs for every result, including a cancelled one, so rank data reloads whenever the
            // activity returns.
            rankViewModel.refresh()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by super is discarded, and this method returns its own inflated view.
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(LayoutIds.rankFragment, container, false)
        view.findViewById<View>(ResourceIds.rewardsBackground)
            .setBackground(GameResourceManager.getInstance().loadRepeatingTile("images/rewards_pattern.png"))
        // rankViews is set only after every view is found. The refresh asks the view model to
        // publish again so the new holder gets filled.
        inflateLayout(view, LayoutIds.rankContent) { layout ->
            val views = RankViews(
                currentRankRing = layout.findViewById(ResourceIds.currentRankRing),
                currentRankIcon = layout.findViewById(ResourceIds.currentRankIcon),
                currentLevelValue = layout.findViewById(ResourceIds.currentLevelValue),
                nextRankRing = layout.findViewById(ResourceIds.nextRankRing),
                nextRankIcon = layout.findViewById(ResourceIds.nextRankIcon),
                nextLevelValue = layout.findViewById(ResourceIds.nextLevelValue),
                chestsColorInNearestDrawImage = layout.findViewById(ResourceIds.chestsColorInNearestDrawImage),
                levelProgressBar = layout.findViewById(ResourceIds.levelProgressBar),
                levelProgressValue = layout.findViewById(ResourceIds.levelProgressValue),
                levelsToNextRankInfo = layout.findViewById(ResourceIds.levelsToNextRankInfo),
                pointsBoughtInThisLevel = layout.findViewById(ResourceIds.pointsBoughtInThisLevel),
                rankPackageIcon = layout.findViewById(ResourceIds.rank_package_icon),
                rankPackageName = layout.findViewById(ResourceIds.rank_package_name),
                vipTableHeaderPackageName = layout.findViewById(ResourceIds.packageName),
                chestTableList = layout.findViewById(ResourceIds.chestTableRvList),
                recyclerViewChests = layout.findViewById(ResourceIds.chests),
                rankInfoLink = layout.findViewById(ResourceIds.rankInfoLink)
            )
            views.rankInfoLink.text = AppHelper.getString("rank_info")
            rankViewModel.refresh()
            rankViews = views
        }
        return view
    }

    override fun onDestroyView() {
        // Detaching the adapters releases the ChestAdapter, which holds this fragment as its
        // listener. Nulling rankViews turns later events into no-ops until the next onCreateView.
        rankViews?.chestTableList?.adapter = null
        rankViews?.recyclerViewChests?.adapter = null
        rankViews = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Does nothing to the views when onDestroyView has already run, since rankViews is then
        // null. The launcher is then unregistered so no result reaches the destroyed fragment.
        rankViews?.chestTableList?.adapter = null
        rankViews?.recyclerViewChests?.adapter = null
        rankViews = null
        resultLauncher?.unregister()
        super.onDestroy()
    }

    /**
     * Builds a RankViewModel on the GameManager2 singleton whatever modelClass is asked for. This
     * file only ever requests RankViewModel.
     */
    class RankViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RankViewModel(GameManager2.getInstance()) as T
        }
    }

    /**
     * Holds the views found in the rankContent layout for one view lifetime. It is rebuilt on each
     * onCreateView.
     */
    class RankViews(
        val currentRankRing: ImageControl,
        val currentRankIcon: GradientTextControl,
        val currentLevelValue: TextControl,
        val nextRankRing: ImageControl,
        val nextRankIcon: GradientTextControl,
        val nextLevelValue: TextControl,
        val chestsColorInNearestDrawImage: LootBoxImageControl,
        val levelProgressBar: ProgressBar,
        val levelProgressValue: TextControl,
        val levelsToNextRankInfo: TextControl,
        val pointsBoughtInThisLevel: TextControl,
        val rankPackageIcon: ImageControl,
        val rankPackageName: TextControl,
        val vipTableHeaderPackageName: TextControl,
        val chestTableList: RecyclerView,
        val recyclerViewChests: RecyclerView,
        val rankInfoLink: RichTextControl
    )

    companion object

}
