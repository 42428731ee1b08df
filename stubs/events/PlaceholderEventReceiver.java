// Stand-in for the Crashlytics logger used while Analytics is unavailable: it drops each event.
package events;

import android.os.Bundle;
import android.util.Log;

public class PlaceholderEventReceiver implements EventReceiver {
    @Override
    public void receive(String name, Bundle params) {
        Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics");
    }
}
