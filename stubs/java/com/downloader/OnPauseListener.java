// Stand-in for PRDownloader's com.downloader.OnPauseListener (not available here):
// is told when a download is paused, on the main thread.
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
