/*
 * Shows the signed-in user's profile. On creation it binds the views, wires the edit and
 * subscription clicks, then GETs the user-data endpoint and parses the JSON into a User that
 * populateData copies into the text views. The edit icon opens ProfileEditActivity under request
 * code 100 with a fromProfile flag. A RESULT_OK return from that screen re-runs fetchData, so
 * saved edits appear without leaving this screen.
 */
package com.lanvevex.dmc.MissionDMCapp.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.profile.model.User;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.subscriptions.SubscriptionActivity;
import com.lanvevex.dmc.MissionDMCapp.utils.ImageUtils;
import com.google.gson.Gson;

public class ProfileActivity extends AppCompatActivity {

    ImageView ivProfilePhoto, ivProfileEdit;
    TextView tvUserName, tvCollege, tvCollege2, tvPoints, tvPackageCount, tvPassingYear, tvBloodGroup,
            tvPhoneNumber, tvEmail;
    LinearLayout llSubscription;
    /**
     * Shared between the success callback in fetchData and populateData; each successful fetch
     * replaces it with a freshly parsed User.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initViews();
        initActions();
        // This runs after initViews so that populateData finds every view bound.
        fetchData();
    }

    /**
     * Starts a new GET on each call, including each refetch after an edit. Only the success path
     * touches the UI; the empty error handler leaves the views as they were, which on first load
     * means the layout's defaults.
     */
    private void fetchData() {
        new NetRequestManager.Builder(this)
                .setEndPoint(ApiWrapper.userData())
                .setOnResponse(new NetRequestManager.OnResponse() {
                    @Override
                    public void onSuccess(String response) {
                        // user stays null until this succeeds, so populateData must only be
                        // reached from here.
                        user = new Gson().fromJson(response, User.class);
                        populateData();
                    }

                    @Override
                    public void onError(NetRequestManager.Error error) {

                    }
                })
                .build()
                .get();
    }

    private void populateData() {
        ImageUtils.loadImage(this, ivProfilePhoto, user.getPhoto());
        tvUserName.setText(user.getName());
        tvCollege.setText(user.getCollegeName());
        tvCollege2.setText(user.getCollegeName());
        // Concatenating with "" makes setText take the text overload rather than treating a number
        // as a string resource id. A null object from the getter would show as the text null.
        tvPoints.setText(user.getPoint() + "");
        tvPackageCount.setText(user.getPackages() + "");
        tvPassingYear.setText(user.getHscYear() + "");
        tvBloodGroup.setText(user.getBloodGroup());
        tvPhoneNumber.setText(user.getPhone());
        tvEmail.setText(user.getEmail());
    }

    private void initActions() {
        ivProfileEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code 100 must match the check in onActivityResult. The fromProfile
                // extra tells ProfileEditActivity to return here after saving instead of opening
                // MainActivity.
                startActivityForResult(new Intent(ProfileActivity.this,
                        ProfileEditActivity.class)
                        .putExtra("fromProfile", true), 100);
            }
        });
        llSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProfileActivity.this,
                        SubscriptionActivity.class));
            }
        });
    }

    private void initViews() {
        ivProfilePhoto = findViewById(R.id.ivProfilePhoto);
        ivProfileEdit = findViewById(R.id.ivProfileEdit);
        tvUserName = findViewById(R.id.tvUserName);
        tvCollege = findViewById(R.id.tvCollege);
        tvCollege2 = findViewById(R.id.tvCollege2);
        tvPoints = findViewById(R.id.tvPoints);
        tvPackageCount = findViewById(R.id.tvPackageCount);
        tvPassingYear = findViewById(R.id.tvPassingYear);
        tvBloodGroup = findViewById(R.id.tvBloodGroup);
        tvPhoneNumber = findViewById(R.id.tvPhoneNumber);
        tvEmail = findViewById(R.id.tvEmail);
        llSubscription = findViewById(R.id.ll_subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are needed: leaving the edit screen with back returns RESULT_CANCELED,
        // and then no refetch happens.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            fetchData();
        }
    }

}
