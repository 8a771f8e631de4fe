// Stand-in for PRDownloader's com.downloader.OnStartOrResumeListener (not available here):
// is told when a download starts, on the main thread.
package com.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}
