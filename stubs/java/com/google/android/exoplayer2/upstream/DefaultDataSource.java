// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.upstream.DefaultDataSource (not
// available here): opens a file (file:// or a bare path) or content:// Uri locally and any other
// Uri over HTTP with the user agent.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSource implements DataSource {

    private final Context context;
    private final String userAgent;
    private DataSource httpDataSource;

    public DefaultDataSource(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    @Override
    public long open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(uri.getPath());
            if (!file.isFile() || !file.canRead())
                throw new IOException("Cannot read " + file);
            return file.length();
        }
        if ("content".equals(scheme)) {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null)
                throw new IOException("Cannot open " + uri);
            inputStream.close();
            return -1;
        }
        // Every scheme not handled above, asset and data Uris included, goes to a new HTTP source
        // here, whereas ExoPlayer's DefaultDataSource opens asset, data and raw resource Uris
        // locally.
        httpDataSource = new DefaultHttpDataSource(userAgent, new HttpDataSource.RequestProperties());
        return httpDataSource.open(uri);
    }

    @Override
    public void close() {
        if (httpDataSource != null) {
            httpDataSource.close();
            httpDataSource = null;
        }
    }
}
