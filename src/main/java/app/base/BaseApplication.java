package app.base;

import android.app.Application;

/**
 * Base of the application classes; GameApplication builds its shared state on top of it.
 */
public abstract class BaseApplication extends Application {
}
