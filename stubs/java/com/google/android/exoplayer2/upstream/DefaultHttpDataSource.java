// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.upstream.DefaultHttpDataSource (not
// available here): opens an http(s) Uri with a GET carrying the user agent and request
// properties, and accepts only a 2xx answer. The body is not read.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class DefaultHttpDataSource implements HttpDataSource {

    private final String userAgent;
    private final RequestProperties defaultRequestProperties;
    private HttpURLConnection connection;

    public DefaultHttpDataSource(String userAgent, RequestProperties defaultRequestProperties) {
        this.userAgent = userAgent;
        this.defaultRequestProperties = defaultRequestProperties;
    }

    @Override
    public long open(Uri uri) throws IOException {
        URLConnection urlConnection = new URL(uri.toString()).openConnection();
        if (!(urlConnection instanceof HttpURLConnection))
            throw new IOException("Not an HTTP(S) Uri: " + uri);
        connection = (HttpURLConnection) urlConnection;
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        for (Map.Entry<String, String> property : defaultRequestProperties.getSnapshot().entrySet())
            connection.setRequestProperty(property.getKey(), property.getValue());
        connection.setRequestProperty("User-Agent", userAgent);
        int responseCode = connection.getResponseCode();
        // A non-2xx answer throws a plain IOException with the code only in its message; ExoPlayer
        // throws InvalidResponseCodeException, an IOException subclass that carries the response
        // code and headers.
        if (responseCode < 200 || responseCode > 299)
            throw new IOException("Response code: " + responseCode);
        return connection.getContentLengthLong();
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
