/*
 * Supplies the seven pages of an about pager. Each page is an AboutViewPagerFragment built from a
 * title string, a drawable and a text string chosen by position, and every page gets the same
 * continue listener. The last page passes -1 as its image, which makes the fragment hide the image
 * and keep the start button visible. The pages with an image hide the button, so only the last
 * page offers it.
 */
package com.privovik.anton;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class AboutPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held so getItem can hand it to each fragment it creates.
     */
    final View.OnClickListener onContinueButtonPress;
    /**
     * Used to resolve the page strings at creation time, so they follow the context's current
     * locale.
     */
    final Context context;

    public AboutPagerAdapter(FragmentManager fm, Context context, View.OnClickListener onContinueButtonPress) {
        super(fm);
        this.onContinueButtonPress = onContinueButtonPress;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AboutViewPagerFragment.newInstance(context.getString(R.string.about_title_0), R.drawable.about_img_0, context.getString(R.string.about_text_0), onContinueButtonPress);
            case 1:
                return AboutViewPagerFragment.newInstance(context.getString(R.string.about_title_1), R.drawable.about_img_1, context.getString(R.string.about_text_1), onContinueButtonPress);
            case 2:
                return AboutViewPagerFragment.newInstance(context.getString(R.string.about_title_2), R.drawable.about_img_2, context.getString(R.string.about_text_2), onContinueButtonPress);
            case 3:
                return AboutViewPagerFragment.newInstance(context.getString(R.string.about_title_3), R.drawable.about_img_3, context.getString(R.string.about_text_3), onContinueButtonPress);
            case 4:
                return AboutViewPagerFragment.newInstance(context.getString(R.string.about_title_4), R.drawable.about_img_4, context.getString(R.string.about_text_4), onContinueButtonPress);
            case 5:
                return AboutViewPagerFragment.newInstance(context.getString(R.string.about_title_5), R.drawable.about_img_5, context.getString(R.string.about_text_5), onContinueButtonPress);
            case 6:
                return AboutViewPagerFragment.newInstance(context.getString(R.string.about_title_6), -1, context.getString(R.string.about_text_6), onContinueButtonPress);
        }

        // Positions outside 0–6 fall back to the first page's content. With getCount returning 7,
        // the pager does not ask for them.
        return AboutViewPagerFragment.newInstance(context.getString(R.string.about_title_0), R.drawable.about_img_0, context.getString(R.string.about_text_0), onContinueButtonPress);
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem.
        return 7;
    }
}
