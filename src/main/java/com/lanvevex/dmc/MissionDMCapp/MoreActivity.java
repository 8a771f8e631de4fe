/*
 * Shows a single screen whose only action is a button that opens PackageActivity. It also sets the
 * window to fullscreen when created.
 */
package com.lanvevex.dmc.MissionDMCapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvevex.dmc.MissionDMCapp.package_all.PackageActivity;

public class MoreActivity extends AppCompatActivity {

    private Button btn_open_package;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        hideStatusBar();
        // initViews must run before the click listener is attached, because btn_open_package stays
        // null until findViewById assigns it.
        initViews();

        btn_open_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new PackageActivity, and this screen stays on the back stack
                // beneath it.
                Intent intent = new Intent(MoreActivity.this, PackageActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initViews(){
        btn_open_package = findViewById(R.id.btn_open_package);
    }

    private void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
