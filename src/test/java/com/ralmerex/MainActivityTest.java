/*
 * Checks MainActivity's launch behaviour. The first setup starts Intro, and a second activity in
 * the same test starts nothing, so a first-launch marker persisted between them. That second
 * activity's Start button opens Navigation.
 */
package com.ralmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralmerex.IntroFragments.Intro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchOpensIntroOnceAndStartOpensNavigation() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Intro.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The second build shares the first one's app data, so the intro must not be started
        // again.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
        View start = second.findViewById(R.id.buttonStart);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent intent = shadowOf(second).getNextStartedActivity();
        assertEquals(Navigation.class.getName(), intent.getComponent().getClassName());
    }
}
