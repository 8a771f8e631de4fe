/*
 * Tests the profile screen, the edit screen reached from it or from log-in, picking a photo, and
 * the settings prompt shown when permissions are denied. A local server runs per test with course
 * 1 selected. The helper profile logs in and waits for the profile's user to load. edit opens the
 * edit screen and waits for its name field to fill. update submits the form and relays the edit
 * screen's result back to the profile. Results between screens are handed over by hand with
 * receiveResult, because the screens run as separate Robolectric activities.
 */
package com.lanvevex.dmc.MissionDMCapp.profile;

import static com.lanvevex.dmc.MissionDMCapp.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.karumi.dexter.DexterActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import dmcserver.ApiServer;

/** The profile, and editing it (with a photo). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Used to grant permissions, to switch activity registration checks on and off, and for its
     * cache directory and package name.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        prefs().setIntValue("SELECTED_COURSE_ID", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the profile from home's profile row. profile.user is set once the server has answered,
     * so callers can read fields straight away.
     */
    private ProfileActivity profile(String phone, String password) throws Exception {
        logIn(phone, password);
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ll_profile).performClick();
        ProfileActivity profile = next(ProfileActivity.class);
        waitFor(() -> profile.user != null);
        return profile;
    }

    /** The profile's edit icon opens the edit screen, filled from the server once it has answered. */
    private ProfileEditActivity edit(ProfileActivity profile) throws Exception {
        profile.findViewById(R.id.ivProfileEdit).performClick();
        ProfileEditActivity edit = next(ProfileEditActivity.class);
        waitFor(() -> edit.<EditText>findViewById(R.id.et_name).length() > 0);
        return edit;
    }

    private static void tapPhoto(Activity edit) {
        // The photo view is driven by a touch event rather than a click, and a single ACTION_UP at
        // (1, 1) is enough to trigger it.
        edit.findViewById(R.id.circularImageView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Sends the edit screen's form; from the profile it returns RESULT_OK, which the profile gets back. */
    private void update(ProfileActivity profile, ProfileEditActivity edit) throws Exception {
        edit.findViewById(R.id.btnUpdate).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Profile updated successfully.", ShadowToast.getTextOfLatestToast());
        // Finishing from the profile starts no new screen, unlike the path from log-in, which goes
        // on to home.
        assertNull(started());
        // Robolectric does not pass a finished activity's result back on its own, so the edit
        // screen's code and intent are handed to the profile here.
        shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void homeProfileRowShowsTheUser() throws Exception {
        // Searching the decor view lets text find fields anywhere in the profile window.
        View p = profile("01612345671", "tania123").getWindow().getDecorView();
        assertEquals("Tania Akter", text(p, R.id.tvUserName));
        assertEquals("Viqarunnisa Noon College", text(p, R.id.tvCollege));
        assertEquals("200", text(p, R.id.tvPoints));
        assertEquals("0", text(p, R.id.tvPackageCount));
        assertEquals("2022", text(p, R.id.tvPassingYear));
        assertEquals("A+", text(p, R.id.tvBloodGroup));
        assertEquals("01612345671", text(p, R.id.tvPhoneNumber));
        assertEquals("tania@example.com", text(p, R.id.tvEmail));
        ImageView photo = p.findViewById(R.id.ivProfilePhoto);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.placeholder); // Glide's, in place of the placeholder
    }

    @Test
    public void editFromProfileSendsTheFieldsAndTheProfileReloads() throws Exception {
        ProfileActivity profile = profile("01712345678", "rahim123");
        ProfileEditActivity edit = edit(profile);
        assertEquals("rahim@example.com", text(edit, R.id.etEmail));
        assertEquals("2022", text(edit, R.id.etHsc));
        // A trailing space and a lower-case blood group are entered on purpose; the profile ends
        // up showing the college trimmed and the blood group as AB-.
        edit.<EditText>findViewById(R.id.etCollege).setText("Dhaka Medical College ");
        edit.<EditText>findViewById(R.id.etBloodGroup).setText("ab-");
        update(profile, edit);
        // The profile reloads after the result arrives, so the test waits on the changed blood
        // group before checking the college.
        waitFor(() -> text(profile, R.id.tvBloodGroup).equals("AB-"));
        assertEquals("Dhaka Medical College", text(profile, R.id.tvCollege));
    }

    @Test
    public void editAfterLogInForAUserWithNoNameOpensHome() throws Exception {
        // This account has no name. Log-in takes two steps: the phone number first, then the
        // password field once it becomes visible.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.<EditText>findViewById(R.id.etPhoneNumber).setText("01912345670");
        login.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> login.findViewById(R.id.pass1).getVisibility() == View.VISIBLE);
        login.<EditText>findViewById(R.id.etPassword).setText("nabila123");
        login.findViewById(R.id.btnSubmit).performClick();
        ProfileEditActivity edit = nextScreen(ProfileEditActivity.class);
        edit.<EditText>findViewById(R.id.et_name).setText("Nabila Islam");
        edit.findViewById(R.id.btnUpdate).performClick();
        waitFor(edit::isFinishing);
        // The edit screen was reached from log-in, so finishing it opens home.
        next(MainActivity.class);
    }

    @Test
    public void pickedPhotoIsSentOnUpdate() throws Exception {
        // With both permissions granted up front, Dexter shows no screen of its own and the tap
        // goes straight to the photo choice dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileActivity profile = profile("01712345678", "rahim123");
        // The user starts without a photo, so a non-null photo after the update shows the upload
        // took effect.
        assertNull(profile.user.getPhoto());
        ProfileEditActivity edit = edit(profile);
        tapPhoto(edit);
        idle(10);
        // Item 1 starts the picker with option 1, and the picker then starts an ACTION_PICK
        // intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ImagePickerActivity picker = next(ImagePickerActivity.class);
        assertEquals(1, picker.getIntent().getIntExtra("image_picker_option", -1));

        // A real 40×30 PNG is written to the cache so the picker has a decodable file behind the
        // returned URI.
        File png = new File(app.getCacheDir(), "mine.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = started();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(edit).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Clearing the user lets the waitFor below detect the profile's reload after the update.
        profile.user = null;
        update(profile, edit);
        waitFor(() -> profile.user != null);
        assertNotNull(profile.user.getPhoto());
    }

    @Test
    public void permanentlyDeniedPermissionsOfferTheSettings() throws Exception {
        ProfileEditActivity edit = edit(profile("01712345678", "rahim123"));
        // With checks on, Robolectric refuses to start activities missing from the manifest. They
        // stay on only for the tap that opens Dexter's screen.
        shadowOf(app).checkActivities(true); // Dexter's screen must be registered
        tapPhoto(edit);
        shadowOf(app).checkActivities(false);
        DexterActivity dexter = next(DexterActivity.class);
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        // Both requested permissions are denied. The dialog that follows has a positive button
        // that opens this app's details page in system settings.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle(10);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(settings.getData().toString().endsWith(app.getPackageName()));
    }
}
