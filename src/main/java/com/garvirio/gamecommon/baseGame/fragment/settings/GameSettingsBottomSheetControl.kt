/*
 * A bottom sheet that shows one settings category as a vertical snapping list and keeps the
 * sheet's primary display value equal to whichever option sits in the centre. setup must run
 * before setData or any scroll callback, because both use the recycler view that setup inflates.
 * setData installs the adapter, scrolls to the stored value and sets the display value. Each later
 * scroll that centres an item updates the display value through the callback.
 */
package com.garvirio.gamecommon.baseGame.fragment.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.garvirio.gamecommon.baseGame.controls.BottomSheetControl
import com.garvirio.gamecommon.baseGame.controls.BottomSheetListener
import com.garvirio.game.R
import app.lobby.settings.CenterScrollListener
import app.lobby.settings.GameSettingsAdapter
import app.lobby.settings.SettingsCategory
import app.util.AppHelper.dpToPxInt

class GameSettingsBottomSheetControl(context: Context, attrs: AttributeSet?) :
    BottomSheetControl(context, attrs) {

    private lateinit var recyclerView: RecyclerView

    /**
     * CenterScrollListener calls this with the adapter position of the centred item. The option
     * name at that index becomes the display value, and the cast assumes setData has already
     * installed a GameSettingsAdapter.
     */
    var callback = object : CenterScrollListener.CenterCallback {
        override fun onItemCentered(itemPosition: Int) {
            recyclerView.run {
                val adapter = this.adapter as GameSettingsAdapter
                primaryDisplayValue = adapter.data.getOptionNames()[itemPosition]
            }
        }
    }

    fun setData(data: SettingsCategory) {
        recyclerView.adapter = GameSettingsAdapter(data)
        // Position of the stored value in the option list, so the picker opens with the current
        // choice.
        val pos = data.getOptionNames().indexOf(data.getDisplayValue())
        recyclerView.scrollToPosition(pos)
        primaryDisplayValue = data.getDisplayValue()
    }

    override fun setup(listener: BottomSheetListener?) {
        super.setup(listener)
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        val v = layoutInflater.inflate(R.layout.layout_setting_recyclerview, null as ViewGroup?, false)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView = v.findViewById<RecyclerView>(R.id.rv_settings).apply {
            setLayoutManager(layoutManager)
        }

        // Padding lets the first and last items reach the centre of the picker
        val padding = dpToPxInt(135) / 2 - dpToPxInt(22)
        // The same padding goes at top and bottom. For example, if dpToPxInt(135) gives 270 and
        // dpToPxInt(22) gives 44, each side gets 135 - 44 = 91 px.
        recyclerView.setPadding(0, padding, 0, padding)
        val snapHelper: SnapHelper = LinearSnapHelper()
        // The snap helper makes every fling settle with an item centred, so the centre listener
        // always reports a whole item.
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(CenterScrollListener(context, layoutManager, callback, 0))
        setContentView(v)
    }

}
