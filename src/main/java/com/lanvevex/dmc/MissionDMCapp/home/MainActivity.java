/*
 * Hosts the app's four main screens in a tabbed pager and, each time it is created, reports app
 * and device details to a server whose reply can steer the user. onCreate inflates the layout,
 * tints the status bar, wires a ViewPager to a TabLayout through the inner adapter, then calls
 * sign(). sign() posts a parameter map through NetRequestManager, and on success Gson turns the
 * body into a Sign for performSignAction. That method either opens a redirect URL and closes the
 * activity, or shows an optional toast and an optional server-described dialog. Back presses
 * return to the first tab before leaving.
 */
package com.lanvevex.dmc.MissionDMCapp.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.bookmark.BookmarkFragment;
import com.lanvevex.dmc.MissionDMCapp.home.model.Sign;
import com.lanvevex.dmc.MissionDMCapp.notice.NoticeAndNotificationFragment;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.lanvevex.dmc.MissionDMCapp.utils.Logger;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity
{
    /**
     * Assigned in setupViewPager during onCreate. onBackPressed reads it, so it is always set
     * before the first back press can arrive.
     */
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // changing the status bar color according to the theme
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // On API 23 and up the theme-aware getColor overload is used, and Lollipop to API 22
            // fall back to the one-argument form. Below Lollipop setStatusBarColor does not exist,
            // so the bar is left untinted.
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark, getTheme()));
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        setupViewPager();

        // sends the necessary information to the server about this app and handles the server's reply
        sign();
    }

    //...............method for initiating viewpager and tablayout and tablayout icons............//
    private void setupViewPager()
    {
        // Icon order follows the adapter positions 0 to 3: home, bookmarks, notices, more.
        int[] iconResource = new int[]{
                R.drawable.ic_home,
                R.drawable.ic_favorite,
                R.drawable.ic_notification,
                R.drawable.ic_more
        };

        TabLayout tabLayout = findViewById(R.id.tabs);

        mViewPager = findViewById(R.id.recyclerView);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so icons can only be set after
        // this call. It creates one tab per getCount(), which is 4, so indices 0 to 3 below exist.
        tabLayout.setupWithViewPager(mViewPager);
        // A limit of 3 keeps the other three pages alive around the current one, so with four
        // pages none is torn down when switching tabs.
        mViewPager.setOffscreenPageLimit(3);

        tabLayout.getTabAt(0).setIcon(iconResource[0]);
        tabLayout.getTabAt(1).setIcon(iconResource[1]);
        tabLayout.getTabAt(2).setIcon(iconResource[2]);
        tabLayout.getTabAt(3).setIcon(iconResource[3]);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });
    }

    /**
     * Returns the app name for position 0, an empty string for 1 to 3 and null for any other
     * position.
     */
    public String getPageTitle(int position)
    {
        switch(position)
        {
            case 0: return getResources().getString(R.string.app_name);
            case 1: return "";
            case 2: return "";
            case 3: return "";
        }
        return null;
    }

    /**
     * Supplies each tab's fragment. FragmentPagerAdapter keeps created fragments in the
     * FragmentManager, so getItem runs only when a page has no existing fragment.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter
    {
        public ViewPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos)
        {
            switch(pos)
            {
                case 0: return new HomeFragment();
                case 1: return new BookmarkFragment();
                case 2: return new NoticeAndNotificationFragment();
                case 3: return new MoreFragment();
            }
            // Not reached for requests from the pager, because getCount limits positions to 0 to
            // 3.
            return null;
        }

        @Override
        public int getCount()
        {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Null titles give the tabs no text, so only the icons set in setupViewPager show.
            return null;
        }
    }

    @Override
    public void onBackPressed()
    {
        // From any tab but the first, back jumps to tab 0; only on tab 0 does default handling
        // close the activity. Example: on tab 2, the first press goes to tab 0 and the second
        // exits.
        if(mViewPager.getCurrentItem() != 0)
        {
            mViewPager.setCurrentItem(0);
        }
        else super.onBackPressed();
    }

    //................ sign in .............................................//
    private void sign()
    {
        // Form parameters are a hard-coded version code and name, a debug flag of false, device
        // info from Utils and, when one is stored, the messaging token.
        Map<String, String> param = new HashMap<>();
        param.put("version_code", String.valueOf(45));

        param.put("version_name", "4.5");

        param.put("is_debug", String.valueOf(false));

        Utils utils = new Utils();
        param.put("device_info", utils.getDeviceInfo());

        PreferenceData preferenceData = new PreferenceData(this);
        String fcmToken = preferenceData.getStringValue("FCM_REFRESH_TOKEN");
        // When nothing is stored under FCM_REFRESH_TOKEN, the key is left out rather than sent
        // empty.
        if(fcmToken != null) param.put("fcm", fcmToken);

        // onSuccess parses the reply and onError only logs, so a failed request leaves the screen
        // as it is.
        new NetRequestManager.Builder(this)
                .setEndPoint(ApiWrapper.sign())
                .setParam(param)
                .setOnResponse(new NetRequestManager.OnResponse()
                {
                    @Override
                    public void onSuccess(String response)
                    {
                        try
                        {
                            // Malformed JSON is caught and printed. Gson returns null for an empty
                            // body, which performSignAction ignores.
                            Sign sign = new Gson().fromJson(response, Sign.class);
                            performSignAction(sign);
                        }
                        catch (JsonSyntaxException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(NetRequestManager.Error error)
                    {
                        Logger.log(error.getMessage());
                    }
                })
                .build()
                .post();
    }
    private void performSignAction(final Sign sign)
    {
        if(sign == null) return;

        // A redirect wins: the URL opens, the activity finishes, and any toast or dialog in the
        // same reply is ignored.
        if(sign.getAutoRedirect() != null)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sign.getAutoRedirect())));
            finish();
        }
        else
        {
            if(sign.getToast() != null)
            {
                Toast.makeText(this, sign.getToast(), Toast.LENGTH_LONG).show();
            }

            if(sign.getDialog() != null)
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                // Every dialog field is optional. Unset ones keep the AlertDialog.Builder
                // defaults: cancelable, with no title or message.
                if(sign.getDialog().getCancellable() != null)
                {
                    alertDialogBuilder.setCancelable(sign.getDialog().getCancellable());
                }
                if(sign.getDialog().getTitle() != null)
                {
                    alertDialogBuilder.setTitle(sign.getDialog().getTitle());
                }
                if(sign.getDialog().getMessage() != null)
                {
                    alertDialogBuilder.setMessage(sign.getDialog().getMessage());
                }

                // A button is added only when its label is present; its action is looked up at
                // click time from the same Sign.
                if(sign.getDialog().getPositiveButton() != null)
                {
                    alertDialogBuilder.setPositiveButton(sign.getDialog().getPositiveButton(), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // Dialog buttons dismiss on click anyway, so an action matching no
                            // case, or none sent ("null"), acts the same as "dismiss".
                            switch (String.valueOf(sign.getDialog().getPositiveAction()))
                            {
                                case "url":
                                    // "url" opens the server-given link and closes this activity,
                                    // like a redirect but only after the tap.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sign.getDialog().getPositiveUrl())));
                                    finish();
                                    break;
                                case "finish": finish(); break;
                                case "dismiss": dialogInterface.dismiss(); break;
                            }
                        }
                    });
                }
                if(sign.getDialog().getNegativeButton() != null)
                {
                    alertDialogBuilder.setNegativeButton(sign.getDialog().getNegativeButton(), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // Same mapping as the positive button, read from the negative action
                            // and URL.
                            switch (String.valueOf(sign.getDialog().getNegativeAction()))
                            {
                                case "url":
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sign.getDialog().getNegativeUrl())));
                                    finish();
                                    break;
                                case "finish": finish(); break;
                                case "dismiss": dialogInterface.dismiss(); break;
                            }
                        }
                    });
                }

                // The dialog is shown whenever the dialog object exists, even if it carries no
                // text or buttons.
                alertDialogBuilder.show();
            }
        }
    }
}
