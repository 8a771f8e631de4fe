/*
 * Lets the user edit name, email, college, HSC year, blood group and photo, then POSTs them to the
 * update-profile endpoint. Unless it was opened with callingFrom "Login", it first GETs the
 * current user data to prefill the fields. Tapping the photo asks for camera and storage
 * permission through Dexter, then ImagePickerActivity returns a cropped image URI. That image is
 * JPEG-encoded to Base64 in the image field and previewed. A successful save sets RESULT_OK and
 * finishes, opening MainActivity when the screen was not launched from the profile. A loader
 * dialog covers each request and is hidden in both its success and error callbacks.
 */
package com.lanvevex.dmc.MissionDMCapp.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.profile.model.User;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.ImageUtils;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ProfileEditActivity extends BaseActivity {
    /**
     * The fully qualified class name, used as the tag for utils.printLog.
     */
    private static final String TAG = ProfileEditActivity.class.getName();
    private AppCompatButton btnUpdate;
    private User user;
    private Utils utils;
    private PreferenceData preferenceData;
    private String callingFrom;
    /**
     * Base64 JPEG of the picked photo. It stays null until a pick succeeds, and updateProfileInfo
     * adds the "photo" key only when it is non-null.
     */
    private String image;
    /**
     * Request code for ImagePickerActivity results; onActivityResult acts only on this code.
     */
    public static final int REQUEST_IMAGE = 100;
    private CircularImageView circularImageView;
    private TextInputEditText et_name, etEmail, etCollege, etHsc, etBloodGroup;
    /**
     * Points at the most recent loader; each showLoader call replaces it, and hideLoader dismisses
     * only the dialog referenced here.
     */
    private Dialog loaderDialog = null;
    private boolean isFromProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceData = new PreferenceData(this);
        utils = new Utils(this);
        setContentView(R.layout.activity_profile_edit);
        // False when the extra is absent, for example when another screen than ProfileActivity
        // starts this one; that makes a successful save go on to MainActivity.
        isFromProfile = getIntent().getBooleanExtra("fromProfile", false);

        initViews();


        // Null when the launching intent carries no such extra; the check below treats null like
        // any value other than "Login".
        callingFrom = getIntent().getStringExtra("callingFrom");

        circularImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting only on ACTION_UP opens one chooser per tap instead of one for each DOWN
                // or MOVE event. Returning true consumes the whole gesture.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showProfileImageChooser();
                }
                return true;
            }
        });

        // The null test comes first so equals is never called on null. When the caller is "Login",
        // no prefetch happens and the fields start empty.
        if (callingFrom == null || !callingFrom.equals("Login")) {
            if (utils.isNetworkAvailable()) {
                showLoader();
                getProfileInfo();
            } else {
                // Offline, only a toast is shown; the fields stay blank and nothing retries later.
                utils.showToastLong(getString(R.string.connect_to_internet_first));
            }
        }

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard from each input's window before the loader dialog
                // appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(etBloodGroup.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(etCollege.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(etHsc.getWindowToken(), 0);

                // Values are trimmed, so "  Dhaka  " is sent as "Dhaka". The FCM id comes from
                // preferences under "USER_FCM_ID" and may be null if never stored; HashMap accepts
                // null values.
                updateProfileInfo(et_name.getText().toString().trim(),
                        etEmail.getText().toString().trim(),
                        etCollege.getText().toString().trim(),
                        etHsc.getText().toString().trim(),
                        etBloodGroup.getText().toString().trim(),
                        preferenceData.getStringValue("USER_FCM_ID"), utils.getDeviceInfo());
            }
        });
    }

    /**
     * Builds the form parameters and POSTs them. The success response must be a JSON object with a
     * string "message" field, which is toasted before the screen closes.
     */
    private void updateProfileInfo(String userName, String email, String college, String hsc, String bloodGroup, String userFcmId, String deviceInfo) {
        showLoader();

        NetRequestManager.OnResponse callback = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                hideLoader();

                JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                utils.showToastShort(jsonObject.get("message").getAsString());
                // setResult must run before finish so the caller receives RESULT_OK;
                // ProfileActivity uses it to refetch.
                setResult(RESULT_OK);
                finish();
                // finish() does not end this method, so MainActivity is still started after it
                // when the screen did not come from the profile.
                if (!isFromProfile) {
                    startActivity(new Intent(ProfileEditActivity.this, MainActivity.class));
                }
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                hideLoader();
                error.toastCustomMessage();
            }
        };

        HashMap<String, String> param = new HashMap<>();
        param.put("name", userName);
        param.put("email", email);
        param.put("college_name", college);
        param.put("hsc_year", hsc);
        // Upper-cases with the default locale, so "ab+" is sent as "AB+".
        param.put("blood_group", bloodGroup.toUpperCase());
        param.put("fcm_id", userFcmId);
        // Omitting the key when no photo was picked keeps the request from carrying an empty photo
        // value.
        if (image != null) {
            param.put("photo", image);
        }
        param.put("device_info", deviceInfo);

        new NetRequestManager.Builder(this, true)
                .setEndPoint(ApiWrapper.updateProfile())
                .setParam(param)
                .setOnResponse(callback)
                .build()
                .post();
    }

    /**
     * Glide loads the local URI string into the circular view. Setting a transparent color filter
     * replaces any earlier tint, and with the default SRC_ATOP mode a transparent color leaves the
     * pixels unchanged.
     */
    private void loadProfile(String url) {
        Glide.with(this)
                .load(url)
                .into(circularImageView);
        circularImageView.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
    }

    /**
     * Compresses at JPEG quality 100, then Base64-encodes, which grows the size by 4/3. A
     * 300,000-byte JPEG becomes 400,000 characters, and Base64.DEFAULT also adds a line break
     * every 76 characters.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Requests camera and storage permissions, then shows the image picker options
     */
    private void showProfileImageChooser() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    // Both checks run independently. If a permission is denied but not
                    // permanently, neither branch fires, and the next tap on the photo asks again.
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            showImagePickerOptions();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Lets the system permission dialog continue without a custom rationale;
                        // Dexter leaves the request pending until the token is continued or
                        // cancelled.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    // let the user choose between camera and gallery
    private void showImagePickerOptions() {
        // Both choices start ImagePickerActivity under REQUEST_IMAGE and differ only in the extras
        // sent.
        ImagePickerActivity.showImagePickerOptions(this, new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent();
            }
        });
    }

    private void launchCameraIntent() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        // Option 0 selects the camera path and 1, in launchGalleryIntent, the gallery path. Both
        // lock a 1:1 crop, but only the camera path caps the bitmap at 1000 by 1000.
        intent.putExtra("image_picker_option", 0);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void launchGalleryIntent() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results are handled; the code 101 result from the settings screen falls
        // through and is ignored.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picked image arrives as a Uri in the "path" extra of the result intent.
            Uri uri = data.getParcelableExtra("path");
            try {
                // this bitmap is encoded and sent with the profile update
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                // image is set before the preview. If getBitmap throws IOException, both image and
                // the preview keep their previous values and only the stack trace is printed.
                image = getStringImage(bitmap);

                // loading profile image from the local uri
                loadProfile(uri.toString());

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shown when a permission was permanently denied. "Go to settings" closes the dialog, then
     * opens this app's details page; cancel only closes it.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Code 101 is not handled in onActivityResult, so returning from settings changes nothing
        // until the user taps the photo again and Dexter rechecks.
        startActivityForResult(intent, 101);
    }

    private void initViews() {

        circularImageView = findViewById(R.id.circularImageView);
        et_name = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.etEmail);
        etCollege = findViewById(R.id.etCollege);
        etHsc = findViewById(R.id.etHsc);
        etBloodGroup = findViewById(R.id.etBloodGroup);
        btnUpdate = findViewById(R.id.btnUpdate);
    }

    /**
     * GETs the current user and prefills the form. It logs the raw response, hides the loader,
     * then replaces each null field with "" so no input shows the text null.
     */
    private void getProfileInfo() {

        NetRequestManager.OnResponse callback = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                utils.printLog(TAG, response);
                hideLoader();
                user = new Gson().fromJson(response, User.class);

                et_name.setText(user.getName() == null ? "" : user.getName());
                etEmail.setText(user.getEmail() == null ? "" : user.getEmail());
                etCollege.setText(user.getCollegeName() == null ? "" : user.getCollegeName());
                // Concatenation turns the year into text, so 2020 shows as "2020" and setText
                // never reads the number as a resource id. A null year gives "".
                etHsc.setText("" + (user.getHscYear() == null ? "" : user.getHscYear()));
                etBloodGroup.setText("" + (user.getBloodGroup() != null ? user.getBloodGroup() : ""));
                ImageUtils.loadImage(ProfileEditActivity.this, circularImageView, user.getPhoto());
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                // Appending "" keeps the log call working when the error message is null, which
                // then logs the text null.
                hideLoader();
                utils.printLog(TAG, error.getMessage() + "");
                error.toastCustomMessage();
            }
        };

        new NetRequestManager.Builder(this)
                .setEndPoint(ApiWrapper.userData())
                .setOnResponse(callback)
                .build()
                .get();
    }

    /**
     * Creates a fresh untitled dialog on every call. Being cancelable, it can be dismissed with
     * back while the request keeps running, and the callbacks still run.
     */
    private void showLoader() {

        loaderDialog = new Dialog(this);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.loader_layout, null);
        loaderDialog.setContentView(view);
        loaderDialog.setCancelable(true);
        loaderDialog.show();

    }

    private void hideLoader() {
        // isShowing is checked because the user may already have cancelled the loader, and the
        // null check covers the case where no loader was ever created.
        if (loaderDialog != null && loaderDialog.isShowing()) {
            loaderDialog.dismiss();
        }
    }
}
