package com.garvirio.lobby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.GameManager2
import app.core.IdRes
import app.core.LayoutRes
import app.player.DelayedRunner
import app.resources2.ResourceIds
import app.util.AppHelper
import app.countries.EnumRegistry
import app.countries.EnumRegistry.GameId
import carousel.CarouselAdapter
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager
import com.garvirio.gamecommon.util.ApplicationUpdater
import com.garvirio.gamecommon.util.NotificationCenter
import prefs.LastGameStore

/**
 * The games tab of the lobby: the carousel of games with their jackpots and players, kept fresh
 * by LobbyViewModel; a tile's play tab selects that game. The play button under it shows the
 * selected game's label and state as LobbyViewModel gives them.
 */
class LobbyGamesFragment : SubMenuFragment() {

    private lateinit var lobbyViewModel: LobbyViewModel
    private var carouselAdapter: CarouselAdapter? = null
    private var playButton: ButtonControl? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                LobbyViewModel(requestSeq, GameManager2.getInstance().getEngine(), GameResourceManager.getInstance(),
                    connection, LastGameStore()) as T
        }
        lobbyViewModel = ViewModelProvider(this, factory)[LobbyViewModel::class.java]
    }

    override fun createContentView(inflater: LayoutInflater, rootView: View, savedInstanceState: Bundle?): View {
        val content = inflater.inflate(LayoutRes.fragment_lobby_games, null, false)
        val adapter = CarouselAdapter(this, GameResourceManager.getInstance())
        content.findViewById<RecyclerView>(IdRes.lobby_games_list).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
        carouselAdapter = adapter
        playButton = content.findViewById<ButtonControl>(IdRes.lobby_games_play).apply {
            setOnClickListener { onCarouselPlayTab(lobbyViewModel.currentGid) }
        }
        return content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lobbyViewModel.statusEventsLiveData.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LobbyViewModel.LobbyState.Loaded -> carouselAdapter?.updateGames(state.list)
                is LobbyViewModel.LobbyState.Refreshing -> carouselAdapter?.updateGames(lobbyViewModel.buildLobbyList())
                else -> {}
            }
        }
        lobbyViewModel.buttonLabelLiveData.observe(viewLifecycleOwner) { playButton?.text = it }
        lobbyViewModel.playEnabledLiveData.observe(viewLifecycleOwner) { playButton?.isEnabled = it }
        lobbyViewModel.updateButtonLabel(lobbyViewModel.currentGid)
        carouselAdapter?.updateGames(lobbyViewModel.reloadLobby())
    }

    override fun onDestroyView() {
        carouselAdapter = null
        playButton = null
        super.onDestroyView()
    }

    /**
     * A tile's play tab: the game becomes the lobby's current one after a short delay, so quick
     * taps only select the last game. A game played at tables has its files brought up to date
     * first, under the game's splash, then opens the list of its rooms; its game module is started
     * the first time, so that it answers the table it joins. The tournaments tile opens the list
     * of tournaments.
     */
    fun onCarouselPlayTab(gid: GameId) {
        lobbyViewModel.selectGame(gid, 300L)
        if (gid.isAutomatic()) {
            val games = GameManager2.getInstance().getEngine()
            if (games.getGameComponent(gid.id) == null) {
                AppHelper.launchModuleInitialize(gid)
            }
            games.setCurrentState(gid)
            ApplicationUpdater.getInstance().updateModule(gid, 0, ModuleUpdate())
        } else if (gid.isTournament()) {
            pushPage(TournamentsFragment())
        }
    }

    /** The game's files coming in: their progress on the splash, then the splash goes and the rooms open. */
    private inner class ModuleUpdate : ApplicationUpdater.UpdateCallback {
        private val splash get() = activity?.findViewById<GameSplashLayout>(ResourceIds.splashLayout)

        override fun onProgress(downloadItem: ApplicationUpdater.UpdateTask, progress: Int) {
            splash?.showProgress(true, progress)
        }

        // After the splash is shown (GAME_SPLASH_SCREEN_SHOW is posted): a module already up to date completes at once.
        override fun onComplete(downloadItem: ApplicationUpdater.UpdateTask) = DelayedRunner.post {
            splash?.show { NotificationCenter.dispatch(NotificationCenter.NotificationType.SHOW_SUB_MENU, EnumRegistry.Section.CHOOSE_ROOM) }
        }

        override fun onError(downloadItem: ApplicationUpdater.UpdateTask) = DelayedRunner.post { splash?.show {} }
    }

    companion object {
        @JvmStatic
        fun newInstance(): LobbyGamesFragment = LobbyGamesFragment()
    }
}
