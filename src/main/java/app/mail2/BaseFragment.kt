package app.mail2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.countries.EnumRegistry
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment
import com.garvirio.gamecommon.baseGame.fragment.SubMenuFragment.BackPressHandler

/**
 * A page pushed on a lobby stack (a mail thread): it builds its content, sets its title, takes
 * the back press and is refreshed when it comes back on top.
 */
abstract class BaseFragment : SubMenuFragment() {

    protected open fun setTitle(rootView: View) {}

    open fun refreshContent() {}

    fun setBackPressedListener(handler: BackPressHandler) = setSideMenuGuard(handler)

    open fun onTabSelected(activeSection: EnumRegistry.Section, parameters: Bundle?) {}

    protected open fun onLeave() {}

    open fun onCreateView(inflater: LayoutInflater, container: View, savedInstanceState: Bundle?): View =
        View(container.context)

    override fun createContentView(inflater: LayoutInflater, rootView: View, savedInstanceState: Bundle?): View {
        val content = onCreateView(inflater, rootView, savedInstanceState)
        setTitle(content)
        setSideMenuGuard { onBackPressed() }
        return content
    }

    override fun onFragmentShown() {
        super.onFragmentShown()
        refreshContent()
    }

    override fun showSection(section: EnumRegistry.Section, args: Bundle?) {
        onTabSelected(section, args)
    }

    override fun onDestroyView() {
        onLeave()
        super.onDestroyView()
    }
}
