/*
 * Keeps every pager page in place and cross-fades between them instead of sliding. The image fades
 * while the title and text slide apart and the button drops, each scaled by the square of the
 * position.
 */
package com.privovik.anton;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AboutPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        View pageImage = page.findViewById(R.id.about_image);
        View pageTitle = page.findViewById(R.id.about_title);
        View pageText = page.findViewById(R.id.about_text);
        View button =  page.findViewById(R.id.about_start_button);

        // Offsetting by -position × width cancels the pager's own scroll, so pages stack in place.
        page.setTranslationX(-position * page.getWidth());

        // A page leaving to the left fades linearly (position -0.5 gives alpha 0.5). Its parts are
        // reset because a view keeps offsets from earlier calls.
        if (position < 0) {
            page.setAlpha(Math.max(0, 1f + position));
            pageImage.setAlpha(1f);
            pageTitle.setTranslationX(0f);
            pageText.setTranslationX(0f);
            button.setTranslationY(0f);
        } else if (position < 1) {
            // Squaring slows the start. At 0.5 the page is 0.75 opaque, the title and text are
            // shifted a quarter width in opposite directions, and the button is pushed down 1.25
            // heights.
            float squarePosition = position * position;

            page.setAlpha(Math.max(0, 1f - squarePosition));
            pageImage.setAlpha(Math.max(0, 1f - squarePosition));

            pageTitle.setTranslationX(-squarePosition * page.getWidth());
            pageText.setTranslationX(squarePosition * page.getWidth());

            button.setTranslationY(5f * squarePosition * button.getHeight());
        } else {
            // At position 1 or beyond, the page is fully hidden.
            page.setAlpha(0f);
        }
    }
}
