// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
// (not available here): makes DefaultHttpDataSources with its user agent and default request
// properties.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    private final String userAgent;
    private final HttpDataSource.RequestProperties defaultRequestProperties = new HttpDataSource.RequestProperties();

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    /** The headers every data source of this factory sends; read them back with getSnapshot(). */
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return defaultRequestProperties;
    }

    /** Stand-in accessor (not in ExoPlayer): the User-Agent sent. */
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultHttpDataSource(userAgent, defaultRequestProperties);
    }
}
