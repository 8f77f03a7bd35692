/*
 * Shows the app name and the installed version name in two text views, and sets the toolbar as the
 * action bar so its up arrow shows and a tap on it finishes the screen.
 */
package com.belnotix.videoeffcts.slideshowmaker.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belnotix.videoeffcts.slideshowmaker.BaseAppCompat;
import com.belnotix.videoeffcts.slideshowmaker.R;

/**
 * The About screen: the app's name and version, with a toolbar back arrow.
 */
public class AboutActivity extends BaseAppCompat {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.aboutToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The arrow finishes this screen directly instead of going through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Stays empty when the package lookup fails, so the version line still formats.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ((TextView) findViewById(R.id.tvAboutName)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tvAboutVersion)).setText(getString(R.string.core_about_version, version));
    }
}
