// Stand-in for the media player library's Subtitle under the name app/subtitle gives it: cues by
// time, with the times at which they change.
package text;

import java.util.List;

public interface Subtitle {
    int getNextEventTimeIndex(long timeUs);

    int getEventTimeCount();

    long getEventTime(int index);

    List getCues(long timeUs);
}
