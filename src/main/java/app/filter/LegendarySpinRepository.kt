package app.filter

import com.garvirio.gamecommon.baseGame.managers.ObserverRegistry

/**
 * The legendary spin state (implemented by MissionPresenter). The defaults give the screen's names.
 */
interface LegendarySpinRepository : ObserverRegistry {
    val isLegendarySpinPending: Boolean
    fun requestMissionStart()

    fun reload() = requestMissionStart()
    fun isStale(): Boolean = isLegendarySpinPending
}
