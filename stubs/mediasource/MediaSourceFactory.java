package mediasource;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stands in for the media source factory under the obfuscated name GameResourceManager uses (no
 * registry serves it under this name): hands on to ExoPlayer's ProgressiveMediaSource.Factory.
 */
public final class MediaSourceFactory {
    private MediaSourceFactory() {
    }

    public static final class Factory {
        private final ProgressiveMediaSource.Factory factory;

        public Factory(DataSource.Factory dataSourceFactory) {
            factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        public MediaSource createMediaSource(MediaItem mediaItem) {
            return factory.createMediaSource(mediaItem);
        }
    }
}
