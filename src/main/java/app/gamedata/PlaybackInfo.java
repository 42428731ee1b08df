/*
 * Holds mutable playback details keyed by an id and suffix pair, combining several result-data
 * objects with timing values. Every field starts null until set.
 */
package app.gamedata;

import app.settings.IdSuffixPair;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok makes accessors for every field.
 */
@Getter @Setter
public final class PlaybackInfo extends IdSuffixPair {

    private Integer index;

    private ZenviTraResultData color;

    private DrawResultData region;

    private GameResultData style;

    private ReelWinData position;

    /**
     * The times are boxed Long, so an unset value is null rather than zero.
     */
    private Long startTime;

    private Long duration;

    private Long endTime;

    public PlaybackInfo(long id, char suffix) {
        super(id, suffix);
    }

}
