/*
 * Callback that receives a GameActivity to act on.
 */
package app.launch;

import com.garvirio.gamecommon.baseGame.activity.GameActivity;

public interface ActivityCallback {

    void apply(GameActivity activity);

}
