/*
 * Menu screen whose rows open info pages, external links or a share sheet, or log the user out.
 * onViewCreated looks up the views through initViews. onActivityCreated then attaches this
 * fragment as the click listener for every row and creates the Utils and PreferenceData helpers
 * that onClick and logout use. logout posts to the server and, on success, clears the stored user
 * name and opens the login screen.
 */
package com.lanvevex.dmc.MissionDMCapp.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.common_activity.AboutAppActivity;
import com.lanvevex.dmc.MissionDMCapp.login.LoginActivity;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends Fragment implements View.OnClickListener
{
    /**
     * Log tag for the responses and errors that logout prints.
     */
    private static final String TAG = MoreFragment.class.getName();
    private LinearLayout llFaq;
    private LinearLayout llAppReview;
    private LinearLayout llTeacherPanel;
    private LinearLayout llSuccessStory;
    private LinearLayout llCopyright;
    private LinearLayout llShare;
    private LinearLayout llFacebookPage;
    private LinearLayout llFacebookGroup;
    private LinearLayout llAdmission;
    private LinearLayout llMedicalCollege;
    private LinearLayout llLogout;

    /**
     * Created in onActivityCreated. onClick and logout dereference these, so both rely on that
     * callback having run.
     */
    private Utils utils;
    private PreferenceData preferenceData;
    private TextView tvVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // initActions needs the views found by initViews, which onViewCreated ran earlier in the
        // lifecycle.
        initActions();
        utils = new Utils(getActivity());
        preferenceData = new PreferenceData(getActivity());

    }

    private void initActions()
    {
        llFaq.setOnClickListener(this);
        llAppReview.setOnClickListener(this);
        llTeacherPanel.setOnClickListener(this);
        llSuccessStory.setOnClickListener(this);
        llCopyright.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llFacebookPage.setOnClickListener(this);
        llFacebookGroup.setOnClickListener(this);
        llAdmission.setOnClickListener(this);
        llMedicalCollege.setOnClickListener(this);
        llLogout.setOnClickListener(this);

        // The hard-coded label matches the version_name that MainActivity sends to the server.
        tvVersion.setText("Version: 4.5");
    }

    private void initViews(View view)
    {
        tvVersion = view.findViewById(R.id.version);
        llFaq = view.findViewById(R.id.ll_faq);
        llAppReview = view.findViewById(R.id.ll_ap_review);
        llTeacherPanel = view.findViewById(R.id.ll_teacher_panel);
        llSuccessStory = view.findViewById(R.id.ll_success_story);
        llCopyright = view.findViewById(R.id.ll_copyright);
        llShare = view.findViewById(R.id.ll_share);
        llFacebookPage = view.findViewById(R.id.ll_facebook_page);
        llFacebookGroup = view.findViewById(R.id.ll_facebook_group);
        llAdmission = view.findViewById(R.id.ll_admission);
        llMedicalCollege = view.findViewById(R.id.ll_medical_college);
        llLogout = view.findViewById(R.id.ll_logout);
    }

    @Override
    public void onClick(View view)
    {
        // Dispatches on the tapped row's id. Rows with no feature yet show a short "Coming soon"
        // toast.
        switch (view.getId())
        {
            case R.id.ll_faq:

                // Opens AboutAppActivity with a localized title and keys choosing its content,
                // icon and background.
                gotoInfoActivity(R.string.about_app, "app", "smartphone", "bg_about");
                break;

            case R.id.ll_teacher_panel:
                utils.showToastShort("Coming soon...");
                break;

            case R.id.ll_success_story:
                utils.showToastShort("Coming soon...");
                break;

            case R.id.ll_copyright:
                utils.showToastShort("Coming soon...");
                break;

            case R.id.ll_share:
                shareApp();
                break;

            case R.id.ll_facebook_page:
                // External pages open in whatever app handles ACTION_VIEW for the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleAppPage")));
                break;

            case R.id.ll_facebook_group:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.facebook.com/groups/ExampleAppGroup")));
                break;

            case R.id.ll_admission:

                gotoInfoActivity(R.string.about_admission, "admission", "cardiogram", "bg_medical");
                break;

            case R.id.ll_medical_college:
                utils.showToastShort("Coming soon...");
                break;

            case R.id.ll_logout:
                logout();
                break;

            case R.id.ll_ap_review:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanvevex.dmc.MissionDMCapp")));
                break;
        }
    }

    private void shareApp()
    {
        // Any exception while building or launching the chooser is swallowed, so the tap then has
        // no visible effect.
        try
        {
            Intent intent=new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String shareBody="https://play.google.com/store/apps/details?id="+"com.lanvevex.dmc.MissionDMCapp";
            String sub="DMC Dreamers App";
            String message = "DMC Dreamers is an enterprise of students of Dhaka Medical College.\n\n" +
                    "It helps the medical admission aspirants of Bangladesh to take a quality preparation before appearing the admission test.\n\n" +
                    "We can assure this is the best tool for preparation.\n\n" +
                    "So, get it now at google play store:\n" + shareBody;

            intent.putExtra(Intent.EXTRA_SUBJECT,sub);
            intent.putExtra(Intent.EXTRA_TEXT,message);
            // The chooser makes the user pick a target on every share instead of using a
            // remembered default.
            startActivity(Intent.createChooser(intent,"Choose one"));
        }
        catch(Exception e) {}
    }

    /**
     * Passes the resolved title string rather than the resource id, along with three string keys
     * for the target screen.
     */
    private void gotoInfoActivity(int titleId, String infoType, String icon, String backGroundImage)
    {
        Intent intent = new Intent(getActivity(), AboutAppActivity.class);
        intent.putExtra("title", getString(titleId));
        intent.putExtra("info_type", infoType);
        intent.putExtra("icon", icon);
        intent.putExtra("bg", backGroundImage);
        startActivity(intent);
    }


    private void logout()
    {
        NetRequestManager.OnResponse responseListener = new NetRequestManager.OnResponse()
        {
            @Override
            public void onSuccess(String response)
            {
                utils.printLog(TAG, response);
                try
                {
                    // Only "message" is read. optString yields an empty string when it is absent,
                    // so logout still proceeds with a blank toast.
                    JSONObject responseMessage = new JSONObject(response);

                    utils.showToastLong(responseMessage.optString("message"));

                    // The stored user name is cleared before the login screen opens.
                    preferenceData.setValue("USER_NAME", "");
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                    // Finishing the host activity keeps back navigation from returning to the main
                    // tabs after logout.
                    getActivity().finish();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetRequestManager.Error error)
            {
                utils.printLog(TAG, ""+error.getMessage());
                // The error object shows its own toast, so the fragment adds no message here.
                error.toastCustomMessage();
            }
        };

        // Posts with no parameters and asks the manager to clear its cache when the call succeeds.
        new NetRequestManager.Builder(getContext())
                .setEndPoint(ApiWrapper.logout())
                .setOnResponse(responseListener)
                .clearCacheOnSuccess(true)
                .build()
                .post();
    }
}
