// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
// (not available here): makes DefaultDataSources for local and HTTP Uris.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    /** Stand-in accessor (not in ExoPlayer): the User-Agent sent for HTTP Uris. */
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource(context, userAgent);
    }
}
