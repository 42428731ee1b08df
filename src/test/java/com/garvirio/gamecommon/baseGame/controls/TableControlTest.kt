/*
 * Checks that TableControl follows its adapter: it holds one child view per item, rebuilds them on
 * notifyDataSetChanged, and keeps following the adapter when that same adapter is set twice.
 */
package com.garvirio.gamecommon.baseGame.controls

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TableControlTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * The table is built with no attribute set, and each test gets a new one.
     */
    private val table = TableControl(context, null)

    /** An adapter that makes each row anew: after a change the table shows the new row. */
    @Test
    fun aNewRowFromTheAdapterIsShown() {
        val rows = arrayListOf("one")
        val adapter = object : BaseAdapter() {
            override fun getCount() = rows.size
            override fun getItem(i: Int) = rows[i]
            override fun getItemId(i: Int) = i.toLong()
            // getView ignores convertView and always makes a new TextView, so the "two" seen after
            // the change must come from a fresh getView call.
            override fun getView(i: Int, convertView: View?, parent: ViewGroup) = TextView(context).apply { text = rows[i] }
        }
        table.adapter = adapter
        // The list is changed in place, so only the notify call below tells the table about it.
        rows[0] = "two"
        adapter.notifyDataSetChanged()
        assertEquals(1, table.childCount)
        assertEquals("two", (table.getChildAt(0) as TextView).text.toString())
    }

    /** The same adapter set again (a tab bound twice) keeps the table following it. */
    @Test
    fun theSameAdapterCanBeSetAgain() {
        val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, arrayListOf("one"))
        table.adapter = adapter
        table.adapter = adapter
        // ArrayAdapter.add notifies its observers by default, so the table grows to two children
        // only if it still listens after the second set.
        adapter.add("two")
        assertEquals(2, table.childCount)
    }
}
