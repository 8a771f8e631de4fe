// Stand-in for PRDownloader's com.downloader.OnCancelListener (not available here):
// is told when a download is cancelled, on the main thread.
package com.downloader;

public interface OnCancelListener {

    void onCancel();
}
