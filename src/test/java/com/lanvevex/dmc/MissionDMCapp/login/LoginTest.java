/*
 * Drives LoginActivity's single form through its stages against the server. The phone number is
 * checked locally first; the server's answer then turns the submit button into Login, Set
 * Password, Verify or Reset Password. The tests wait on that label before typing into the next
 * field. Successful paths end in a started MainActivity or ProfileEditActivity, and logIn then
 * checks which password the server accepts.
 */
package com.lanvevex.dmc.MissionDMCapp.login;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.profile.ProfileEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import dmcserver.ApiServer;

/** Log-in by phone, first password, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ApiServer server;
    private LoginActivity activity;
    private Button submit;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit = activity.findViewById(R.id.btnSubmit);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void phoneNumberIsCheckedBeforeSending() {
        // An empty field gives one toast, and a seven-digit number is rejected with another.
        submit.performClick();
        assertEquals("Enter mobile number.", ShadowToast.getTextOfLatestToast());
        type(R.id.etPhoneNumber, "0171234");
        submit.performClick();
        assertEquals("Please enter a valid mobile number.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void numberWithoutPasswordSetsOneTwice() throws Exception {
        // This number has no password yet, so the confirm field is shown and a mismatch is refused
        // before anything is saved.
        next("01812345679", "Set Password");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pass2).getVisibility());
        type(R.id.etPassword, "karim123");
        type(R.id.etConfirmPassword, "karim124");
        submit.performClick();
        assertEquals("Confirm password did not match the password!", ShadowToast.getTextOfLatestToast());
        type(R.id.etConfirmPassword, "karim123");
        submit.performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // The user's name from the server is stored after setting the password.
        assertEquals("Karim Hasan", prefs().getStringValue("USER_NAME"));
        // logIn with the new password must succeed against the server.
        logIn("01812345679", "karim123");
    }

    @Test
    public void numberWithPasswordLogsInOrShowsServerMessage() throws Exception {
        next("01712345678", "Login");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnForgot).getVisibility());
        // The wrong-password toast text comes from the server, hence waitFor rather than a direct
        // assert.
        type(R.id.etPassword, "wrong");
        submit.performClick();
        waitFor(() -> "The password is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.etPassword, "rahim123");
        submit.performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A non-empty auth token must be stored after a successful login.
        assertTrue(prefs().getStringValue("USER_AUTH_TOKEN").length() > 0);
    }

    @Test
    public void userWithoutNameIsSentToProfileEdit() throws Exception {
        // This account has no name, so login goes to profile edit, with "Login" passed as the
        // caller.
        next("01912345670", "Login");
        type(R.id.etPassword, "nabila123");
        submit.performClick();
        Intent edit = awaitStarted();
        assertEquals(ProfileEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Login", edit.getStringExtra("callingFrom"));
    }

    @Test
    public void forgotPasswordVerifiesAnswerThenResets() throws Exception {
        next("01712345678", "Login");
        activity.findViewById(R.id.btnForgot).performClick();
        // Accepting the confirmation switches to the security question stage, where the password
        // field is reused for the answer.
        press(YES);
        waitFor(() -> submit.getText().toString().equals("Verify"));
        type(R.id.etPassword, "Blue Field");
        submit.performClick();
        waitFor(() -> "The answer is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.etPassword, "Green Field");
        submit.performClick();
        waitFor(() -> submit.getText().toString().equals("Reset Password"));
        type(R.id.etPassword, "newpass1");
        type(R.id.etConfirmPassword, "newpass1");
        submit.performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        logIn("01712345678", "newpass1");
        // The old password must now be refused. logIn signals refusal with IOException, so
        // returning normally fails the test.
        try {
            logIn("01712345678", "rahim123");
            throw new AssertionError("the old password still works");
        } catch (IOException refused) {
            // HTTP 422 from the stand-in
        }
    }

    /**
     * Types the phone, submits and waits for the button label that marks the expected next stage.
     */
    private void next(String phone, String label) throws Exception {
        type(R.id.etPhoneNumber, phone);
        submit.performClick();
        waitFor(() -> submit.getText().toString().equals(label));
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
