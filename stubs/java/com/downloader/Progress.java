// Stand-in for PRDownloader's com.downloader.Progress (not available here): bytes written so far
// and the total size (0 or less when the server sends no length).
package com.downloader;

public class Progress {

    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
