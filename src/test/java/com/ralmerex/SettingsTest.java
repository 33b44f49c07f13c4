/*
 * Checks each button of the Settings screen: save opens Saved, back opens Navigation, share starts
 * a chooser whose text is a string resource followed by the app link, and rate shows a dialog.
 */
package com.ralmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void buttonsOpenSavedNavigationShareAndRating() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.imageButtonSaveNav).performClick();
        assertEquals(Saved.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.imageButtonBack).performClick();
        assertEquals(Navigation.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.imageButtonShare).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The link is appended straight after the resource text, so any separator must be part of
        // that resource.
        assertEquals(settings.getString(R.string.textsharewhats) + "http://link.example/app", share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.imageButtonRate).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
