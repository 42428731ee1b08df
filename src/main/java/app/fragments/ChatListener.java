/*
 * Callbacks for chat row clicks, toggles by row id, and touch events.
 */
package app.fragments;

import android.view.MotionEvent;
import android.view.View;

public interface ChatListener {

    void onRowClick(final long id, final View view);

    void onToggle(final long id, boolean checked);

    void onTouch(View v, MotionEvent m);
}
