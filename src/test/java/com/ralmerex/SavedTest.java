/*
 * Tests Saved, the list of downloaded videos, by filling the DBVideos table before building the
 * activity. It checks the empty card against the list, opening a row in ActivityPlayVideo, inline
 * thumbnail playback limited to one row, and the row options menu for copy, delete and share. It
 * also checks the download button, which shows a rating dialog on its first press and opens
 * Navigation after that. Low ratings end in a thank-you alert and Navigation. High ratings open
 * the store: the market link, or the web page when no app takes that link.
 */
package com.ralmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmerex.database.DBVideos;
import com.ralmerex.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SavedTest {

    /**
     * Each title becomes a row with file name title.mp4, a path under /sdcard/Download, a link and
     * the title. Rows added by earlier calls in the same test stay in the table.
     */
    private Saved open(String... titles) {
        DBVideos db = new DBVideos(RuntimeEnvironment.getApplication());
        for (String title : titles) {
            db.addVideo(new Video(title + ".mp4", "/sdcard/Download/" + title + ".mp4", "https://v.example/" + title, "", title));
        }
        return Robolectric.buildActivity(Saved.class).setup().get();
    }

    /**
     * Drains the looper first so the RecyclerView has bound its rows;
     * findViewHolderForAdapterPosition returns null for an unbound row, which would throw here.
     */
    private View row(Saved saved, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = saved.findViewById(R.id.listVideos);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search: the view itself if it matches, else the first match among its
     * descendants in child order, else null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Submits the shown rating dialog with the given stars. */
    private static void rate(int stars) {
        // Assumes the latest dialog is an androidx AlertDialog. Its bar must start at 5 stars
        // before the given count is set and submitted.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        RatingBar bar = find(content, RatingBar.class);
        assertEquals(5, (int) bar.getRating());
        bar.setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheSavedVideosOrTheNoContentCard() {
        Saved empty = open();
        // With no rows, the no-content card shows and the list is gone.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.cardNoContent).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.listVideos).getVisibility());

        Saved saved = open("first", "second");
        assertEquals(View.GONE, saved.findViewById(R.id.cardNoContent).getVisibility());
        assertEquals("second", ((TextView) row(saved, 1).findViewById(R.id.name)).getText().toString());
        // Clicking a row starts the player with the row's title and its file name, not its full
        // path.
        row(saved, 1).performClick();
        Intent intent = shadowOf(saved).getNextStartedActivity();
        assertEquals(ActivityPlayVideo.class.getName(), intent.getComponent().getClassName());
        assertEquals("second", intent.getStringExtra("title"));
        assertEquals("second.mp4", intent.getStringExtra("urlString"));

        // The first ImageButton found in the window acts as back and finishes the activity.
        find(saved.getWindow().getDecorView(), android.widget.ImageButton.class).performClick();
        assertTrue(saved.isFinishing());
    }

    @Test
    public void thumbnailsPlayInlineOneRowAtATime() {
        Saved saved = open("first", "second");
        // Tapping a thumbnail shows the row's video area and starts its VideoView on a file URI
        // built from the stored path.
        row(saved, 0).findViewById(R.id.imageView).performClick();
        VideoView first = row(saved, 0).findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, row(saved, 0).findViewById(R.id.rlVideo).getVisibility());
        assertEquals("file:///sdcard/Download/first.mp4", shadowOf(first).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(first).getCurrentVideoState());

        // Starting a second row hides the first row's video area, so only one plays at a time.
        row(saved, 1).findViewById(R.id.imageView).performClick();
        assertEquals(View.GONE, row(saved, 0).findViewById(R.id.rlVideo).getVisibility());
        assertEquals(View.VISIBLE, row(saved, 1).findViewById(R.id.rlVideo).getVisibility());

        long now = SystemClock.uptimeMillis();
        // A touch down on the playing video closes it and brings the thumbnail back.
        row(saved, 1).findViewById(R.id.videoView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, row(saved, 1).findViewById(R.id.rlVideo).getVisibility());
        assertEquals(View.VISIBLE, row(saved, 1).findViewById(R.id.imageView).getVisibility());
    }

    @Test
    public void optionsMenuCopiesDeletesAndSharesTheRow() {
        Saved saved = open("first", "second");
        // Opening the options of row 1 makes the menu act on second: item 1 copies its link, 3
        // shares it and 2 deletes it.
        row(saved, 1).findViewById(R.id.btnOptions).performClick();

        saved.onContextItemSelected(new RoboMenuItem(1));
        ClipboardManager clipboard = (ClipboardManager) saved.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://v.example/second", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        saved.onContextItemSelected(new RoboMenuItem(3));
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the string resource with the link appended directly.
        assertEquals(saved.getString(R.string.downloadurlvideoin) + "https://v.example/second", share.getStringExtra(Intent.EXTRA_TEXT));

        saved.onContextItemSelected(new RoboMenuItem(2));
        RecyclerView list = saved.findViewById(R.id.listVideos);
        // Deleting removes the row from both the adapter and the database, leaving first.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("first", new DBVideos(saved).getVideos().get(0).getTitle());
        assertEquals(1, new DBVideos(saved).getVideos().size());
    }

    @Test
    public void downloadButtonRatesFirstThenOpensNavigation() {
        Saved saved = open();
        // The first press shows the rating dialog instead of leaving the screen; the second press
        // goes to Navigation.
        saved.findViewById(R.id.imageButtondownload).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(saved).getNextStartedActivity());
        saved.findViewById(R.id.imageButtondownload).performClick();
        assertEquals(Navigation.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lowRatingsThankAndHighRatingsOpenTheStore() {
        Saved saved = open();
        saved.findViewById(R.id.imageButtondownload).performClick();
        // Two stars counts as low: a thank-you alert appears, and its positive button opens
        // Navigation.
        rate(2);
        android.app.AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(saved.getString(R.string.thankyoudesctip), shadowOf(thanks).getMessage().toString());
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Navigation.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());

        // Robolectric starts any intent by default, so with five stars the market link is the one
        // started.
        saved.onPositiveButtonClicked(5, "");
        assertEquals(Uri.parse("market://details?id=com.ralmerex"), shadowOf(saved).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ralmerex"));
        // With checkActivities(true), startActivity throws for intents that no activity resolves.
        // Only the web link resolves here, so with four stars the web page is started instead of
        // the market link.
        shadowOf(saved.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(saved.getApplication()).checkActivities(true);
        saved.onPositiveButtonClicked(4, "");
        assertEquals(web.getData(), shadowOf(saved).getNextStartedActivity().getData());
    }
}
