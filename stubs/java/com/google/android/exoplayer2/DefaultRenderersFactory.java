// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.DefaultRenderersFactory (not
// available here). This stand-in decodes nothing, so the factory has nothing to make.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
