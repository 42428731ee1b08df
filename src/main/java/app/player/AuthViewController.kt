/*
 * Drives the login flow inside one View: it moves between login screens through the Navigation
 * controller found from that view, decides what the back key does on each screen, and shows or
 * hides the view while telling an AuthNavigationListener. previousScreenId is set by navigateTo
 * and lets back on LOGIN_SOCIAL return to FIRST_LOGIN instead of popping. After detach the view is
 * null, so navigation and visibility calls do nothing, but hide and show still notify the
 * listener.
 */
package app.player

import android.os.Bundle
import android.view.View
import androidx.navigation.Navigation
import app.core.IdRes
import app.countries.EnumRegistry

class AuthViewController(
    private var view: View?,
    private val authNavigationListener: AuthNavigationListener
) {

    /**
     * Starts as FIRST_LOGIN, so back on LOGIN_SOCIAL before any recorded navigation goes to
     * FIRST_LOGIN.
     */
    private var previousScreenId: Int = EnumRegistry.LoginScreen.FIRST_LOGIN.code

    fun detach() {
        view = null
    }

    fun handleBack(): Boolean {
        var result = false
        view?.run {
            // Because run is inline, this return leaves handleBack itself, so a view that is not
            // visible never consumes back.
            if (visibility != View.VISIBLE) return false
            val currentId = Navigation.findNavController(this).currentDestination?.id
            if (currentId != null) {
                // Branches are tried in order, so a start destination that matches an earlier code
                // takes that branch; the empty start branch leaves result false.
                when (currentId) {
                    EnumRegistry.LoginScreen.SWITCH_ACCOUNT.code,
                    EnumRegistry.LoginScreen.ON_BOARDING.code,
                    EnumRegistry.LoginScreen.ON_BOARDING_TOURNAMENT.code -> {
                        navigateTo(EnumRegistry.LoginScreen.SWITCH_ACCOUNT.code)
                        hide()
                        result = true
                    }

                    EnumRegistry.LoginScreen.FIRST_LOGIN.code,
                    EnumRegistry.LoginScreen.LOGIN_TOP.code -> {
                        result = false
                    }

                    EnumRegistry.LoginScreen.LOGIN_SOCIAL.code -> {
                        // Example: if LOGIN_SOCIAL was reached from LOGIN_TOP, back pops; if it
                        // was reached from FIRST_LOGIN, back navigates to FIRST_LOGIN instead.
                        if (EnumRegistry.LoginScreen.FIRST_LOGIN.code != previousScreenId) {
                            popBackStack()
                        } else {
                            navigateTo(EnumRegistry.LoginScreen.FIRST_LOGIN.code)
                        }
                        result = true
                    }

                    // already at the start destination, nothing to go back to
                    Navigation.findNavController(this).graph.startDestinationId -> {}
                    else -> {
                        popBackStack()
                        result = true
                    }
                }
            }
        }
        return result
    }

    /** The show that navigateAndShow posts; a hide before it runs takes it back. */
    private val pendingShow = Runnable { show() }

    fun navigateAndShow(i: Int) {
        navigateTo(i)
        // Posted rather than run now, so show happens after this navigation, on a later pass of
        // the view's message queue.
        this.view?.post(pendingShow)
    }

    fun navigateTo(screen: Int) {
        view?.run {
            Navigation.findNavController(this).currentDestination?.let { destination ->
                if (destination.id == screen) {
                    return
                }
                // SPIN_LOADER is never recorded as the previous screen, and an early return above
                // leaves the record unchanged when already on the target.
                if (EnumRegistry.LoginScreen.SPIN_LOADER.code != destination.id) {
                    previousScreenId = destination.id
                }
            }
            Navigation.findNavController(this).navigate(screen)
        }

    }

    fun openWebView(webViewId: EnumRegistry.TermsUrl) {
        view?.let {
            val url = webViewId.url
            val bundle = Bundle()
            bundle.putString("url", url)
            Navigation.findNavController(it).navigate(IdRes.webViewDestination, bundle)
        }
    }

    fun hide() {
        authNavigationListener.onAuthViewHidden()
        view?.run {
            // Removing this same Runnable instance cancels a show that navigateAndShow queued but
            // that has not run yet.
            removeCallbacks(pendingShow)
            visibility = View.GONE
        }

    }

    private fun popBackStack() {
        view?.let {
            Navigation.findNavController(it).popBackStack()
            // Pops at most one extra time, so a SPIN_LOADER directly under the popped screen is
            // skipped.
            if (Navigation.findNavController(it).currentDestination?.run {
                    EnumRegistry.LoginScreen.SPIN_LOADER.code == id
            } == true) {
                Navigation.findNavController(it).popBackStack()
            }
        }
    }

    fun show() {
        authNavigationListener.onAuthViewShown()
        view?.run {
            visibility = View.VISIBLE
        }
    }

    fun isVisible(): Boolean = view?.run { visibility == View.VISIBLE } == true
}
