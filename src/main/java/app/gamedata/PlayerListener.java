/*
 * Callbacks for playback info, track changes and region changes, added to server command handling.
 */
package app.gamedata;

import app.network.ServerCommandListener;

public interface PlayerListener extends ServerCommandListener {

    void onPlaybackInfo(PlaybackInfo request);

    void onTrackChanged(GameInfoData request);

    void onRegionChanged(GameHistoryData request);
}
