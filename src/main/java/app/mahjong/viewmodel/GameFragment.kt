/*
 * Connects a MahjongTable scene to two activity-scoped view models. Events posted to
 * GameViewModel's LiveData arrive in handleEvent. It sends each kind to a MahjongTable call, or,
 * for a few kinds, to a scene query whose result goes to MahjongViewModel. Board callbacks go the
 * other way: each override moves onto the UI thread and then calls one MahjongViewModel method.
 * MahjongViewModel is a lateinit field set in onCreate, so it must exist before any event or
 * callback uses it.
 */
package app.mahjong.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.evtatra.MahjongFragment
import app.presenter.GameApp
import app.util.AppHelper
import app.mahjong.viewmodel.MahjongViewModel

/**
 * Hosts a MahjongTable scene and forwards its board callbacks to the activity-scoped
 * MahjongViewModel, always on the UI thread.
 */
class GameFragment : MahjongFragment<GameViewModel, MahjongTable>(), BoardCallback {

    /**
     * Height-to-width factor returned by getAspectRatio; prepareView multiplies the scene width by
     * it.
     */
    private val tileRatio = 1.77f
    private lateinit var viewModelNativeContent: MahjongViewModel

    override fun prepareView() {
        // Scene width scales with screen density: at a density of 2.0 it is 640, and the height
        // below is 1.77 × 640 = 1132.8.
        val leControlân = AppHelper.getDensity() * 320f
        val leAltură = getAspectRatio() * leControlân
        scene = MahjongTable(leControlân, leAltură, getAspectRatio(), this)
        gdxGame = GameApp(scene, this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Assigned before the super call, so the base class's onActivityCreated already sees it.
        // The observer is tied to viewLifecycleOwner, so it stops receiving events once the view
        // is destroyed.
        sceneViewModel = ViewModelProvider(requireActivity()).get(GameViewModel::class.java)
        (sceneViewModel as GameViewModel).getEvents3().observe(viewLifecycleOwner) {
            handleEvent(it)
        }
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onActivityCreated, so this field is set before the event observer exists.
        // Taking it from the activity shares one instance with the activity's other fragments.
        viewModelNativeContent = ViewModelProvider(requireActivity())[MahjongViewModel::class.java]
    }

    private fun handleEvent(event: GameViewModel.GameEvent?) {
        when (event) {
            is GameViewModel.GameEvent.TilesUpdate -> {
                (scene as MahjongTable).setHistoryTiles(event.tiles)
            }

            is GameViewModel.GameEvent.BoardUpdate -> {
                (scene as MahjongTable).restoreState(
                    event.first,
                    event.second,
                    event.third,
                    event.historyTiles,
                    event.tiles,
                    event.animated
                )
            }

            is GameViewModel.GameEvent.SceneUpdate -> {
                (scene as MahjongTable).applySceneData(event.mahjongSceneData)
            }

            is GameViewModel.GameEvent.RollbackEvent -> {
                (scene as MahjongTable).rollback(event.index, event.firstRollbackData, event.secondRollbackData)
            }

            is GameViewModel.GameEvent.TilesRemoved -> {
                (scene as MahjongTable).showTiles(event.index, event.tiles)
            }

            is GameViewModel.GameEvent.Undo -> {
                (scene as MahjongTable).clearBoard()
            }

            is GameViewModel.GameEvent.TilePair -> {
                (scene as MahjongTable).swapTiles(event.tile1, event.tile2)
            }

            // Reveal and Finish do not change the board directly. They query the scene on the UI
            // thread and report the result to MahjongViewModel.
            GameViewModel.GameEvent.Reveal -> {
                this.showHints()
            }

            GameViewModel.GameEvent.Finish -> {
                showNoMoves()
            }

            GameViewModel.GameEvent.Restart -> {
                viewModelNativeContent.updateTimeLeft((scene as MahjongTable).getRemaining())
            }

            GameViewModel.GameEvent.StartGame -> {
                (scene as MahjongTable).disableTouch()
            }

            // Null is the value clearEvent2 posts to reset the stream, and it is ignored here.
            null -> {}
        }
    }

    override fun onRemainingCountChanged(index: Int) {
        // Board callbacks are moved onto the UI thread before the view model is called, as every
        // callback override below does.
        runOnUiThread {
            onTileIndexSelected(index)
        }
    }

    private fun onTileIndexSelected(index: Int) {
        viewModelNativeContent.updateTimeRemaining(index)
    }

    private fun showNoMoves() {
        runOnUiThread {
            updateActions()
        }
    }

    private fun updateActions() {
        // A ready scene starts processing; otherwise the view model is told to clear.
        if ((scene as MahjongTable).isReady()) {
            viewModelNativeContent.requestProcessingStart()
        } else {
            viewModelNativeContent.postCleared()
        }
    }

    private fun showHints() {
        runOnUiThread {
            showTilePair()
        }
    }

    private fun showTilePair() {
        val mahjongTiles = (scene as MahjongTable).getHandTiles()
        // Null means the scene has no pair to offer, and this is reported as finished. Otherwise
        // the first two entries are sent, so a non-null result needs at least two tiles.
        if (mahjongTiles != null) {
            viewModelNativeContent.sendTileGroups(
                mahjongTiles[0].xyz,
                mahjongTiles[1].xyz
            )
        } else {
            viewModelNativeContent.postFinished()
        }
    }

    override fun onPairMatched(tile1: MahjongTileData, tile2: MahjongTileData) {
        runOnUiThread {
            swapTiles(tile1, tile2)
        }
    }

    private fun swapTiles(tile1: MahjongTileData, tile2: MahjongTileData) {
        viewModelNativeContent.sendSwapRequest(tile1, tile2)

    }

    override fun onTileSelected(tileData: MahjongTileData, isSpecial: Boolean) {
        runOnUiThread {
            animateTile(tileData, isSpecial)
        }

    }

    private fun animateTile(tileData: MahjongTileData, isSpecial: Boolean) {
        viewModelNativeContent.postTileSelected(tileData, isSpecial)
    }

    override fun onNoMoves() {
        runOnUiThread {
            checkActiveGame()
        }
    }

    override fun onNoSelectableTiles() {
        runOnUiThread {
            enableAutoPlayNow()
        }

    }

    override fun getAspectRatio(): Float {
        return tileRatio
    }

    private fun checkActiveGame() {
        viewModelNativeContent.requestActiveGameCheck()
    }

    private fun enableAutoPlayNow() {
        viewModelNativeContent.enableAutoPlay()
    }


    companion object {
        fun create(): GameFragment {
            return GameFragment()
        }
    }
}
