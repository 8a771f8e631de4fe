/*
 * Hosts the link-social screen: inflates a layout holding a content container, then places a fresh
 * LinkSocialFragment into it, replacing whatever fragment that container held.
 */
package com.lanvevex.dmc.MissionDMCapp.login;

import android.os.Bundle;

import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.R;

public class LinkSocialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_fragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content,new LinkSocialFragment()).commit();
    }
}
