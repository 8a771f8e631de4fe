/*
 * Drives SplashActivity while online against a local ApiServer on port 8089, with Firebase's init
 * provider started before each test. One test checks that the splash fills both API hosts from
 * remote config and opens login when no tokens are stored. The other logs users in directly, then
 * checks which screen the splash picks from the stored refresh token and what it writes back to
 * preferences.
 */
package com.lanvevex.dmc.MissionDMCapp;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.login.LoginActivity;
import com.lanvevex.dmc.MissionDMCapp.profile.ProfileEditActivity;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dmcserver.ApiServer;

/** The online start, through the remote config's host, to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class StartOnlineTest {
    private ApiServer server;
    private Application app;
    private PreferenceData preferenceData;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(8089);
        app = RuntimeEnvironment.getApplication();
        preferenceData = new PreferenceData(app);
        firebase();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withoutTokensLoginOpensAfterRemoteConfig() {
        // Blanking both hosts means the two asserts below pass only if the splash set them itself.
        ApiWrapper.HOST = ApiWrapper.HOST_V3 = "";
        Robolectric.buildActivity(SplashActivity.class).setup();
        // At 1.4 s the hosts and the FCM token are in place but no screen has been started; 200 ms
        // more starts login.
        idle(1400);
        assertEquals("http://127.0.0.1:8089/api/v1/", ApiWrapper.HOST);
        assertEquals("http://127.0.0.1:8089/api/v3/", ApiWrapper.HOST_V3);
        assertFalse(preferenceData.getStringValue("FCM_REFRESH_TOKEN").isEmpty());
        assertNull(shadowOf(app).peekNextStartedActivity());
        idle(200);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void storedRefreshTokenIsTradedForNewTokens() throws Exception {
        ApiWrapper.HOST_V3 = server.baseUrl() + "/api/v3/";
        logIn("01712345678", "rahim123");
        String oldRefresh = preferenceData.getStringValue("USER_REFRESH_TOKEN");
        // Blanking the name shows that the splash writes it back from the refresh reply, as "Rahim
        // Uddin".
        preferenceData.setValue("USER_NAME", "");
        assertEquals(MainActivity.class.getName(), fromSplash().getComponent().getClassName());
        // The refresh gives a new refresh token, which replaces the stored one.
        assertNotEquals(oldRefresh, preferenceData.getStringValue("USER_REFRESH_TOKEN"));
        assertEquals("Rahim Uddin", preferenceData.getStringValue("USER_NAME"));

        // For this second user the splash opens the profile editor instead of home, marked as
        // called from Login.
        logIn("01912345670", "nabila123");
        Intent edit = fromSplash();
        assertEquals(ProfileEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Login", edit.getStringExtra("callingFrom"));

        // A refresh token the server does not know sends the splash back to login.
        preferenceData.setValue("USER_REFRESH_TOKEN", "ended");
        assertEquals(LoginActivity.class.getName(), fromSplash().getComponent().getClassName());
    }

    /**
     * Waits in real time rather than by the looper's clock, since the token reply arrives from
     * another thread.
     */
    private Intent fromSplash() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return awaitStarted();
    }
}
