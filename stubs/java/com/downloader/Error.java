// Stand-in for PRDownloader's com.downloader.Error (not available here): why a download failed,
// either a non-2xx answer from the server or a connection/IO failure.
package com.downloader;

public class Error {

    private final boolean isServerError;
    private final int responseCode;
    private final Exception connectionException;

    public Error(int responseCode) {
        this.isServerError = true;
        this.responseCode = responseCode;
        this.connectionException = null;
    }

    public Error(Exception connectionException) {
        this.isServerError = false;
        this.responseCode = 0;
        this.connectionException = connectionException;
    }

    public boolean isServerError() {
        return isServerError;
    }

    public boolean isConnectionError() {
        return !isServerError;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Exception getConnectionException() {
        return connectionException;
    }
}
