// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.DefaultLoadControl (not available
// here). It keeps the buffer settings it was built with; nothing is buffered by this stand-in.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public class DefaultLoadControl {

    /**
     * Public here; in ExoPlayer these fields are private and the class implements LoadControl,
     * which this stub does not.
     */
    public final int minBufferMs;
    public final int maxBufferMs;
    public final int bufferForPlaybackMs;
    public final int bufferForPlaybackAfterRebufferMs;
    public final int targetBufferBytes;
    public final boolean prioritizeTimeOverSizeThresholds;
    public final DefaultAllocator allocator;

    public DefaultLoadControl() {
        this(new Builder());
    }

    private DefaultLoadControl(Builder builder) {
        minBufferMs = builder.minBufferMs;
        maxBufferMs = builder.maxBufferMs;
        bufferForPlaybackMs = builder.bufferForPlaybackMs;
        bufferForPlaybackAfterRebufferMs = builder.bufferForPlaybackAfterRebufferMs;
        targetBufferBytes = builder.targetBufferBytes;
        prioritizeTimeOverSizeThresholds = builder.prioritizeTimeOverSizeThresholds;
        allocator = builder.allocator != null ? builder.allocator : new DefaultAllocator(true, 64 * 1024);
    }

    public static final class Builder {
        // ExoPlayer 2.11's defaults.
        private int minBufferMs = 15000;
        private int maxBufferMs = 50000;
        private int bufferForPlaybackMs = 2500;
        private int bufferForPlaybackAfterRebufferMs = 5000;
        private int targetBufferBytes = -1;
        private boolean prioritizeTimeOverSizeThresholds = true;
        private DefaultAllocator allocator;

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                            int bufferForPlaybackAfterRebufferMs) {
            // Stores the durations unchecked; ExoPlayer throws IllegalArgumentException for a
            // negative playback buffer, a minimum below either playback buffer, or a maximum below
            // the minimum.
            this.minBufferMs = minBufferMs;
            this.maxBufferMs = maxBufferMs;
            this.bufferForPlaybackMs = bufferForPlaybackMs;
            this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
            return this;
        }

        public Builder setTargetBufferBytes(int targetBufferBytes) {
            this.targetBufferBytes = targetBufferBytes;
            return this;
        }

        public Builder setPrioritizeTimeOverSizeThresholds(boolean prioritizeTimeOverSizeThresholds) {
            this.prioritizeTimeOverSizeThresholds = prioritizeTimeOverSizeThresholds;
            return this;
        }

        public Builder setAllocator(DefaultAllocator allocator) {
            this.allocator = allocator;
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl(this);
        }
    }
}
