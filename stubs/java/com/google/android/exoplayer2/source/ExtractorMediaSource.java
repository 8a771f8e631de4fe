// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.source.ExtractorMediaSource (not
// available here; deprecated there in favour of ProgressiveMediaSource, which it wraps).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Unlike ExoPlayer's class, which prepares and loads media through the wrapped progressive source,
 * this one only hands back that source's Uri and factory.
 */
public final class ExtractorMediaSource implements MediaSource {

    private final ProgressiveMediaSource progressiveMediaSource;

    private ExtractorMediaSource(ProgressiveMediaSource progressiveMediaSource) {
        this.progressiveMediaSource = progressiveMediaSource;
    }

    @Override
    public Uri getUri() {
        return progressiveMediaSource.getUri();
    }

    @Override
    public DataSource.Factory getDataSourceFactory() {
        return progressiveMediaSource.getDataSourceFactory();
    }

    public static final class Factory {

        private final ProgressiveMediaSource.Factory progressiveFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            progressiveFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(progressiveFactory.createMediaSource(uri));
        }
    }
}
