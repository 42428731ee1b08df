package app.filter

import com.garvirio.gamecommon.baseGame.managers.ObserverRegistry

/**
 * The masters cup progress (implemented by MissionPresenter). The default gives the screen's name.
 */
interface MasterCupRepository : ObserverRegistry {
    val isMasterCupPending: Boolean
    fun requestMissionStop()

    fun refresh() = requestMissionStop()
}
