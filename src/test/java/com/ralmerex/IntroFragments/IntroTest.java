/*
 * Checks the intro flow on a first launch. MainActivity starts Intro, whose views are found by
 * position in the AppIntro layout: a pager, then a row holding Skip and Next. Each Next click
 * advances one slide and vibrates for 30 ms, and the first child of each slide shows the expected
 * title. On the sixth slide the button reads Done, and pressing it finishes the activity.
 */
package com.ralmerex.IntroFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralmerex.MainActivity;
import com.ralmerex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void showsSixSlidesInOrderAndDoneClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intro intro = Robolectric.buildActivity(Intro.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The content root's first child is the layout AppIntro sets; these index lookups break if
        // its child order changes.
        ViewGroup root = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pager = (ViewPager) root.getChildAt(0);
        Button skip = (Button) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        Button next = (Button) ((ViewGroup) root.getChildAt(1)).getChildAt(1);
        // Skip must be hidden; assertNotEquals accepts either INVISIBLE or GONE.
        assertNotEquals(View.VISIBLE, skip.getVisibility());
        Vibrator vibrator = (Vibrator) intro.getSystemService(Context.VIBRATOR_SERVICE);

        int[] titles = {R.string.introzerotitle, R.string.introonetitle, R.string.introtwofirsttitle, R.string.introtwotitle, R.string.introthreetitle, R.string.introfourtitle};
        for (int i = 0; i < titles.length; i++) {
            if (i > 0) {
                assertEquals("Next", next.getText().toString());
                next.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // The reset clears the recorded duration, so each slide change is measured on its
                // own.
                assertEquals(30, shadowOf(vibrator).getMilliseconds());
                shadowOf(vibrator).reset();
            }
            assertEquals(i, pager.getCurrentItem());
            // instantiateItem gives the fragment for position i, and getView gives its view; the
            // first child of that view must be the title TextView.
            View slide = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
            assertEquals(intro.getString(titles[i]), ((TextView) ((ViewGroup) slide).getChildAt(0)).getText().toString());
        }
        assertEquals("Done", next.getText().toString());
        next.performClick();
        assertTrue(intro.isFinishing());
    }
}
