package com.lanvevex.dmc.MissionDMCapp;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: the up arrow closes the screen.
 */
public class BaseActivity extends AppCompatActivity {

    // Set by screens that load from the network.
    protected boolean netRequired = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
