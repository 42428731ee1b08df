/*
 * Shows an animated overlay on top of the loading layout while the shared view model settles the
 * auth state, then routes to the next screen. The overlay is created with the view, attached in
 * onViewCreated and removed in onDestroyView. The state observer is tied to the view lifecycle, so
 * it stops when the view is destroyed.
 */
package com.garvirio.gamecommon.baseGame.fragment.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.ResourceIdsSecondary
import app.countries.EnumRegistry
import com.garvirio.gamecommon.baseGame.controls.AnimatedOverlay
import com.garvirio.gamecommon.baseGame.fragment.BaseGameFragment
import com.garvirio.gamecommon.baseGame.presenter.AuthViewModel
import java.util.LinkedHashMap

class LoadingFragment : BaseGameFragment() {
    private var loadingOverlay: AnimatedOverlay? = null
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        loadingOverlay = AnimatedOverlay(requireContext())
        return inflater.inflate(ResourceIdsSecondary.fragment_loading, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The layout root must be a ViewGroup here and in onViewCreated, or the cast throws.
        loadingOverlay?.removeFromParent(view as ViewGroup)
        clearViews()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingOverlay?.attachAndShow(view as ViewGroup)
        // LiveData replays its current value when observation starts, so a state set before this
        // screen appeared is routed at once.
        viewModel().getStateLiveData().observe(viewLifecycleOwner, ::routeAuthState)
    }
    // Picks the next auth screen once loading reports its outcome
    private fun routeAuthState(state: AuthViewModel.AuthState) {
        // Any state not listed is ignored, which leaves the overlay showing until a later state
        // arrives; FinishedState calls navigateTo with no argument.
        when (state) {
            is AuthViewModel.AuthState.ConnectedState, is AuthViewModel.AuthState.SessionEndedState -> viewModel().navigateTo(EnumRegistry.LoginScreen.LOGIN_TOP)
            is AuthViewModel.AuthState.SignedOutState -> viewModel().navigateTo(EnumRegistry.LoginScreen.LOGIN)

            is AuthViewModel.AuthState.FinishedState -> viewModel().navigateTo()
            else -> {}
        }
    }
    override fun clearViews() {
        viewCache.clear()
    }
    companion object { }
}
