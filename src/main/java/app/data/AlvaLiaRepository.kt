package app.data

import app.network.RankEvent
import com.garvirio.gamecommon.baseGame.managers.ObserverRegistry

/**
 * The crazy missions as the missions screen reads them (implemented by MissionPresenter).
 */
interface AlvaLiaRepository : ObserverRegistry {
    /** True until the missions are fetched again after the server said they changed. */
    val isMissionsPending: Boolean

    /** Fetches the missions; the result carries them on success. */
    suspend fun awaitMissionRequest(): RankEvent

    fun canCollect(): Boolean = isMissionsPending
}
