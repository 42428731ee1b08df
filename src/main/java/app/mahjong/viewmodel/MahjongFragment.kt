/*
 * Connects a mahjong screen's view state to two view models scoped to the activity:
 * MahjongViewModel as the presenter that emits GameEvent values, and GameViewModel as the host
 * that receives posts. bindPresenter and setupModel obtain both models, and onCreate builds the
 * MahjongGameView and subscribes to the presenter's events. Each event passes through
 * handleViewEvent, which updates counters and buttons on gameStateControl, forwards board and tile
 * data to gameHost, and plays sounds through gameUi. Badge taps flow the other way, from
 * onBadgeAction to the presenter or the host. Default and current resource counts live in
 * gameStateControl, are decremented on each use and are read back when reporting to the host.
 */
package app.mahjong.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.evtatra.EvtaTraFragment
import app.mahjong.EvtaTraView
import app.mahjong.MahjongGameView
import app.mahjong.badge.BadgeAction
import app.mahjong.viewmodel.MahjongViewModel.GameEvent
import com.brilevia.mahjong.view.MahjongBadgeActionButtonControl
import com.garvirio.gamecommon.baseGame.activity.GameActivity
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import app.sound.SoundManager
import app.mahjong.viewmodel.SoundManager as MahjongSounds
import app.core.GameManager2
import app.dialogs.DialogManager
import app.dialogs.MessageDialog2
import app.player.DelayedRunner

class MahjongFragment : EvtaTraFragment<MahjongViewModel, GameViewModel, MahjongSounds>(), EvtaTraView {
    /**
     * Created in onCreate, and read by every handleViewEvent branch, so touching it before
     * onCreate throws.
     */
    override lateinit var gameStateControl: MahjongGameView
    override val gameInfo: GameInfo = GameInfo()

    override fun onReset() {
        super.onReset()
        // Runs only after the base reset; when gameHost is null nothing is posted.
        gameHost?.postBoardReset()
    }

    /**
     * Each call replaces whatever sits in the instructionFragment container with a new
     * GameFragment; commit only schedules the transaction.
     */
    override fun onPrepare() {
        // showing fragment
        getChildFragmentManager().beginTransaction().replace(R.id.instructionFragment, GameFragment.create()).commit()
    }

    override fun onBadgeAction(
        button: MahjongBadgeActionButtonControl,
        action: BadgeAction
    ) {
        // Every action first posts start-game and clears the badge label to 0, even when the
        // action matches none of the branches below.
        gameHost?.postStartGame()
        button.setBadgeLabel(0)
        // EndTurn goes to the presenter, while Reveal and Finish go to the host; each branch
        // returns, so at most one runs, and a failed cast skips it silently.
        if (action is BadgeAction.EndTurn) {
            (presenter as? MahjongViewModel)?.requestEndTurn()
            return
        }
        if (action is BadgeAction.Reveal) {
            (gameHost as? GameViewModel)?.postReveal()
            return
        }
        if (action is BadgeAction.Finish) {
            (gameHost as? GameViewModel)?.postFinish()
            return
        }
    }


