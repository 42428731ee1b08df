package app.presenter

/** Something a presenter tells its view: posted on the event bus or the view model's live data. */
interface GameEvent

/** The same event type under the name some presenters give it. */
typealias PresenterEvent = GameEvent
