// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.trackselection.DefaultTrackSelector
// (not available here). This stand-in plays no tracks, so there is nothing to select.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {

    public DefaultTrackSelector() {
    }
}
