/*
 * Binds a list of strings to rows inflated from sys_sheet_item, showing each string in the name
 * view and reporting taps on the action control through ItemClickListener with the row's position
 * and text.
 */
package app.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvirio.gamecommon.baseGame.controls.TextControl;

import app.core.IdRes;
import app.core.ResourceIdsSecondary;

import java.util.ArrayList;

/**
 * Simple adapter for single-line text items with a click listener.
 */
public class ChoiceAdapter extends ArrayAdapter {

    private ItemClickListener listener;
    private boolean clickable;

    /**
     * Resource id -1 is passed because getView inflates its own layout; clickable starts true and
     * nothing shown changes it.
     */
    public ChoiceAdapter(Context context, ArrayList items, ItemClickListener listener) {
        super(context, -1, items);
        this.listener = listener;
        this.clickable = true;
    }

    private void notifyItemClicked(int position, String item, View view) {
        listener.onItemClick(position, item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled convertView is reused. The click listener is replaced on every bind, so a
            // reused row reports its current position and text.
            view = LayoutInflater.from(getContext()).inflate(ResourceIdsSecondary.sys_sheet_item, null);
        }
        final String value = (String) getItem(position);
        ((TextView) view.findViewById(IdRes.name)).setText(value);
        final TextControl clickArea = view.findViewById(IdRes.action);
        if (clickable) {
            clickArea.setOnClickListener(view1 -> notifyItemClicked(position, value, view1));
        } else {
            clickArea.setVisibility(View.GONE);
        }
        return view;
    }

    public interface ItemClickListener {
        void onItemClick(int position, String item);
    }
}
