/*
 * Base ArrayAdapter, created with resource id -1, whose clearAll, appendItems and replaceItems
 * hooks LobbyListLayout calls and subclasses may override.
 */
package com.garvirio.gamecommon.baseGame.list;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public abstract class LobbyListAdapter<T> extends ArrayAdapter<T> {

	public LobbyListAdapter(Context context) {
		super(context, -1);
	}

	// Hooks for subclasses; no-op by default.
	protected void clearAll() {
	}

	protected void appendItems(ArrayList<T> data) {
	}

	protected void replaceItems(ArrayList<T> data) {
	}
}
