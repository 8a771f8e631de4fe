// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.Timeline (not available here): only
// the type named by Player.EventListener.onTimelineChanged.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
