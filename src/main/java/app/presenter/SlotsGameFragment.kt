/*
 * A generic game fragment that connects view-model events to the scene presenter. When the view is
 * created it builds a GameApp from the scene and passes itself in as the ready listener. It then
 * observes two streams on the view lifecycle: GameEvents, which handleEvent maps onto presenter
 * calls, and SceneViewModel events, where Stop dismisses the scene and Cancel rebuilds it. The
 * subclass hooks run in a fixed order: onGameCreate, then onPrepareView, then onViewReady,
 * followed by observation.
 */
package app.presenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.core.GameManager2
import app.slots.ui.SlotsPresenter
import com.garvirio.gamecommon.baseGame.managers.BaseGameController
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class SlotsGameFragment<T : ObservableViewModel, K : SlotsPresenter, G : BaseGameController> :
    BaseGameFragment<T, K, BaseSpinPresenter>() {
    /**
     * Emptied by clearViews each time the view is destroyed.
     */
    val pendingEvents: MutableMap<Any, Any> = mutableMapOf()

    /**
     * This is read once at construction. Because of erasure the cast to G is unchecked, so a
     * mismatch only fails where the value is used as its concrete type.
     */
    private val gameManager = GameManager2.getActiveMode() as G

    fun getGameManager(): G {
        return gameManager
    }

    override fun clearViews() {
        pendingEvents.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onGameCreate()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The hook runs before the GameApp is built from the scene, and the GameApp is assigned
        // before super.onCreateView returns the view.
        onPrepareView()
        // The fragment is passed as the GameReadyListener, so it is notified on every resize.
        gdxGame = GameApp(scene, this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady()
        // Observation starts only after onViewReady, so the subclass's view setup is finished
        // before any event arrives.
        observeViewModel()
    }

    open fun onGameCreate() {
    }

    open fun onPrepareView() {
    }

    open fun onViewReady() {
    }

    open fun observeViewModel() {
        val viewModel: ObservableViewModel = sceneViewModel

        // This is called before observe, because LiveData delivers its current value to each new
        // observer.
        viewModel.clearLiveData()

        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and does not pile up across view recreations.
        viewModel.liveData.observe(
            viewLifecycleOwner,
            { event: GameEvent? ->
                if (event != null) {
                    handleEvent(event)
                }
            }
        )

        // Only Stop and Cancel act here. Start, Ready, Retry and null are ignored.
        viewModel.getEvents().observe(
            viewLifecycleOwner,
            { event: SceneViewModel.Event? ->
                if (event is SceneViewModel.Event.Stop) {
                    scene.dismiss()
                } else if (event is SceneViewModel.Event.Cancel) {
                    scene.buildScene()
                }
            }
        )
    }

    /**
     * The first is-check that matches handles the event, and an event that matches none is
     * dropped.
     */
    open fun handleEvent(event: GameEvent) {
        val presenter = scene
        if (event is SymbolGridEvent) {
            presenter.onReelSymbols(event.symbolGrid)
        } else if (event is EntitiesPausedEvent) {
            presenter.setAllEntitiesPaused(event.isPaused)
        } else if (event is SpinDataEvent) {
            // Entities are stopped before finishSpin receives the spin data.
            presenter.stopAllEntities()
            presenter.finishSpin(event.isSkipAnimation, event.spinData)
        } else if (event is SpinDoneEvent) {
            // Autoplay starts the done phase at once. A manual spin waits 400 ms unless it is a
            // quick stop. For example, isAutoPlay false and isQuickStop false gives a 400 ms pause
            // before startSpin.
            if (event.isAutoPlay) {
                presenter.startSpinDone(event.spinDoneData)
            } else {
                // The wait runs in lifecycleScope, so it is cancelled if the fragment is destroyed
                // during the delay.
                lifecycleScope.launch {
                    if (!event.isQuickStop) {
                        delay(400)
                    }
                    presenter.startSpin(event.isQuickStop, event.spinDoneData)
                }
            }
        } else if (event is WildsHoldEvent) {
            presenter.holdWilds(event.wildsToHold, event.otherWilds)
        } else if (event is WinResultEvent) {
            presenter.showWinResults(
                event.winLines,
                event.scatters,
                event.isBonusActive,
                event.multiplier,
                event.isScatterWin
            )
        } else if (event is JackpotEvent) {
            presenter.showJackpotCelebration(event.amount)
        } else if (event is BigWinEvent) {
            presenter.showBigwinCelebration(event.amount)
        } else if (event is ResetBoardEvent) {
            presenter.resetBoard()
        } else if (event is SpinIndexEvent) {
            presenter.setSpinIndex(event.spinIndex)
        } else if (event is ResetSpinEvent) {
            // ResetSpinEvent resets win lines, spin state and the button, while
            // ClearSpinStateEvent only clears the spin state.
            presenter.clearWinLines()
            presenter.clearSpinState()
            presenter.resetSpinButton()
        } else if (event is ClearSpinStateEvent) {
            presenter.clearSpinState()
        } else if (event is StopAnimationsEvent) {
            presenter.stopAnimations()
        } else if (event is CharCallbackEvent) {
            presenter.showSymbol(event.symbol, event.callback)
        } else if (event is CallbackEvent) {
            presenter.addTriggerCallback(event.callback)
        } else if (event is DrawCardsEvent) {
            presenter.drawCards(
                event.delayMillis,
                event.drawCards,
                event.isEnabled,
                event.callback
            )
        } else if (event is CurrencyUpdateEvent) {
            presenter.updateCurrency(event.currency, event.win)
        } else if (event is DelayedViewEvent) {
            presenter.triggerWin(
                event.delayMillis,
                event.count,
                event.isEnabled,
                event.callback
            )
        } else if (event is UpdateSceneEvent) {
            presenter.updateScene()
        } else if (event is ClearEvent) {
            presenter.onRoundEnd()
        } else if (event is ResetEvent) {
            presenter.resetSpinButton()
        } else if (event is BalanceChangedEvent) {
            presenter.onBalanceChanged(event.balance)
        } else if (event is WinStateEvent) {
            // A win reuses the pause call, so isWinning true pauses all entities.
            presenter.setAllEntitiesPaused(event.isWinning)
        }
    }
}
