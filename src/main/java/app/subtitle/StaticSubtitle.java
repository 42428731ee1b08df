/*
 * Subtitle with one event at time 0, whose cues are the given list from time 0 onward and empty
 * before it.
 */
package app.subtitle;

import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;

import java.util.Collections;
import java.util.List;

final class StaticSubtitle implements Subtitle {

    private final List englishTitle;

    public StaticSubtitle(List list) {
        this.englishTitle = list;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Negative times point to the single event at index 0; from 0 on there is no later event,
        // so the result is -1.
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public long getEventTime(int i) {
        Assertions.checkArgument(i == 0);
        return 0;
    }

    @Override
    public List getCues(long timeUs) {
        return timeUs >= 0 ? this.englishTitle : Collections.emptyList();
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }
}
