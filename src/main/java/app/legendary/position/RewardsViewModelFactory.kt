/*
 * Creates LegendarySpinViewModel with the rewards manager of the GameManager2 singleton, whatever
 * class is requested.
 */
package app.legendary.position

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.GameManager2

class RewardsViewModelFactory : ViewModelProvider.Factory {
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		val rewardsManager = GameManager2.getInstance().rewardsManager
		@Suppress("UNCHECKED_CAST")
		return LegendarySpinViewModel(rewardsManager) as T
	}
}
