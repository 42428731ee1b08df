package ui;

import android.view.View;

import app.core.IdRes;

/**
 * The view ids of R (R.id, through IdRes), and new ids for views made in code.
 */
public abstract class ViewIds extends IdRes {

    public static int generateId() {
        return View.generateViewId();
    }
}
