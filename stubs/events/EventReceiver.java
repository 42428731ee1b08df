// Stand-in for the Crashlytics analytics event logger interface under the name app/analytics gives
// it: takes one named event with its parameters.
package events;

import android.os.Bundle;

public interface EventReceiver {
    void receive(String name, Bundle params);
}
