// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.trackselection.TrackSelectionArray
// (not available here): only the type named by Player.EventListener.onTracksChanged.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
