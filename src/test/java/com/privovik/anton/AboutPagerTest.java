/*
 * Robolectric tests of the about pager that MainActivity lays over its Cordova web view. They
 * check the seven pages, what the first and last pages show, and that the last page's continue
 * button hides the container. They also check that the button still works after the activity is
 * recreated and its pages are restored by the fragment manager rather than made by the adapter.
 * The last test drives AboutPageTransformer on a page laid out by hand and checks the offsets and
 * fades it sets at three positions.
 */
package com.privovik.anton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutPagerTest {
    /**
     * Finds a page by its fragment tag, "android:switcher:" plus the pager id and position, so it
     * only finds pages already added to the fragment manager; a page far from the current one has
     * no fragment yet and the lookup gives null.
     */
    private View page(MainActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /**
     * The cast assumes the id names a TextView in the page's layout; any other view type throws
     * ClassCastException.
     */
    private String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theStartShowsSevenPagesAndContinueHidesThem() {
        // setupActivity runs the activity through create, start and resume, so the adapter has
        // added the first page before the lookups below.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(7, pager.getAdapter().getCount());

        View first = page(activity, 0);
        assertEquals(activity.getString(R.string.about_title_0), text(first, R.id.about_title));
        assertEquals(activity.getString(R.string.about_text_0), text(first, R.id.about_text));
        ImageView image = first.findViewById(R.id.about_image);
        // The shadow bitmap records the resource id it was decoded from, which ties the shown
        // image to about_img_0; the cast assumes the drawable is a BitmapDrawable.
        assertEquals(R.drawable.about_img_0, shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());
        assertEquals(View.GONE, first.findViewById(R.id.about_start_button).getVisibility());

        // Jumping straight to position 6 without smooth scroll and then idling the main looper
        // lets the fragment transaction for the last page run before page(activity, 6) looks it
        // up.
        pager.setCurrentItem(6, false);
        shadowOf(activity.getMainLooper()).idle();
        View last = page(activity, 6);
        assertEquals(activity.getString(R.string.about_title_6), text(last, R.id.about_title));
        assertEquals(View.GONE, last.findViewById(R.id.about_image).getVisibility());
        View button = last.findViewById(R.id.about_start_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // performClick returns true only when a click listener is set, so this proves onContinue
        // reached the last page.
        assertTrue(button.performClick());
        assertEquals(View.GONE, activity.findViewById(R.id.about_container).getVisibility());
    }

    @Test
    public void continueStillHidesThePagesAfterTheActivityIsRecreated() {
        // Moving to the last page before recreating means the saved fragment state holds page 6,
        // so after recreation it is restored by the fragment manager and gets its listener from
        // MainActivity's loop over existing fragments, not from the adapter.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(6, false);
        shadowOf(controller.get().getMainLooper()).idle();
        MainActivity activity = controller.recreate().get();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(page(activity, 6).findViewById(R.id.about_start_button).performClick());
        assertEquals(View.GONE, activity.findViewById(R.id.about_container).getVisibility());
    }

    @Test
    public void theTransformerFadesAndSlidesThePage() {
        // The page is inflated outside any pager and laid out 400 wide, so every translationX
        // below is a fraction of 400.
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.about_fragment, null);
        page.layout(0, 0, 400, 800);
        View image = page.findViewById(R.id.about_image);
        View title = page.findViewById(R.id.about_title);
        View text = page.findViewById(R.id.about_text);
        View button = page.findViewById(R.id.about_start_button);
        button.layout(0, 0, 100, 40);
        AboutPageTransformer transformer = new AboutPageTransformer();

        // At 0.5, half a page to the right, translationX -200 is minus 0.5 × 400, which holds the
        // page in place against the pager's own slide while it fades and its children move apart.
        transformer.transformPage(page, 0.5f);
        assertEquals(-200f, page.getTranslationX(), 0.01f);
        assertEquals(0.75f, page.getAlpha(), 0.01f);
        assertEquals(0.75f, image.getAlpha(), 0.01f);
        assertEquals(-100f, title.getTranslationX(), 0.01f);
        assertEquals(100f, text.getTranslationX(), 0.01f);
        assertEquals(50f, button.getTranslationY(), 0.01f);

        // At -0.25, translationX is +100, that is -(-0.25 × 400); the children keep no offset and
        // the image stays opaque, so the inner slides and image fade are expected only on the
        // right-hand side.
        transformer.transformPage(page, -0.25f);
        assertEquals(100f, page.getTranslationX(), 0.01f);
        assertEquals(0.75f, page.getAlpha(), 0.01f);
        assertEquals(1f, image.getAlpha(), 0.01f);
        assertEquals(0f, title.getTranslationX(), 0.01f);
        assertEquals(0f, text.getTranslationX(), 0.01f);
        assertEquals(0f, button.getTranslationY(), 0.01f);

        // At 1 the page is a full width (400) to the right and expected fully transparent.
        transformer.transformPage(page, 1f);
        assertEquals(-400f, page.getTranslationX(), 0.01f);
        assertEquals(0f, page.getAlpha(), 0.01f);
    }
}
