/*
 * Drives phone-number sign-in as a small state machine whose current step is read back from the
 * submit button's label. A first request with the phone number reports whether a password exists,
 * and the reply switches the screen into either set-password or login mode. The forgot path
 * instead walks through ask-question, verify-answer and reset-password requests. Each request
 * shows the loader before posting and hides it in both callbacks. Paths that end with credentials
 * hand the reply to processSuccessResponse, which stores tokens and profile data in preferences
 * and moves on to the profile editor or the main screen.
 */
package com.lanvevex.dmc.MissionDMCapp.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.home.MainActivity;
import com.lanvevex.dmc.MissionDMCapp.profile.ProfileEditActivity;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.Logger;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the collected phone number and the verified answer as fields so later steps can reuse them
 * after the input fields are cleared.
 */
public class LoginActivity extends Activity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private PreferenceData preferenceData;
    private Utils utils;

    private AppCompatButton btnSubmit, btnForgot;
    /**
     * etPassword doubles as the answer field during the forgot flow; etConfirmPassword is read
     * only in the set-password and reset-password steps.
     */
    private TextInputEditText etPhoneNumber, etPassword, etConfirmPassword;

    /**
     * Refilled from the phone field on each submit click; the forgot dialog sends whatever value
     * the last click left here.
     */
    private String phoneNumber = "";
    /**
     * Holds only the most recent loader: showLoader replaces it with a new dialog on every call
     * and hideLoader dismisses whichever one it holds.
     */
    private Dialog loaderDialog = null;

    /**
     * Layouts wrapping the two input fields; their visibility and hints change per step, with
     * pass1 carrying the password or the answer and pass2 the confirmation.
     */
    private TextInputLayout pass1,pass2;
    /**
     * Answer typed at the Verify step, saved before that request is sent so the Reset Password
     * step can send it again alongside the new password.
     */
    String answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helpers are built before initViews and the listeners because every click handler reads
        // them.
        utils = new Utils(this);
        preferenceData = new PreferenceData(this);
        setContentView(R.layout.activity_login);

        // Must run before the listeners below are attached, since they dereference the button and
        // field references it assigns.
        initViews();
        hideStatusBar();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-read on each click; the phone field is disabled once the first call succeeds,
                // so later steps see the same number.
                phoneNumber = etPhoneNumber.getText().toString().trim();
                if (!phoneNumber.equals("")) {
                    if (utils.isPhoneNumberCorrect(phoneNumber)) {
                        // Branches on the button's trimmed label, compared case-insensitively;
                        // each request callback rewrites that label to move the screen to its next
                        // step, so the label records which step is active.
                        if (btnSubmit.getText().toString().trim().equalsIgnoreCase("Next")) {
                            loginApiFirstCall(phoneNumber);
                        }
                        else if (btnSubmit.getText().toString().trim().equalsIgnoreCase("Set Password")) {
                            // Both fields are trimmed before comparing, so "abc " and "abc" count
                            // as a match and "abc" is what gets sent.
                            if (etPassword.getText().toString().trim().equals(""))
                                utils.showToastLong("Please enter password.");
                            else if (etPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim()))
                                loginApiCallWithPassword(phoneNumber, etPassword.getText().toString().trim());
                            else
                                utils.showToastLong("Confirm password did not match the password!");
                        }
                        else if (btnSubmit.getText().toString().trim().equalsIgnoreCase("Verify")) {
                            // In the Verify step the password field holds the typed answer to the
                            // question.
                            if (!etPassword.getText().toString().trim().equals(""))
                                verifyAnswer(phoneNumber, etPassword.getText().toString().trim());
                            else
                                utils.showToastLong("Please enter your answer!");
                        }
                        else if (btnSubmit.getText().toString().trim().equalsIgnoreCase("Reset Password")) {
                            if (etPassword.getText().toString().trim().equals(""))
                                utils.showToastLong("Please enter password.");
                            else if (etPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim()))
                                resetPassword(phoneNumber, answer, etPassword.getText().toString().trim());
                            else
                                utils.showToastLong("Confirm password did not match the password!");
                        }
                        else {
                            // Any other label, such as Login after a password_status of exist,
                            // sends the phone with the typed password.
                            if (!etPassword.getText().toString().trim().equals(""))
                                loginApiCallWithPassword(phoneNumber, etPassword.getText().toString().trim());
                            else
                                utils.showToastLong("Please enter password.");
                        }
                    }
                    else
                        utils.showToastLong("Please enter a valid mobile number.");
                }
                else
                    utils.showToastLong("Enter mobile number.");
            }
        });

        btnForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks for confirmation before any request; only the positive button triggers
                // sendQuestion, while the negative one just closes the dialog.
                new AlertDialog.Builder(LoginActivity.this)
                        .setMessage("\u09a4\u09cb\u09ae\u09be\u09b0 \u09ae\u09cb\u09ac\u09be\u0987\u09b2 \u09a8\u09be\u09ae\u09cd\u09ac\u09be\u09b0\u09c7 \u098f\u0995\u099f\u09bf \u09aa\u09cd\u09b0\u09b6\u09cd\u09a8 \u09aa\u09be\u09a0\u09be\u09a8\u09cb \u09b9\u09ac\u09c7\u0964 \u098f\u09b0 \u0989\u09a4\u09cd\u09a4\u09b0 \u09a6\u09bf\u09df\u09c7 \u09a8\u09a4\u09c1\u09a8 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u09b8\u09c7\u099f \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u0964")
                        .setPositiveButton("\u09a0\u09bf\u0995 \u0986\u099b\u09c7", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                sendQuestion(phoneNumber);
                            }
                        })
                        .setNegativeButton("\u09ac\u09be\u09a4\u09bf\u09b2", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            }

            // Posts only the phone to the forgot-password endpoint; on success the screen enters
            // the Verify step with pass1 reused for the answer, the confirm field hidden and the
            // forgot button hidden so the flow is not restarted midway.
            private void sendQuestion(String phone) {
                showLoader();
                Map<String, String> regMap = new HashMap<>();
                regMap.put("phone", phone);
                new NetRequestManager.Builder(LoginActivity.this)
                        .setEndPoint(ApiWrapper.forgotPassword())
                        .setOnResponse(new NetRequestManager.OnResponse() {
                            @Override
                            public void onSuccess(String response) {
                                hideLoader();
                                utils.showToastLong("A question has been sent to your mobile number");
                                pass1.setVisibility(View.VISIBLE);
                                pass1.setHint("Enter your answer");
                                pass2.setVisibility(View.GONE);
                                // Clearing the fields keeps a previously typed password from being
                                // sent as the answer.
                                etPassword.setText("");
                                etConfirmPassword.setText("");
                                btnSubmit.setText("Verify");
                                btnForgot.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(NetRequestManager.Error error) {
                                hideLoader();
                                // The screen stays on its current step after an error, so the user
                                // can press the same button again to retry.
                                error.toastCustomMessage();
                            }
                        })
                        .setParam(regMap)
                        .build()
                        .post();
            }
        });

    }

    /**
     * Third forgot-password request: the same endpoint receives phone, answer and new password,
     * and a success reply is handled exactly like a login reply, so navigation only happens if it
     * carries userData.
     */
    private void resetPassword(String phone, String answer, String pass) {
        showLoader();
        Map<String, String> regMap = new HashMap<>();
        regMap.put("phone", phone);
        regMap.put("answer", answer);
        regMap.put("password", pass);
        new NetRequestManager.Builder(LoginActivity.this)
                .setEndPoint(ApiWrapper.forgotPassword())
                .setOnResponse(new NetRequestManager.OnResponse() {
                    @Override
                    public void onSuccess(String response) {
                        hideLoader();
                        processSuccessResponse(response);
                    }

                    @Override
                    public void onError(NetRequestManager.Error error) {
                        hideLoader();
                        error.toastCustomMessage();
                    }
                })
                .setParam(regMap)
                .build()
                .post();
    }

    /**
     * Second forgot-password request, sending phone and answer to the endpoint the question
     * request used; a success reply is not parsed, only taken as approval to show both password
     * fields and switch the button to Reset Password.
     */
    private void verifyAnswer(String phone, String ans) {
        showLoader();
        // Stored before posting, so it keeps the attempted value even if the request fails; the
        // label then stays Verify and the next click overwrites it.
        answer = ans;
        Map<String, String> regMap = new HashMap<>();
        regMap.put("phone", phone);
        regMap.put("answer", ans);
        new NetRequestManager.Builder(LoginActivity.this)
                .setEndPoint(ApiWrapper.forgotPassword())
                .setOnResponse(new NetRequestManager.OnResponse() {
                    @Override
                    public void onSuccess(String response) {
                        hideLoader();
                        pass1.setVisibility(View.VISIBLE);
                        pass2.setVisibility(View.VISIBLE);
                        pass1.setHint("Set new password");
                        pass2.setHint("Confirm new password");
                        etPassword.setText("");
                        etConfirmPassword.setText("");
                        btnSubmit.setText("Reset Password");
                    }

                    @Override
                    public void onError(NetRequestManager.Error error) {
                        hideLoader();
                        error.toastCustomMessage();
                    }
                })
                .setParam(regMap)
                .build()
                .post();
    }

    /**
     * Builds a fresh title-less dialog from loader_layout on each call. It is cancelable, so the
     * user can close it with back while a request is still running; the callback's hideLoader then
     * finds it not showing and does nothing.
     */
    private void showLoader() {
        loaderDialog = new Dialog(LoginActivity.this);
        loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.loader_layout, null);
        loaderDialog.setContentView(view);
        loaderDialog.setCancelable(true);
        loaderDialog.show();
    }

    private void hideLoader() {
        // The guard makes repeated or late calls harmless: nothing happens when no loader was ever
        // shown or it was already dismissed.
        if (loaderDialog != null && loaderDialog.isShowing()) {
            loaderDialog.dismiss();
        }
    }

    /*
   First Login Method
    */
    private void loginApiFirstCall(String phone) {
        // First step: posts phone, push token and device info to the login endpoint without a
        // password; this is the only request here that sets clearCacheOnSuccess on the builder.
        showLoader();
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                hideLoader();
                // Locks the number once the server has answered, so later steps keep using it.
                etPhoneNumber.setEnabled(false);
                try {
                    // A missing password_status makes get return null and getAsString throw, which
                    // the catch below swallows, leaving the label at Next with only the phone
                    // field locked.
                    JsonObject jsonObject= new JsonParser().parse(response).getAsJsonObject();
                    // Example: {"password_status":"none"} sets the label to Set Password and shows
                    // both fields; "exist" sets Login, shows only pass1 and reveals the forgot
                    // button; any other value changes nothing beyond locking the phone field.
                    if(jsonObject.get("password_status").getAsString().equalsIgnoreCase("none")){
                        btnSubmit.setText("Set Password");
                        pass1.setVisibility(View.VISIBLE);
                        pass2.setVisibility(View.VISIBLE);
                    }else if(jsonObject.get("password_status").getAsString().equalsIgnoreCase("exist")){
                        btnSubmit.setText("Login");
                        btnForgot.setVisibility(View.VISIBLE);
                        pass1.setVisibility(View.VISIBLE);
                        pass1.setHint("Enter Password");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                hideLoader();
                error.toastCustomMessage();
            }
        };

        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // Push token read from preferences under FCM_REFRESH_TOKEN; both login calls send it.
        map.put("fcm_id", preferenceData.getStringValue("FCM_REFRESH_TOKEN"));
        map.put("device_info", utils.getDeviceInfo());
        Logger.logDump("AuthFirst", "Endpoint: " + ApiWrapper.login());

        new NetRequestManager.Builder(this)
                .setEndPoint(ApiWrapper.login())
                .setParam(map)
                .setOnResponse(onResponse)
                .clearCacheOnSuccess(true)
                .build()
                .post();

    }

    /*
    Second Login Method with password
     */
    private void loginApiCallWithPassword(String phone, String password) {
        // Second step, used both for a first-time Set Password and for a normal Login; the server
        // reply goes through the shared success handler.
        showLoader();
        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String response) {
                hideLoader();
                processSuccessResponse(response);
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                hideLoader();
                error.toastCustomMessage();
            }
        };

        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        map.put("fcm_id", preferenceData.getStringValue("FCM_REFRESH_TOKEN"));
        map.put("device_info", utils.getDeviceInfo());

        new NetRequestManager.Builder(this)
                .setEndPoint(ApiWrapper.login())
                .setParam(map)
                .setOnResponse(onResponse)
                .build()
                .post();
    }

    /**
     * Tokens are saved before userData is checked, so a reply without userData still stores them
     * but keeps the user on this screen. The opt getters fall back to defaults for missing keys:
     * empty strings, 0 for id and false for required_profile_update.
     */
    private void processSuccessResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject userDataObject = jsonObject.optJSONObject("userData");
            boolean profileUpdate = jsonObject.optBoolean("required_profile_update");
            String authToken = jsonObject.optString("authToken");
            preferenceData.setValue("USER_AUTH_TOKEN", authToken);

            String refreshToken = jsonObject.optString("refreshToken");
            preferenceData.setValue("USER_REFRESH_TOKEN", refreshToken);

            if (userDataObject != null) {

                preferenceData.setValue("USER_ID", userDataObject.optInt("id"));
                preferenceData.setValue("USER_NAME", userDataObject.optString("name"));
                preferenceData.setValue("USER_EMAIL", userDataObject.optString("email"));
                preferenceData.setValue("USER_COLLEGE_NAME", userDataObject.optString("college_name"));
                preferenceData.setValue("USER_HSC_YEAR", userDataObject.optString("hsc_year"));
                preferenceData.setValue("USER_PHONE", userDataObject.optString("phone"));
                preferenceData.setValue("USER_BLOOD_GROUP", userDataObject.optString("blood_group"));
                preferenceData.setValue("USER_FCM_ID", userDataObject.optString("fcm_id"));

                // A true required_profile_update opens ProfileEditActivity tagged callingFrom
                // Login; false or absent goes to MainActivity. Either way finish removes this
                // screen so back does not return to it.
                if (profileUpdate) {
                    startActivity(new Intent(LoginActivity.this, ProfileEditActivity.class).putExtra("callingFrom", "Login"));
                    finish();
                } else {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These IDs are looked up in activity_login, which onCreate sets as the content view before
     * calling this.
     */
    private void initViews() {
        btnSubmit = findViewById(R.id.btnSubmit);
        btnForgot = findViewById(R.id.btnForgot);

        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);

        pass1 = findViewById(R.id.pass1);
        pass2 = findViewById(R.id.pass2);
    }


    /*
    hide status bar
     */
    private void hideStatusBar() {
        // FLAG_FULLSCREEN hides the status bar for this activity's window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
