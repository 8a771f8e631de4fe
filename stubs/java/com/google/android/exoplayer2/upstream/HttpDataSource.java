// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.upstream.HttpDataSource (not
// available here): its RequestProperties, the headers sent with every request of a factory.
package com.google.android.exoplayer2.upstream;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {

    final class RequestProperties {

        private final Map<String, String> requestProperties = new HashMap<>();

        public synchronized void set(String name, String value) {
            requestProperties.put(name, value);
        }

        public synchronized void set(Map<String, String> properties) {
            requestProperties.putAll(properties);
        }

        /** A copy of the properties as they are now. */
        public synchronized Map<String, String> getSnapshot() {
            return Collections.unmodifiableMap(new HashMap<>(requestProperties));
        }
    }
}
