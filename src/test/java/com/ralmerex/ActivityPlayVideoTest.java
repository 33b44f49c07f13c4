/*
 * Drives the video player screen under Robolectric. A MainActivity is set up,
 * VideosAdapter.playVideo fires the launch intent, and that captured intent builds
 * ActivityPlayVideo, so the extras arrive as they would in a real start. One test registers media
 * info for the clip's file URI so the shadow MediaPlayer can prepare and play it, then checks the
 * title, the up button, the toolbar toggling and the release on destroy. The other test plays a
 * file with no registered media info and expects the error view.
 */
package com.ralmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.ralmerex.adapter.VideosAdapter;
import com.ralmerex.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayVideoTest {

    /**
     * Returns the controller already set up, with the main looper drained so work the activity
     * posted during setup has run before any assertion.
     */
    private ActivityController<ActivityPlayVideo> play(String fileName) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideosAdapter.playVideo(main, new Video(fileName, "My clip"));
        // getNextStartedActivity pops the intent that playVideo started from main; building the
        // activity from it is what hands over the file name and title as extras.
        ActivityController<ActivityPlayVideo> controller = Robolectric.buildActivity(ActivityPlayVideo.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Reads the activity's private player field, then that object's private mediaPlayer field, by
     * reflection; the lookup fails if either field is renamed.
     */
    private static MediaPlayer mediaPlayer(ActivityPlayVideo activity) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "player"), "mediaPlayer");
    }

    @Test
    public void playsTheFileWithItsTitleAndTogglesTheToolbarWithTheControls() {
        Uri uri = Uri.parse("file:///sdcard/Download/clip.mp4");
        // 10_000 is the clip duration in ms and 0 the preparation delay, so the shadow prepares at
        // once. The URI must equal the one the activity builds from clip.mp4, and the isPlaying
        // assertion checks that it does.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        ActivityController<ActivityPlayVideo> controller = play("clip.mp4");
        ActivityPlayVideo activity = controller.get();
        MediaPlayer mediaPlayer = mediaPlayer(activity);
        assertTrue(mediaPlayer.isPlaying());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("My clip", toolbar.getTitle().toString());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(View.GONE, activity.findViewById(R.id.error).getVisibility());

        View playerView = activity.findViewById(R.id.playerView);
        // Each click on the player view flips the toolbar: the first hides it and the second shows
        // it again.
        playerView.performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
        playerView.performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // Pausing must stop playback; stop and destroy must leave the MediaPlayer in END, the
        // state it reaches after release.
        controller.pause();
        assertFalse(mediaPlayer.isPlaying());
        controller.stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
    }

    @Test
    public void aFileThatCannotBePlayedShowsTheError() {
        ActivityController<ActivityPlayVideo> controller = play("broken.mp4");
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.error).getVisibility());
        // Running the rest of the lifecycle checks that teardown copes with a player that failed.
        controller.pause().stop().destroy();
    }
}
