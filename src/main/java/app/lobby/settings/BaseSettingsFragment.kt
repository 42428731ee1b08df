package app.lobby.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.network.MessageDispatcher
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import errorreport.ErrorHandler
import errorreport.ErrorHandlerImpl
import popup.Popups

/**
 * A settings page: builds its content and header, takes the back press through the handler it
 * registers, closes its tooltip and is told when it comes back on screen.
 */
abstract class BaseSettingsFragment : SubMenuFragment() {

    protected val communicationManager: MessageDispatcher get() = connection
    protected val notifier: ErrorHandler = ErrorHandlerImpl.getInstance()
    protected var tooltip: Popups.Dialog2? = null

    /** The page's view models (the auth model) come from Hilt, through the activity's factory. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    protected fun registerBackHandler(handler: () -> Boolean) {
        setSideMenuGuard { handler() }
    }

    protected fun dismissTooltip() {
        tooltip?.dismiss()
        tooltip = null
    }

    open fun onCreateView(inflater: LayoutInflater, root: View, savedInstanceState: Bundle?): View = View(root.context)

    protected open fun setupHeaderText(pView: View) {}

    protected open fun onResumeView() {}

    override fun createContentView(inflater: LayoutInflater, rootView: View, savedInstanceState: Bundle?): View {
        val content = onCreateView(inflater, rootView, savedInstanceState)
        setupHeaderText(content)
        return content
    }

    override fun onResume() {
        super.onResume()
        onResumeView()
    }
}
