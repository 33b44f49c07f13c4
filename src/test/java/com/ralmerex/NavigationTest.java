/*
 * Tests Navigation, the WebView screen, by feeding its WebChromeClient console messages as if the
 * page's injected script had logged them. The fabSelect button turns detection on. A message
 * holding a data-store video link opens DialogDownload with the decoded URL, a message with the
 * image class list opens DialogImageNotAllowed, and closing a dialog turns detection off. Other
 * tests cover the scroll threshold for script injection, back handling, the toolbar buttons, the
 * rewarded-ad path to Saved and the storage permission requests.
 */
package com.ralmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ralmerex.dialogs.DialogDownload;
import com.ralmerex.dialogs.DialogImageNotAllowed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static final String VIDEO = "<div data-store=\"{&quot;src&quot;:&quot;https:\\/\\/v.example\\/a.mp4?x=1&amp;y=2&quot;,&quot;width&quot;:400}\"></div>";
    /**
     * An img tag whose class list makes detection answer with DialogImageNotAllowed instead of a
     * download.
     */
    private static final String IMAGE = "<img class=\"img _5sgi img _2sxw _4s0y\" src=\"x.jpg\">";

    private Navigation activity;
    private WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Navigation.class).setup().get();
        webView = activity.findViewById(R.id.webview1);
    }

    /**
     * Calls the registered chrome client directly, then drains the main looper so any dialog the
     * message leads to is added before the caller checks.
     */
    private void console(String message) {
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        client.onConsoleMessage(new ConsoleMessage(message, "page", 1, ConsoleMessage.MessageLevel.LOG));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first fragment of the activity's manager, or null; the tests rely on dialogs
     * being the only fragments there.
     */
    private Fragment dialog() {
        return activity.getSupportFragmentManager().getFragments().isEmpty() ? null : activity.getSupportFragmentManager().getFragments().get(0);
    }

    private void closeDialog() {
        ((DialogFragment) dialog()).dismiss();
        // Advancing 500 ms runs the dismissal and also lets the 500 ms window run out, the window
        // in which a second message is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void scrollTo(int y) {
        webView.scrollTo(0, y);
        // Fires the tree observer's scroll-changed listeners by reflection, which is how the
        // activity sees the new scroll position in this test.
        ReflectionHelpers.callInstanceMethod(webView.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void browsesInsideTheWebViewAndInjectsHooksOnScroll() {
        ShadowWebView web = shadowOf(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("https://www.facebook.com", web.getLastLoadedUrl());

        // At 150 no script is evaluated; at 151 the threshold is passed and the hook that searches
        // class _3bgc is injected.
        scrollTo(150);
        assertNull(web.getLastEvaluatedJavascript());
        scrollTo(151);
        assertTrue(web.getLastEvaluatedJavascript().contains("getElementsByClassName('_3bgc')"));

        // With history, back goes back in the page and keeps the activity; without history, back
        // finishes the activity.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detectionOpensTheDownloadDialogForTheDecodedLink() {
        activity.findViewById(R.id.fabSelect).performClick();
        console(VIDEO);
        DialogDownload download = (DialogDownload) dialog();
        assertEquals("https://v.example/a.mp4?x=1&y=2", download.getArguments().getString("fileUrl"));

        // Closing the dialog also turns detection off, so the same message now opens nothing.
        closeDialog();
        console(VIDEO);
        assertNull("closing a dialog turns detection off", dialog());

        // Detection must be turned on again before the image message is acted on.
        activity.findViewById(R.id.fabSelect).performClick();
        console(IMAGE);
        assertTrue(dialog() instanceof DialogImageNotAllowed);
    }

    @Test
    public void detectionDropsNoiseClosedDetectionOpenDialogsAndRepeats() {
        console(VIDEO);
        assertNull("detection is off", dialog());

        activity.findViewById(R.id.fabSelect).performClick();
        // A message holding the marker text is treated as browser noise even though it also holds
        // a valid link.
        console(VIDEO + "WebSocket connection to");
        assertNull("browser noise", dialog());

        // A message without a link still counts as a message, so the video message right after it
        // falls inside the 500 ms window and is dropped.
        console("<div>no link</div>");
        console(VIDEO);
        assertNull("a second message within 500 ms", dialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        console(VIDEO);
        assertTrue(dialog() instanceof DialogDownload);

        // Once the window has passed, an image message is still ignored while the download dialog
        // is open: only that one fragment remains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        console(IMAGE);
        assertEquals("a dialog is open", 1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void buttonsOpenSavedSettingsAndRating() {
        activity.findViewById(R.id.imageButtonSaveNav).performClick();
        assertEquals(Saved.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clearNextStartedActivities();
        // Completing the rewarded video and then closing the ad opens Saved. The null check below
        // shows that the two callbacks together start it only once.
        activity.onRewardedVideoCompleted();
        activity.onRewardedVideoAdClosed();
        assertEquals(Saved.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull("a watched ad opens Saved once", shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.imageButtonSettings).performClick();
        assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.imageButtonHeart).performClick();
        // The heart button shows a dialog; only its being shown is checked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void asksForStoragePermissionOnResumeAndAfterADenialUntilNotToBeAskedAgain() {
        ShadowActivity shadow = shadowOf(activity);
        // The setup's onResume has already asked for write storage permission.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // While the rationale may still be shown, a denial makes the activity ask again at once,
        // so a new request object is recorded.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotSame(request, shadow.getLastRequestedPermission());

        // Once the rationale is no longer offered, neither a denial nor onResume asks again, so
        // the last request stays the same object.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        request = shadow.getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onResume();
        assertSame("not to be asked again", request, shadow.getLastRequestedPermission());

        // With the permission granted to the application, a fresh activity requests nothing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Navigation granted = Robolectric.buildActivity(Navigation.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
