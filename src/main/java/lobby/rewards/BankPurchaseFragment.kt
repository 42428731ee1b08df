/*
 * A tab fragment shown inside RewardsFragment. It inflates the bank purchase layout with a tiled
 * background from GameResourceManager, then inflates a back button into it. The parent is told the
 * tab has loaded only once that inflation reports back, and the view cache is emptied when the
 * view is destroyed.
 */
package lobby.rewards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fragments.InflatingFragment
import app.mail2.RewardsFragment
import app.res.LayoutIds
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager

class BankPurchaseFragment : InflatingFragment() {
    private lateinit var rewardsFragment: RewardsFragment

    val viewCache = mutableMapOf<Any, Any>()

    override fun clearCache() = viewCache.clear()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if this fragment is not a child of a RewardsFragment.
        rewardsFragment = parentFragment as RewardsFragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With attachToRoot false, the container only supplies layout params, and the fragment
        // manager attaches the returned view.
        val view = inflater.inflate(LayoutIds.bankPurchase, container, false)

        view.background = GameResourceManager.getInstance().loadRepeatingTile("images/bank_purchase_pattern.png")

        inflateLayout(view, LayoutIds.backButton, object : OnInflatedListener {
            override fun onInflated(view: View) {
                // onTabLoaded waits for the back button callback rather than for onCreateView to
                // return.
                rewardsFragment.onTabLoaded()
            }
        })

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {
        fun newInstance() = BankPurchaseFragment()
    }
}
