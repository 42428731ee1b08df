/*
 * Checks that spin info from the rewards manager reaches a LegendarySpinViewModel made by its
 * factory: the very same response object ends up in the model's last, loaded state.
 */
package app.legendary.position

import app.core.GameManager2
import app.spin.SpinInfoResponse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The legendary spin screen: the server's spin info reaches the screen's model as its loaded state. */
@RunWith(RobolectricTestRunner::class)
class LegendarySpinViewModelTest {

    @Test
    fun theSpinInfoFromTheServerIsLoaded() {
        val model = RewardsViewModelFactory().create(LegendarySpinViewModel::class.java)
        val states = ArrayList<LegendarySpinViewModel.SpinInfoState>()
        model.infoLiveData.observeForever { states.add(it) }
        val info = SpinInfoResponse(3, 1, 2, 0, 1500L, arrayListOf(), 1, 4, arrayListOf())

        // The manager callback is called directly, as the server reply would call it, with no
        // network in between.
        GameManager2.getInstance().rewardsManager.onS_CMD_LEGENDARY_SPIN_INFO(info)

        assertSame(info, (states.last() as LegendarySpinViewModel.SpinInfoState.SpinInfoLoaded).legendarySpinInfoResponse)
    }
}
