// Stand-in for the Crashlytics analytics event receiver interface under the name app/analytics
// gives it: is told of one named event that Analytics recorded.
package events;

import android.os.Bundle;

public interface EventHandler {
    void handle(String name, Bundle params);
}
