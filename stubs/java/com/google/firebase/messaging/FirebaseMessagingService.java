// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging,
// bound to firebase-iid, can't run here): a plain Service with the callbacks apps override; nothing
// delivers messages here, a caller (a test) calls onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
