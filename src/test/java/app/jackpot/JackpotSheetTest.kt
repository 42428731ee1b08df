package app.jackpot

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.countries.EnumRegistry.GameId
import app.countries.EnumRegistry.Section
import app.lobby2.RankingsFragment
import app.player.Jackpot
import app.player.ValueFormat
import app.resources2.ResourceIds
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.LobbyTabsControl
import com.garvirio.gamecommon.baseGame.controls.TextControl
import com.garvirio.gamecommon.util.NotificationCenter
import com.garvirio.lobby.LobbyActivity
import game.network.request.DualIdRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.ViewIds
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class JackpotSheetTest {

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Jackpots job: the rankings' jackpots tab sets up its panel, which lists the won jackpots the server answers. */
    @Test
    fun theJackpotsPanelShowsTheWonJackpots() {
        RuntimeEnvironment.getApplication().getSharedPreferences("lobby", Context.MODE_PRIVATE)
            .edit().putBoolean("whats_new_hidden", true).commit()
        val activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, Section.RANKS)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val rankings = activity.supportFragmentManager.fragments.filterIsInstance<RankingsFragment>().single()
        rankings.requireView().findViewById<LobbyTabsControl>(ViewIds.lobby_tabs_control).setCurrentItem(4)
        waitFor { activity.findViewById<RecyclerView>(ResourceIds.gidList) != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // The answer to the panel's first request (the lobby's jackpots, page 1), as the reader hands it on.
        val winner = Jackpot.JackpotPlayer(7, "Lucky", 1, 1_700_000_000, 0, 0, 50_000, GameId.LOBBY.id, 100)
        ViewModelProvider(rankings)[JackpotsLoader::class.java]
            .onS_CMD_JACKPOTS(DualIdRequest(GameId.LOBBY.id, 1), Jackpot(1, 1, arrayListOf(winner)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The rankings' pages have no height here: the list is given a size to lay its rows out.
        val list = activity.findViewById<RecyclerView>(ResourceIds.rankList)
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 1200)

        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(ValueFormat.formatDollars(50_000).trim(), list.findViewById<TextControl>(R.id.textControlRankJackpotWin).text.toString())
    }
}
