package app.fragments

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.core.GameManager2
import app.countries.EnumRegistry
import app.game.TicketInfo
import app.player.PlayerData
import app.util.IdCodec
import com.garvirio.game.R
import com.garvirio.gamecommon.baseGame.controls.ChatListControl
import com.garvirio.gamecommon.baseGame.managers.BaseGameManager
import com.garvirio.gamecommon.util.NotificationCenter
import com.garvirio.lobby.LobbyActivity
import com.garvirio.lobby.LobbyGamesFragment
import app.config.ResourceManifest
import com.garvirio.gamecommon.util.ApplicationUpdater
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /**
     * The lobby, JBSH's tile, then the server's answers to the join (the table is connected, then its state is in, 13);
     * Ann (42) is known and says [text] at the table. Returns the game screen's chat list.
     */
    private fun chatAfterAnnSays(text: String, translated: Boolean = false): ChatListControl {
        val activity = Robolectric.buildActivity(LobbyActivity::class.java).setup().get()
        // The files manifest as the splash's update check leaves it (this lobby opens without the splash).
        ApplicationUpdater::class.java.getDeclaredField("configData").apply { isAccessible = true }.set(ApplicationUpdater.getInstance(), ResourceManifest())
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.fragments.filterIsInstance<LobbyGamesFragment>().single().onCarouselPlayTab(EnumRegistry.GameId.JBSH)
        shadowOf(Looper.getMainLooper()).idle()
        val game = GameManager2.getInstance().engine.getGameComponent(EnumRegistry.GameId.JBSH.id) as BaseGameManager
        val table = IdCodec.composeId(EnumRegistry.GameId.JBSH.getId().toLong(), 4L)
        GameManager2.getInstance().gamesManager.setGameRooms(EnumRegistry.GameId.JBSH, arrayListOf(TicketInfo().apply { setTicket(EnumRegistry.GameId.JBSH.getId().toLong(), 4L) }))
        game.onS_CMD_CONNECT_OK(table, EnumRegistry.TableMode.NORMAL, null)
        NotificationCenter.dispatch(NotificationCenter.NotificationType.GAME_READY_TO_SHOW, EnumRegistry.GameId.JBSH.id.toLong())
        shadowOf(Looper.getMainLooper()).idle()
        GameManager2.getInstance().socialManager.updatePlayer(PlayerData(42L, "Ann", EnumRegistry.VipLevel.HIDDEN, 0L, 0L))
        if (translated) GameManager2.getInstance().gameManager.getLocalPlayer().setVerifiedFlag(true)
        game.onCMD_CHAT(table, 42L, text)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.all().filterIsInstance<ChatFragment>().single().requireView().findViewById(R.id.chatList)
    }

    /** Chat job: a player's chat line at the joined table shows in the game screen's chat. */
    @Test
    fun aChatLineOfTheTableShowsInTheChat() {
        val chat = chatAfterAnnSays("hi all")
        assertEquals(1, chat.adapter.count)
        assertEquals("hi all", chat.adapter.getView(0, null, chat).findViewById<TextView>(R.id.message).text.toString())
    }

    /** Chat job with translation on: a line with two emojis shows each of them again where it was. */
    @Test
    fun aTranslatedChatLineKeepsEachOfItsEmojis() {
        val chat = chatAfterAnnSays("hi \uD83D\uDE00 and \uD83D\uDC4D", translated = true)
        assertEquals("hi \uD83D\uDE00 and \uD83D\uDC4D", chat.adapter.getView(chat.adapter.count - 1, null, chat).findViewById<TextView>(R.id.message).text.toString())
    }
}
