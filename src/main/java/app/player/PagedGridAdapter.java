/*
 * Splits a list of emoticon keys into pages of 20 for a ViewPager, each page a grid backed by its
 * own EmoticonAdapter sharing one selection listener. Pages are inflated when the pager asks for
 * them and removed when it destroys them.
 */
package app.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.GameApplication;
import app.core.IdRes;
import app.core.ResourceIdsSecondary;

import java.util.ArrayList;

public class PagedGridAdapter extends PagerAdapter {
	
	private ArrayList items;
	private EmoticonAdapter.OnItemSelectedListener listener;

	public PagedGridAdapter( ArrayList _items, EmoticonAdapter.OnItemSelectedListener _listener ) {
		items = _items;
		listener = _listener;
	}
	
	@Override
	public void destroyItem( View container, int position, Object object ) {
		ViewPager viewPager = (ViewPager) container;
		View view = (View) object;
		viewPager.removeView( view );
	}

	@Override
	public int getCount() {
		// Rounds up, so 45 keys give 3 pages and an empty list gives none.
		return (int) Math.ceil( items.size() / 20.0 );
	}

	@Override
	public Object instantiateItem( View container, int position ) {
		
		LayoutInflater inflater = (LayoutInflater) GameApplication.getAppContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View viewLayout = inflater.inflate( ResourceIdsSecondary.emoticonPage, null );
		
		// Page 2 of 45 keys covers indices 40 to 44; the size check stops the last page short.
		int start = 20 * position;
		
		ArrayList range = new ArrayList();
		for ( int i = start; ( i < start + 20 ) && ( i < items.size() ); i++ ) {
			range.add( (String) items.get( i ) );
		}
		
	    GridView gridView = (GridView) viewLayout.findViewById( IdRes.emoticonGrid );
	    gridView.setAdapter( new EmoticonAdapter( range, listener ) );
	    
	    ViewPager viewPager = (ViewPager) container;
	    viewPager.addView( viewLayout );
	    
	    return viewLayout;
	}

	@Override
	public boolean isViewFromObject( View arg0, Object arg1 ) {
		// instantiateItem returns the page view itself, so identity is the match.
		return (arg0 == arg1);
	}
	
	/**
	 * After clear the pager must not ask for pages again, as items is then null.
	 */
	public void clear() {
		items = null;
		listener = null;
	}

}
