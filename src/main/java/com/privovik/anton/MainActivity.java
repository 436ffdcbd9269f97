package com.privovik.anton;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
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

        View.OnClickListener onContinue = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutContainer.setVisibility(View.GONE);
            }
        };
        // Pages restored with a recreated activity don't pass through the adapter's getItem; their
        // views are made after onCreate, so they get the listener here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            ((AboutViewPagerFragment) fragment).setOnButtonClick(onContinue);
        }
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new AboutPagerAdapter(getSupportFragmentManager(), this, onContinue));
        pager.setPageTransformer(false, new AboutPageTransformer());
    }
}
