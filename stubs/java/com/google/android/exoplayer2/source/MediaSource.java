// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.source.MediaSource (not available
// here). A source is the Uri to play and the data source factory to open it with.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public interface MediaSource {

    /** Stand-in accessor (not in ExoPlayer): the Uri the source was created for. */
    Uri getUri();

    /** Stand-in accessor (not in ExoPlayer): the factory the source opens its Uri with. */
    DataSource.Factory getDataSourceFactory();
}
