// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.source.TrackGroupArray (not available
// here): only the type named by Player.EventListener.onTracksChanged.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
