/*
 * Drives the premium spin screen through a single LiveData of PremiumSpinState values. reloadData
 * publishes the fixed tier table and requests fresh account data. Each onLoyaltyStatsChanged
 * callback turns a PlayerState into the two-row stats list, and it may also publish a purchased
 * gem or an awarded-points state. VIP point callbacks publish totals directly. The registration
 * with both managers in init is undone in onCleared.
 */
package app.rewards.premiumspin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.GameManager2
import app.countries.EnumRegistry.Gem
import app.player.PlayerState
import app.util.AppHelper
import com.garvirio.gamecommon.baseGame.managers.MissionPresenter
import com.garvirio.gamecommon.baseGame.managers.PlayerSocialManager

class PremiumSpinViewModel(
    applicationController: GameManager2
) : ViewModel(), PlayerSocialManager.PlayerSocialListener, MissionPresenter.MissionListener {
    private val jackpotManager: MissionPresenter
    private val accountsManager: PlayerSocialManager

    /**
     * The table is ordered as follows: row 0 (vipPoints -1) is the gift row, rows 1 to 5 need 100
     * to 1,000,000 VIP points, and rows 6 to 9 are gems with vipPoints 0. The lookups below rely
     * on point rows rising and coming before every gem row.
     */
    private val infoItems = arrayOf(
        PremiumSpinInfoData(-1L, Gem.UNDEFINED, 5f, 1),
        PremiumSpinInfoData(100L, Gem.UNDEFINED, 2f, 1),
        PremiumSpinInfoData(1_000L, Gem.UNDEFINED, 10f, 1),
        PremiumSpinInfoData(10_000L, Gem.UNDEFINED, 25f, 1),
        PremiumSpinInfoData(100_000L, Gem.UNDEFINED, 50f, 1),
        PremiumSpinInfoData(1_000_000L, Gem.UNDEFINED, 100f, 1),
        PremiumSpinInfoData(0L, Gem.SAPPHIRE, 200f, 2),
        PremiumSpinInfoData(0L, Gem.RUBY, 500f, 2),
        PremiumSpinInfoData(0L, Gem.EMERALD, 500f, 3),
        PremiumSpinInfoData(0L, Gem.DIAMOND, 1000f, 3)
    )
    private val statsItems = ArrayList<PremiumSpinStatsData>()
    // index of the highest tier reachable by VIP points alone
    private val maxIndex = 5
    private val currentIndex = 1
    private val stateData = MutableLiveData<PremiumSpinState>()

    sealed class PremiumSpinState {
        class StatsState(val premiumSpinStatsDataArray: ArrayList<PremiumSpinStatsData>) : PremiumSpinState()

        class InfoState(val premiumSpinInfoDataArray: Array<PremiumSpinInfoData>) : PremiumSpinState()

        class VipPointsState(val points: Long) : PremiumSpinState()

        object PointsAwardedState : PremiumSpinState()

        class TodayPurchaseState(val pTodayPurchasePackage: Gem) : PremiumSpinState()
    }

    init {
        jackpotManager = applicationController.syncManager
        accountsManager = applicationController.accountsManager
        jackpotManager.addObserver(this)
        accountsManager.addObserver(this)
    }

    fun getState(): LiveData<PremiumSpinState> {
        return stateData
    }


    /**
     * Returns the first row whose threshold is above elapsed. For 5,000 it skips -1, 100 and 1,000
     * and returns 3 (10,000). refreshStats calls it only for elapsed from 100 to 999,999, so the
     * result there is 2 to 5 and index - 1 stays in range.
     */
    private fun findInfoIndex(elapsed: Long): Int {
        for ((i, info) in infoItems.withIndex()) {
            if (elapsed < info.vipPoints) {
                return i
            }
        }
        return 0
    }

    /**
     * Returns the row just before the first gem row, which is index 5 (1,000,000) in this table.
     * maxIndex is the fallback when no gem row exists.
     */
    private fun findCurrentInfo(): PremiumSpinInfoData {
        for ((i, info) in infoItems.withIndex()) {
            if (Gem.UNDEFINED != info.todayPurchasePackage) {
                return infoItems[i - 1]
            }
        }

        return infoItems[maxIndex]
    }

    private fun refreshStats(userData: PlayerState) {
        statsItems.clear()

        val firstTier = infoItems[currentIndex]
        val lastTier = findCurrentInfo()

        val currentStats = PremiumSpinStatsData()
        val nextStats = PremiumSpinStatsData()

        // A nextGem other than UNDEFINED takes priority over points. Its row becomes the complete
        // current tier, and the next row shows info_4 for DIAMOND and info_3 otherwise. If no row
        // matches, both rows keep their defaults.
        if (Gem.UNDEFINED != userData.nextGem) {
            for (info in infoItems) {
                if (info.todayPurchasePackage == userData.nextGem) {
                    currentStats.setSpinValues(info.jackpotPercent, info.startWheelValue, info.vipPoints)
                    currentStats.isComplete = true

                    if (Gem.DIAMOND == info.todayPurchasePackage) {
                        nextStats.infoText = AppHelper.LS("ps_table_info_4")
                    } else {
                        nextStats.infoText = AppHelper.LS("ps_table_info_3")
                    }
                }
            }
        } else {
            // Here min is 100 and max is 1,000,000. Below 100, the first row is a message and the
            // next row is tier 1: 30 points leaves 70 missing. From 100 to 999,999, the rows are
            // the reached tier and the next one. From 1,000,000 upward, the top tier is complete
            // and the next row is a message.
            val elapsed = userData.elapsed
            val min = firstTier.vipPoints
            val max = lastTier.vipPoints

            if (elapsed >= Int.MIN_VALUE && elapsed < min) {
                val tierInfo = infoItems[currentIndex]
                currentStats.infoText = AppHelper.LS("ps_table_info_1")

                nextStats.setSpinValues(tierInfo.jackpotPercent, tierInfo.startWheelValue, tierInfo.vipPoints)
                nextStats.missingVipPoints = tierInfo.vipPoints - userData.elapsed
            } else if (elapsed >= min && elapsed < max) {
                val index = findInfoIndex(userData.elapsed)
                val infoC = infoItems[index - 1]
                val infoN = infoItems[index]

                currentStats.setSpinValues(infoC.jackpotPercent, infoC.startWheelValue, infoC.vipPoints)
                currentStats.isComplete = true

                nextStats.setSpinValues(infoN.jackpotPercent, infoN.startWheelValue, infoN.vipPoints)
                nextStats.missingVipPoints = infoN.vipPoints - userData.elapsed
            } else {
                val tierInfo = infoItems[maxIndex]
                currentStats.setSpinValues(tierInfo.jackpotPercent, tierInfo.startWheelValue, tierInfo.vipPoints)
                currentStats.isComplete = true

                nextStats.infoText = AppHelper.LS("ps_table_info_2")
            }
        }

        // Every StatsState shares this one statsItems list, which is cleared and refilled on each
        // refresh.
        statsItems.add(currentStats)
        statsItems.add(nextStats)

        stateData.value = PremiumSpinState.StatsState(statsItems)
    }

    /**
     * Publishes the static table at once; the stats follow when the refreshed user data arrives
     * through onLoyaltyStatsChanged.
     */
    fun reloadData() {
        accountsManager.requestAccountUpdate()
        accountsManager.requestVipInfo()
        stateData.value = PremiumSpinState.InfoState(infoItems)
    }

    /**
     * This can publish up to three states in a row: TodayPurchaseState, then StatsState, then
     * PointsAwardedState when duration is positive. Setting LiveData.value requires the main
     * thread, so this callback must arrive there.
     */
    override fun onLoyaltyStatsChanged(userData: PlayerState) {
        if (Gem.UNDEFINED != userData.nextGem) {
            stateData.value = PremiumSpinState.TodayPurchaseState(userData.nextGem)
        }

        refreshStats(userData)
        onPointsAwarded(userData.duration)
    }

    /**
     * Both VIP callbacks publish only their last Long argument.
     */
    override fun onVipPointsChanged(l: Long, l1: Long) {
        stateData.value = PremiumSpinState.VipPointsState(l1)
    }

    override fun onVipInfo(l: Long, s: Short, z: Boolean, l1: Long) {
        stateData.value = PremiumSpinState.VipPointsState(l1)
    }

    fun onPointsAwarded(l: Long) {
        if (l > 0) {
            stateData.value = PremiumSpinState.PointsAwardedState
        }
    }

    override fun onCleared() {
        jackpotManager.removeObserver(this)
        accountsManager.removeObserver(this)
        super.onCleared()
    }
}
