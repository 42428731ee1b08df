/*
 * Supplies the cells of an emoticon grid from a list of keys: each cell looks up the key's entry,
 * draws one frame of that emoticon as an image inside its text view, and passes the key to the
 * listener when tapped.
 */
package app.player;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.managers.GameResourceManager;

import app.config.EmotsXml;
import app.core.IdRes;
import app.core.ResourceIdsSecondary;
import app.util.AppHelper;

import java.util.ArrayList;

public class EmoticonAdapter extends BaseAdapter {
	

	public interface OnItemSelectedListener {
	    void onItemSelected( String item );
	}
	private ArrayList items;
	private OnItemSelectedListener listener;

	public EmoticonAdapter( ArrayList _items, OnItemSelectedListener _listener ) {
		items = _items;
		listener = _listener;
	}
	
	private void onItemClick(String item, View view) {
		listener.onItemSelected( item );
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem( int position ) {
		return (String) items.get( position );
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {

        // Rows are recycled, so everything set below must be set again or cleared for each
        // position.
        if( convertView == null ) {

            LayoutInflater vi = LayoutInflater.from( parent.getContext() );
            convertView = vi.inflate( ResourceIdsSecondary.emoticonItem, parent, false );
        }

		TextView t = (TextControl) convertView.findViewById( IdRes.emoticonText );

		String key = (String) items.get( position );
		EmotsXml.EmotStruct info = AppHelper.findFilter( key );

		// An unknown key shows blank text, and any click listener from a recycled row is cleared.
		if (info == null) {
			t.setText("");
			convertView.setOnClickListener( null );
			return convertView;
		}
		
		convertView.setOnClickListener( v -> onItemClick( key, v ) );
		
		// Frames are requested for the text view's line height.
		GameResourceManager.EmoticonFrames emot = GameResourceManager.getInstance().getEmoticonFrames( info, t.getLineHeight() );
		// baseEmot is treated as counting from 1 and wraps around the frame count: with 4 frames,
		// baseEmot 1 picks index 0 and baseEmot 6 picks index 1.
		int z = ( info.baseEmot - 1 ) % emot.frames.size();
		Drawable da = emot.frames.get( z );
		ImageSpan is = new ImageSpan( da );
		
		// The image span covers both characters of the placeholder text, so the cell shows only
		// the drawable.
		SpannableString span = new SpannableString( "00" );
		span.setSpan( is, 0, 2, 0 );
		
		t.setText( span );
	
		return convertView;
	}

}
