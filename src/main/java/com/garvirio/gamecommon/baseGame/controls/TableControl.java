/*
 * Shows a ListAdapter's rows inside a TableLayout and rebuilds them whenever the registered
 * observer hears of a change or invalidation. refreshViews keeps every row it creates in
 * childViews and hands those rows back to the adapter for reuse. Rows beyond the adapter's count
 * are hidden rather than removed.
 */
package com.garvirio.gamecommon.baseGame.controls;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TableLayout;

import java.util.ArrayList;

public class TableControl extends TableLayout {

    private ListAdapter adapter;
	private AdapterObserver dataSetObserver;

	private ArrayList childViews = new ArrayList();

    public TableControl(Context context, AttributeSet attrs) {
        super(context, attrs);
		initObserver();
    }
    
    private void initObserver() {
		dataSetObserver = new AdapterObserver();
	}

	void refreshViews() {
		
		// The loop runs to the larger of the count and the number of kept rows. With 5 kept rows
		// and a count of 3, rows 0-2 are rebound and rows 3-4 set GONE. A later count of 6 shows
		// rows 0-4 again and creates row 5.
		for (int i = 0; i < adapter.getCount() || i < childViews.size(); i++) {
			if (i<adapter.getCount()) {
				if (i<childViews.size()) {
					View child = (View) childViews.get(i);
					child.setVisibility(View.VISIBLE);
					View view = adapter.getView(i, child, this);
					// A row made anew takes the kept row's place in the layout.
					if (view != child) {
						removeView(child);
						addView(view, i);
					}
					childViews.set(i, view);
				}else{
					View view = adapter.getView(i, null, this);
					childViews.add(view);
					addView(view);
				}
			}else{
				((View)childViews.get(i)).setVisibility(View.GONE);
			}
		}
		
		requestLayout();
	}


    public ListAdapter getAdapter() {
		return adapter;
	}
    
    public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first, so its changes stop refreshing this table.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataSetObserver);
		refreshViews();
	}
    
    private class AdapterObserver extends DataSetObserver{
		
		@Override
		public void onChanged() {
			refreshViews();
			super.onChanged();
		}
		
		@Override
		public void onInvalidated() {
			refreshViews();
			super.onInvalidated();
		}
	}
}
