// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.upstream.DefaultAllocator (not
// available here). It keeps its settings; this stand-in allocates no media buffers.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {

    public final boolean trimOnReset;
    public final int individualAllocationSize;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        this.trimOnReset = trimOnReset;
        this.individualAllocationSize = individualAllocationSize;
    }
}
