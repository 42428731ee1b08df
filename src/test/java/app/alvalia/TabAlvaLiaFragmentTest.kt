package app.alvalia

import android.content.Context
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.core.GameManager2
import app.core.IdRes
import app.countries.EnumRegistry.CriterionType
import app.countries.EnumRegistry.GameId
import app.countries.EnumRegistry.Section
import app.mail2.RewardsFragment
import app.model.AlvaLia
import app.player.ValueFormat
import app.util.AppHelper
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsFragmentControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.util.NotificationCenter
import com.garvirio.lobby.LobbyActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TabAlvaLiaFragmentTest {

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Missions job: the server's crazy missions reach the rewards' mission tab through the rewards manager;
     * a mission with time left shows its points (0..10) on the points control.
     */
    @Test
    fun aMissionFromTheServerIsShownOnItsTab() {
        RuntimeEnvironment.getApplication().getSharedPreferences("lobby", Context.MODE_PRIVATE)
            .edit().putBoolean("whats_new_hidden", true).commit()
        val activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, Section.REWARDS)
        shadowOf(Looper.getMainLooper()).idle()
        val rewards = activity.supportFragmentManager.fragments.filterIsInstance<RewardsFragment>().single()
        rewards.requireView().findViewById<LobbyTabsFragmentControl>(IdRes.lobbyTabsControl).setCurrentItem(3)
        shadowOf(Looper.getMainLooper()).idle()
        val tab = rewards.childFragmentManager.fragments.filterIsInstance<TabAlvaLiaFragment>().single()
        waitFor { tab.view?.findViewById<TextControl>(R.id.crazy_mission_header_text) != null }

        val mission = AlvaLia().apply {
            gameId = GameId.MAGIC_ENERGY.id.toLong()
            rewardSpades = 20
            rewardVirtualDollars = 5000
            endTime = System.currentTimeMillis() + 3_600_000
            points = 4
            criterionList.add(AlvaLia.Criterion().apply { type = CriterionType.BIG_WIN; count = 0; max = 2; points = 0 })
            criterionList.add(AlvaLia.Criterion().apply { type = CriterionType.FROM_GIFTS; count = 1; max = 5; points = 3 })
            criterionList.add(AlvaLia.Criterion().apply { type = CriterionType.FROM_RANK_DRAW; count = 2; max = 4; points = 7 })
            hitCriterionList.add(AlvaLia.HitSystem().apply { type = CriterionType.FROM_GIFTS; level = 1; points = 10; count = 2 })
        }
        GameManager2.getInstance().rewardsManager.onS_CMD_CRAZY_MISSIONS(mission)
        shadowOf(Looper.getMainLooper()).idle()

        val view = tab.requireView()
        fun text(id: Int) = view.findViewById<TextControl>(id).text.toString()
        assertEquals(AppHelper.getGameName(GameId.MAGIC_ENERGY), text(R.id.game_name_text))
        assertEquals(ValueFormat.formatSpadesInt(20), text(R.id.crazy_mission_reward_spades_amount_text))
        assertEquals(ValueFormat.formatShortZeroAsDash(3), text(R.id.text_points_pointsFromGiftsAmount))
        assertEquals(ValueFormat.formatShortZeroAsDash(7), text(R.id.text_points_fromBellaLixAmount))
        assertEquals("4", text(IdRes.points_text))
        assertEquals(1, view.findViewById<RecyclerView>(R.id.crazy_missions_hit_criterion_table).adapter!!.itemCount)
    }
}
