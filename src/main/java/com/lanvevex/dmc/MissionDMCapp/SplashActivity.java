/*
 * Decides which screen opens at app launch. With no network it opens the offline video list after
 * 3 seconds and stops there. Otherwise it asks Firebase for the instance token, then fetches
 * remote config to set the API hosts. Only after a successful fetch does init run, which either
 * refreshes the stored user session through the server or picks the main or login screen from
 * stored tokens. These steps happen in that order through asynchronous callbacks, and the activity
 * finishes itself whenever it is paused.
 */
package com.lanvevex.dmc.MissionDMCapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.login.LoginActivity;
import com.lanvevex.dmc.MissionDMCapp.profile.ProfileEditActivity;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.lanvevex.dmc.MissionDMCapp.video.OfflineVideoListActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = SplashActivity.class.getName();
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private Utils utils;
    /**
     * Holds tokens and user fields under string keys; it is created in onCreate before any
     * callback that reads it can run.
     */
    private PreferenceData preferenceData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preferenceData = new PreferenceData(SplashActivity.this);
        utils = new Utils(this);

        // The return skips the token request and the config fetch, so the API hosts are not set on
        // this path.
        if (!utils.isNetworkAvailable()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, OfflineVideoListActivity.class));
                    finish();
                }
            }, 3000);

            return;
        }
        // The listener is bound to this activity, so it is not called once the activity has
        // stopped.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(SplashActivity.this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String refreshToken = instanceIdResult.getToken();
                // An empty token is not stored, so it cannot overwrite a token saved on an earlier
                // launch.
                if (!refreshToken.equals("")) {
                    preferenceData.setValue("FCM_REFRESH_TOKEN", refreshToken);
                }
            }
        });

        // A failure is only logged, and startup goes on without waiting for the token.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        utils.printLog(TAG, "Refresh Token:  Failed... ");
                    }
                });

        initRemoteConfigs();
    }

    private void initRemoteConfigs() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Use the in-app defaults until fetched values are activated.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Fetch with a cache expiration of 900 seconds, then set the API hosts from the fetched config.
        mFirebaseRemoteConfig.fetch(900L)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // When the fetch fails the user sees a toast and init is never called, so
                        // the app stays on the splash screen.
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                            // If dmc_dreamers_host holds H, HOST becomes H + "/api/v1/" and
                            // HOST_V3 becomes H + "/api/v3/". Both are set before init, so the
                            // refresh request built there comes after the change.
                            ApiWrapper.HOST = mFirebaseRemoteConfig.getString("dmc_dreamers_host") + "/api/v1/";
                            ApiWrapper.HOST_V3 = mFirebaseRemoteConfig.getString("dmc_dreamers_host") + "/api/v3/";
                            init();
                        } else {
                            Toast.makeText(SplashActivity.this, "Something went wrong! Please try again later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void init(){
        hideStatusBar();

        // A stored refresh token lets the server decide where to go; without one, the stored auth
        // token chooses between the main and login screens after 1500 ms.
        if(!preferenceData.getStringValue("USER_REFRESH_TOKEN").equals("")) {
            refreshUserToken(preferenceData.getStringValue("USER_REFRESH_TOKEN"));
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!preferenceData.getStringValue("USER_AUTH_TOKEN").equals("")) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    }

                    finish();
                }
            }, 1500);
        }
    }

    // this method will hide status bar
    private void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the stored refresh token and, on success, saves the new tokens and user fields before
     * opening the next screen. optString returns an empty string for a missing key, so a response
     * without tokens stores empty values, and the next launch then skips the refresh.
     */
    private void refreshUserToken(String storedRefreshToken){
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject userData = jsonObject.optJSONObject("userData");
                    // optBoolean yields false when the key is absent, which leads to MainActivity.
                    boolean isProfileUpdateRequired = jsonObject.optBoolean("required_profile_update");  //user profile update required
                    String authToken = jsonObject.optString("authToken");
                    preferenceData.setValue("USER_AUTH_TOKEN", authToken);
                    String refreshToken = jsonObject.optString("refreshToken");
                    preferenceData.setValue("USER_REFRESH_TOKEN", refreshToken);

                    // The user fields are saved and the next screen opened only when the response
                    // has a userData object. The tokens above are saved either way.
                    if (userData != null) {
                        preferenceData.setValue("USER_ID", userData.optInt("id"));
                        preferenceData.setValue("USER_NAME", userData.optString("name"));
                        preferenceData.setValue("USER_EMAIL", userData.optString("email"));
                        preferenceData.setValue("USER_COLLEGE_NAME", userData.optString("college_name"));
                        preferenceData.setValue("USER_HSC_YEAR", userData.optString("hsc_year"));
                        preferenceData.setValue("USER_PHONE", userData.optString("phone"));
                        preferenceData.setValue("USER_BLOOD_GROUP", userData.optString("blood_group"));
                        preferenceData.setValue("USER_FCM_ID", userData.optString("fcm_id"));

                        if (isProfileUpdateRequired) {
                            ///take user profile to update
                            startActivity(new Intent(SplashActivity.this, ProfileEditActivity.class).putExtra("callingFrom", "Login"));
                            finish();
                        } else {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON sends the user to the login screen, and the
                    // stored tokens are left unchanged.
                    e.printStackTrace();
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                }

            }

            @Override
            public void onError(NetRequestManager.Error error) {
                // On a request error the stored tokens stay as they were, and the user is sent to
                // login.
                error.toastCustomMessage();
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            }
        };

        HashMap<String, String> map = new HashMap<>();
        // With a null token the request is still sent, just without a refreshToken parameter.
        if (storedRefreshToken != null) {
            map.put("refreshToken", storedRefreshToken);
        }

        new NetRequestManager.Builder(this)
                .setEndPoint(ApiWrapper.refreshToken())
                .setParam(map)
                .setOnResponse(onResponse)
                .build()
                .post();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause takes the splash off the back stack as soon as another screen
        // covers it, so Back from that screen does not return here.
        finish();
    }
}
