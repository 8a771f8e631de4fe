// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (firebase-iid, can't run here).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
