package datasource;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * Stands in for the media player's data source factory under the obfuscated name
 * GameResourceManager uses (no registry serves it under this name): hands on to ExoPlayer's
 * DefaultDataSource.Factory, HTTP with the given user agent.
 */
public final class DataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory factory;

    public DataSourceFactory(Context context, String userAgent) {
        factory = new DefaultDataSource.Factory(context, new DefaultHttpDataSource.Factory().setUserAgent(userAgent));
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
