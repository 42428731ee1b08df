/*
 * Publishes spin info to a screen as LiveData. It registers itself as a repository listener when
 * constructed and unregisters when cleared. Reloads are requested from the repository, and results
 * come back through onLegendarySpin, which wraps each response in SpinInfoLoaded.
 */
package app.legendary.position

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.filter.LegendarySpinRepository
import app.spin.SpinInfoResponse
import com.garvirio.gamecommon.baseGame.managers.MissionPresenter

class LegendarySpinViewModel(
    private val repository: LegendarySpinRepository,
) : ViewModel(), MissionPresenter.MissionListener {

  sealed class SpinInfoState {
    class SpinInfoLoaded(val legendarySpinInfoResponse: SpinInfoResponse) : SpinInfoState()
  }

  private val _infoLiveData: MutableLiveData<SpinInfoState> = MutableLiveData()
  val infoLiveData: LiveData<SpinInfoState>
    get() = this._infoLiveData

  private fun reloadSpinInfo() {
    this.repository.reload()
  }

  /**
   * Uses setValue, which LiveData allows only on the main thread, so this callback must arrive
   * there.
   */
  override fun onLegendarySpin(legendarySpinInfoResponse: SpinInfoResponse) {
    this._infoLiveData.value = SpinInfoState.SpinInfoLoaded(
        legendarySpinInfoResponse
    )
  }

  /**
   * This runs after _infoLiveData is initialized, because Kotlin runs initializers in declaration
   * order. A callback fired during addObserver therefore finds the LiveData ready.
   */
  init {
    this.repository.addObserver(this)
  }

  /**
   * Removing the listener keeps the repository from calling back into a cleared ViewModel.
   */
  override fun onCleared() {
    this.repository.removeObserver(this)
    super.onCleared()
  }

  /**
   * Reloads only when the repository reports stale data; refresh below reloads unconditionally.
   */
  fun refreshIfStale() {
    if (this.repository.isStale()) {
      this.reloadSpinInfo()
    }
  }

  fun refresh() {
    this.reloadSpinInfo()
  }
}
