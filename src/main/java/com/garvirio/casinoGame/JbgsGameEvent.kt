package com.garvirio.casinoGame

import app.game.SlotSpinData
import app.presenter.GameEvent

/** What JbgsFragment sends JbgsGameFragment's scene beyond the common scene events. */
sealed class JbgsGameEvent : GameEvent {
    /** The last round, from N_CMD_GAME_HISTORY, to show on the reels. */
    class HistoryEvent(val historyData: SlotSpinData) : JbgsGameEvent()
}