    override fun bindPresenter() {
        val viewModelStoreOwner = requireActivity()
        // The factory ignores modelClass and always builds a MahjongViewModel; ViewModelProvider
        // calls it only when the activity's store holds no instance, so a recreated fragment
        // reuses the existing one.
        val viewModelFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return MahjongViewModel(
                    GameManager2.getInstance().gamesManager.currentGameManager,
                    errorHandler, GameManager2.getInstance().getGamesRepository()
                ) as T
            }
        }
        // Scoping to the activity lets the activity registration below refer to the same
        // presenter.
        presenter = ViewModelProvider(viewModelStoreOwner, viewModelFactory).get(
            MahjongViewModel::class.java
        )
        (activity as GameActivity).registerGameFragment(this, MahjongViewModel::class.java)
    }

    override fun setupModel() {
        val viewModelStoreOwner = requireActivity()
        // The default factory is used here, and clearEvent2 runs before the model is exposed as
        // gameHost.
        val model = ViewModelProvider(viewModelStoreOwner).get(GameViewModel::class.java)
        model.clearEvent2()
        gameHost = model
    }


    override fun setupListeners() {
        // If the group for the active mode's gid is not a MahjongSounds, gameUi becomes null and
        // every sound call below is skipped.
        val soundManager = SoundManager.getInstance().getGroup(GameManager2.getActiveMode().gid)
        gameUi = soundManager as? MahjongSounds
    }

    override fun forwardAuthEvent(event: AuthViewModel.AuthState?) {
        super.forwardAuthEvent(event)
        (presenter as? MahjongViewModel)?.onAuthState(event)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before the observers below are registered, because their callbacks read
        // gameStateControl.
        gameStateControl = MahjongGameView(requireContext())
        val gameViewModel = (presenter as? MahjongViewModel)
        gameViewModel?.initialize()
        // Observers follow this fragment's lifecycle; a value that is not a GameEvent would throw
        // on the cast.
        gameViewModel?.viewEvents?.observe(this) { event -> handleViewEvent(event as GameEvent) }
        // Only a true value triggers a status refresh, and false is ignored.
        gameViewModel?.readyLiveData?.observe(this) { exit ->
            onExitRequested(exit as Boolean)
        }
    }


    /**
     * Handles side effects from the ViewModel.
     * このメソッドはViewModelから受け取ったイベントを処理します。
     */
    private fun handleViewEvent(event: GameEvent) {

        // ゲーム読み込みイベント: ルールとリソースカウントで View を初期化します。
        if (event is GameEvent.GameLoaded) {

            // 1. ルール定義とリソースカウントの抽出
            val rules = event.game.table
            // Defaults come from the table's rate, limit and level, and current counts from the
            // layout's tileTypes, depth and rows; a null table or layout leaves zeros.
            val defPromptCount: Short = rules?.rate ?: 0
            val defShuffleCount: Short = rules?.limit ?: 0
            val defRollbackCount: Short = rules?.level ?: 0

            // 現在のリソースカウントを取得
            val grid = event.game.layout
            val initialPromptCount: Short = grid?.tileTypes ?: 0
            val initialShuffleCount: Short = grid?.depth ?: 0
            val initialRollbackCount: Short = grid?.rows ?: 0

            val state = gameStateControl
            // Viewのカウンターを初期化
            state.apply {
                // Set again on each CountsUpdated event as well.
                this.mahjongBroadcastReceiver = this@MahjongFragment
                this.defPromptCount = defPromptCount
                this.defShuffleCount = defShuffleCount
                this.defRollbackCount = defRollbackCount
                // 初期のリソースカウンターを設定
                this.promptCount = initialPromptCount
                this.shuffleCount = initialShuffleCount
                this.rollbackCount = initialRollbackCount
            }

            // 2. 盤面がある場合、200ms 後にサウンドを更新
            if (event.game.layout != null) { // 盤面データがある場合のみ
                // Inside apply, the delayed block runs against the gameUi instance captured here;
                // after 200 ms it stops all sounds, plays the board sound and restarts the loop.
                gameUi?.apply {
                    DelayedRunner.runDelayed( {
                        stopAll()
                        playShowBoard()
                        startLoop()
                    }, 200)
                }
            }
            // 3. 必要な場合はゲーム読み込みを通知
            if (event.notifyLoaded) {
                // The host still receives the scene below on every load, whether or not
                // notifyLoaded is set.
                applyGameState(event.game, event.session)
            }

            // 4. ゲーム状態をホストへ通知
            gameHost?.postScene(event.game.buildState())

            // 最終的なロールバックボタンの状態を更新
            state.updateRollbackButton(event.rollbackEnabled)
        }
        // 新しいゲーム: デフォルトのカウントを更新
        else if (event is GameEvent.NewGame) {
            // Only the default counts are replaced; the current counts keep their previous values.
            bindGameModel(event.game)
            val state = gameStateControl

            state.apply {
                defPromptCount = event.defPromptCount
                defShuffleCount = event.defShuffleCount
                defRollbackCount = event.defRollbackCount
            }
            gameUi?.playGameStart()
        }
        // リソースカウント更新イベント
        else if (event is GameEvent.CountsUpdated) {
            // カウンターの更新
            gameStateControl.apply {
                // Only the current counts change here; the defaults set on load or on a new game
                // stay as they were.
                this.mahjongBroadcastReceiver = this@MahjongFragment
                promptCount = event.promptCount
                shuffleCount = event.shuffleCount
                rollbackCount = event.rollbackCount
            }
            // GameViewModel に通知
            gameHost?.postTiles(event.tiles)
        }
        // 盤面更新イベント
        else if (event is GameEvent.BoardUpdated) {
            val state = gameStateControl
            // historyTiles picks the current counts, otherwise the defaults; for example, with a
            // default prompt count of 3 and a current count of 1, the host gets 1 when the flag is
            // true and 3 when it is false.
            if (event.historyTiles) {
                gameHost?.postBoardUpdate(state.promptCount, state.shuffleCount, state.rollbackCount
                    , event.board, event.move, event.rollbackChanged)
            } else {
                gameHost?.postBoardUpdate(state.defPromptCount, state.defShuffleCount, state.defRollbackCount
                    , event.board, event.move, event.rollbackChanged)
            }
            // The button is refreshed only when rollbackChanged is set; otherwise it keeps its
            // state.
            if (event.rollbackChanged)  { // ロールバックボタンの状態を更新
                state.updateRollbackButton(event.rollbackEnabled)
            }

            // Same sound sequence as on load, but it runs immediately instead of after a delay.
            gameUi?.let {
                it.stopAll()
                it.playShowBoard()
                it.startLoop()
            }
        }
        // ペア除去イベント
        else if (event is GameEvent.PairRemoved) {
            gameHost?.postTilePair(event.first, event.second)
            // Runs after the pair is posted to the host.
            gameStateControl.refreshAfterRollback()
        }
        // シャッフルイベント
        else if (event is GameEvent.ShuffleUsed) {
            // The decrement comes first, so the host receives the remaining count: 2 shuffles left
            // becomes a post of 1.
            gameStateControl.decrementShuffleCount()
            gameHost?.postTilesRemoved(gameStateControl.shuffleCount.toInt(), event.tiles)
            gameUi?.playActionShuffle()

        } else if (event is GameEvent.RollbackUsed) {
            // Same order as for shuffle, so the host gets the rollback count after the use.
            gameStateControl.decrementRollbackCount()
            gameHost?.postRollback(gameStateControl.rollbackCount.toInt(), event.first, event.second)
            gameUi?.playActionRollback()
        }
        // プロンプト（ヒント）イベント
        else if (event is GameEvent.PromptUsed) {
            // The undo is posted before the prompt count drops, and no count is sent to the host.
            gameHost?.postUndo()
            gameStateControl.decrementPromptCount()
            gameUi?.playActionPrompt()
        } else if (event is GameEvent.GameOver) {
            if (event.won) {
                gameUi?.playGameEnd()
            } else {
                gameUi?.playGameEnd()
            }
        }
        // タイル選択状態イベント
        else if (event is GameEvent.PairSelected) {
            var pair1prev = event.first
            var pair2prev = event.second
            // Different symbols play the choose sound and equal symbols play the match sound; two
            // null symbols count as equal, and one null counts as different. Actions are disabled
            // in both cases.
            if (pair1prev.symbol?.toInt() != pair2prev.symbol?.toInt()) {
                gameUi?.playTileChoose()
            } else {
                gameUi?.playPairMatch()
            }
            gameStateControl.disableActions()
        }
        // リソース不足系のイベント処理
        else if (event is GameEvent.NoPromptsLeft) {
            // The sound plays right away without waiting for the dialog; only the positive answer
            // refreshes the prompt button.
            DialogManager.getInstance().showMessageWithDefaultCode(
                requireActivity(),
                "mahjong_no_prompt",
                object : MessageDialog2.MessageListener {
                    override fun onPositive() {
                        gameStateControl.updatePromptButton()
                    }

                    override fun onNegative() {}
                })
            gameUi?.playNoMoveAvailable()
        } else if (event is GameEvent.NoShufflesLeft) {
            // Mirrors the prompt case, refreshing the shuffle button on a positive answer.
            DialogManager.getInstance().showMessageWithDefaultCode(
                requireActivity(),
                "mahjong_no_shuffle",
                object : MessageDialog2.MessageListener {
                    override fun onPositive() {
                        gameStateControl.updateShuffleButton()
                    }

                    override fun onNegative() {}
                })
            gameUi?.playNoMoveAvailable()
        }
        // ボタン更新系のイベント処理
        else if (event is GameEvent.RollbackAvailability) {
            // These two events only change buttons and send nothing to the host.
            gameStateControl.updateRollbackButton(event.enabled)
        } else if (event is GameEvent.HidePrompt) {
            gameStateControl.hidePromptButton()
        }
    }

    private fun onExitRequested(exit: Boolean) {
        if (exit) {
            (presenter as? MahjongViewModel)?.onStatusRefresh()
        }
    }
}
