// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.upstream.DataSource (not available
// here). open takes the Uri itself instead of a DataSpec.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /** Opens the Uri; returns its length in bytes, or -1 when unknown. Throws when it cannot be read. */
    long open(Uri uri) throws IOException;

    void close();

    interface Factory {
        DataSource createDataSource();
    }
}
