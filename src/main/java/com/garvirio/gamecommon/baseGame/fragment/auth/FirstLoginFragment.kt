/*
 * Builds the first-login screen. onCreateView inflates the layout, then onViewCreated fills in the
 * logo, the active game's title drawn with a four-color gradient, and three button labels, and
 * logs an open-view analytics event. Each button hands its click to a single viewModel() call:
 * showing the login screen, running the terms check for guest play, or starting Google sign-in
 * with the host activity.
 */
package com.garvirio.gamecommon.baseGame.fragment.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.IdRes
import app.core.ResourceIdsPrimary
import app.core.ResourceIdsSecondary
import app.core.GameManager2
import app.util.AppHelper
import app.util.ColorPalette
import analytics.Analytics
import analytics.OpenViewEvent
import com.garvirio.gamecommon.baseGame.controls.ButtonControl
import com.garvirio.gamecommon.baseGame.controls.GradientTextControl
import com.garvirio.gamecommon.baseGame.controls.ImageControl
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment
import java.util.LinkedHashMap
import java.util.Locale

class FirstLoginFragment: BaseGameFragment() {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIdsSecondary.fragment_first_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Used only for the title text; it is read on every view creation, so the title matches
        // whichever mode is active at that moment.
        val gameId = GameManager2.getActiveMode().gidEnum

        view.findViewById<ImageControl>(IdRes.logo_image).setImage("images/club_login_logo.png")
        view.findViewById<GradientTextControl>(IdRes.game_name_text).apply {
            // Uppercasing follows the device's default locale, so the same name can produce
            // different letters on devices set to different languages.
            setText(AppHelper.getGameNamesToDisplay(gameId).uppercase(Locale.getDefault()))
            // Four colors are paired with four stops spaced a quarter apart from 0, so the last
            // stop sits at 0.75 rather than 1.
            setGradientColors(
                intArrayOf(
                    ColorPalette.resolveColor(ResourceIdsPrimary.title_gradient_1),
                    ColorPalette.resolveColor(ResourceIdsPrimary.title_gradient_2),
                    ColorPalette.resolveColor(ResourceIdsPrimary.title_gradient_3),
                    ColorPalette.resolveColor(ResourceIdsPrimary.title_gradient_4)
                ),
                floatArrayOf(0f, 0.25f, 0.5f, 0.75f)
            )
        }

        view.findViewById<ButtonControl>(IdRes.login_button).apply {
            setText(AppHelper.toUpper("login"))
            setOnClickListener(::onLoginClicked)
        }
        view.findViewById<ButtonControl>(IdRes.guest_button).apply {
            setText(AppHelper.toUpper("play_as_guest"))
            setOnClickListener(::onGuestClicked)
        }
        view.findViewById<ButtonControl>(IdRes.google_sign_in_button).apply {
            // Unlike the two buttons above, this label goes through AppHelper.getString rather
            // than AppHelper.toUpper.
            setText(AppHelper.getString("sign_in_with_google"))
            setOnClickListener(::onGoogleSignInClicked)
        }
        // This runs on every view creation, so coming back to this screen with a rebuilt view logs
        // another open event.
        Analytics.track(OpenViewEvent("firstlogin"))
    }

    private fun onLoginClicked(v: View) { viewModel().showLoginScreen() }
    private fun onGuestClicked(v: View) { viewModel().checkTermsAccepted() }
    /**
     * requireActivity throws if the fragment is no longer attached when the click is handled.
     */
    private fun onGoogleSignInClicked(v: View) { viewModel().signInWithGoogle(requireActivity()) }


    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    companion object {

    }
}
