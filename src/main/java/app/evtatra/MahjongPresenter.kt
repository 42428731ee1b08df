package app.evtatra

import app.presenter.Scene
import app.state.GameEvent

/**
 * Scene of a mahjong-style table game: MahjongFragment hands it the view model's game events and
 * the ready and retry signals.
 */
abstract class MahjongPresenter(aspectRatio: Float) : Scene(aspectRatio) {

    open fun onValue(value: GameEvent) {}

    open fun onReady() {}

    open fun onRetry() {}
}
