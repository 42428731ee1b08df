/*
 * A ViewPager that keeps a list of lobby tabs, each a section id with a label, matched to a
 * fragment adapter, and that also serves as the listener for LobbyTabsIndicator. setAdapter must
 * run before addTab, because addTab appends to both the tab list and the adapter. Selection
 * callbacks reduce the position modulo the tab count to pick the tab passed to TabListener, and
 * they tell the fragment at that position to begin or end inflating.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.countries.EnumRegistry
import app.fragments.InflatingFragment

class LobbyTabsFragmentControl(context: Context, attrs: AttributeSet) : ViewPager(context, attrs),
    LobbyTabsIndicator.TabsListener {

    /**
     * Must be assigned before any tab is selected or deselected, since both callbacks call it.
     */
    lateinit var listener: TabListener
    private lateinit var adapter: TabsAdapter

    fun addTab(pMenuId: EnumRegistry.Section, pText: String, fragment: Fragment) {
        // The limit comes from the count before the new tab is added and is set only once three
        // tabs exist, so adding a fourth tab sets it to 3. Every add then returns to the first
        // page.
        if (tabs.size > 2)
            offscreenPageLimit = tabs.size
        tabs.add(LobbyTabsControl.Tab(pMenuId, pText))
        adapter.addFragment(fragment)
        adapter.notifyDataSetChanged()
        currentItem = 0
    }

    fun getMenuId(pTabIndex: Int): EnumRegistry.Section =
        tabs[pTabIndex].menuId

    /**
     * Picks the tab by position modulo the count, so position 5 with 3 tabs gives tab 2. The
     * adapter gets the raw position, so it inflates nothing past the last fragment. With no tabs,
     * the modulo divides by zero and throws.
     */
    override fun onTabSelected(position: Int) {
        listener.onTabSelected(position, tabs[position % tabs.size])
        adapter.fragmentShown(position)
    }

    /**
     * Reports deselection to the listener through onTabScrolled and tells the fragment to end
     * inflating.
     */
    override fun onTabDeselected(position: Int) {
        listener.onTabScrolled(position, tabs[position % tabs.size])
        adapter.fragmentHidden(position)
    }

    override val currentItemRounded: Int get() = currentItem % tabs.size

    override val tabsCount: Int get() = tabs.size

    fun setAdapter(fragmentManager: FragmentManager) {
        adapter = TabsAdapter(fragmentManager)
        super.setAdapter(adapter)
    }

    /**
     * Selects the first tab with a matching section; if none matches, the current page stays.
     */
    fun setCurrentItemByMenuId(pMenuId: EnumRegistry.Section) {
        var n: Int = tabs.size
        for (i in 0 until n) {
            if (tabs[i].menuId == pMenuId) {
                currentItem = i
                break
            }
        }
    }

    /**
     * Wraps the index into range, so 7 with 3 tabs selects page 1.
     */
    fun setCurrentItemRounded(pTabIndexRounded: Int) {
        currentItem = pTabIndexRounded % tabs.size
    }

    interface TabListener {
        fun onTabSelected(position: Int, tab: LobbyTabsControl.Tab)
        fun onTabScrolled(position: Int, tab: LobbyTabsControl.Tab)
    }

    override val tabs = ArrayList<LobbyTabsControl.Tab>()

    /**
     * Holds fragments in the order they were added, so index i matches tabs[i]. Each fragment must
     * be an InflatingFragment, or the casts in fragmentShown and fragmentHidden throw.
     */
    private class TabsAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        override fun getCount(): Int = fragments.size
        override fun getItem(pPosition: Int): Fragment = fragments[pPosition]
        override fun getPageTitle(pPosition: Int): CharSequence = ""
        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
        }

        fun fragmentShown(pPosition: Int) {
            if (pPosition < fragments.size)
                (fragments[pPosition] as InflatingFragment).beginInflating()
        }

        fun fragmentHidden(pPosition: Int) {
            if (pPosition < fragments.size)
                (fragments[pPosition] as InflatingFragment).endInflating()
        }

        private val fragments: ArrayList<Fragment> = ArrayList()
    }
}
