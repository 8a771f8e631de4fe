/*
 * Logs in, swaps the stored auth token for one the local server rejects, and opens the profile. It
 * then checks for the log-in-again toast and for a dialog that cannot be cancelled.
 */
package com.lanvevex.dmc.MissionDMCapp.rest_services;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;

import com.lanvevex.dmc.MissionDMCapp.profile.ProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dmcserver.ApiServer;

/** A request answered 401 "Unauthenticated." shows the log-in-again dialog. */
@RunWith(RobolectricTestRunner.class)
public class UnauthenticatedTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void endedTokenShowsLoginAgainDialog() throws Exception {
        logIn("01712345678", "rahim123");
        // Overwriting the token after log-in means the profile's first request carries a token the
        // server answers with 401.
        prefs().setValue("USER_AUTH_TOKEN", "ended");
        Robolectric.buildActivity(ProfileActivity.class).setup();
        waitFor(() -> "Please login again.".equals(ShadowToast.getTextOfLatestToast()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A dialog that is not cancelable cannot be dismissed by back or by touching outside it,
        // so the user must act on it.
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
