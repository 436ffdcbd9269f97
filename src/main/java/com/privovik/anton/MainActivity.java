package com.privovik.anton;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.apache.cordova.CordovaActivity;

/**
 * The start: the Cordova host of the app's web view and plugins, with the about pager shown over it
 * until its continue button is pressed.
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set by <content src="index.html" /> in config.xml
        loadUrl(launchUrl);

        addContentView(getLayoutInflater().inflate(R.layout.activity_main, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final View aboutContainer = findViewById(R.id.about_container);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new AboutPagerAdapter(getSupportFragmentManager(), this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutContainer.setVisibility(View.GONE);
            }
        }));
        pager.setPageTransformer(false, new AboutPageTransformer());
    }
}
