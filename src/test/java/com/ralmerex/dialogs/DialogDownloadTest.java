/*
 * Exercises DialogDownload inside a Navigation activity, using file: URIs as links so the download
 * reads a local temporary file. open shows the dialog for a link and presses its download button.
 * start types a name, presses start and polls until the dialog goes away or about 5 s pass. The
 * success test checks muting, the empty-name toast, the 100/100 progress, the saved row, the
 * copied bytes, the media scan broadcast and the player launch. The failure test expects a toast,
 * a closed dialog and no row.
 */
package com.ralmerex.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ralmerex.ActivityPlayVideo;
import com.ralmerex.Navigation;
import com.ralmerex.R;
import com.ralmerex.database.DBVideos;
import com.ralmerex.model.Video;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogDownloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Navigation activity;
    private AudioManager audio;
    private DialogDownload dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Navigation.class).setup().get();
        audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    private View open(String link) {
        dialog = DialogDownload.newInstance(link);
        dialog.show(activity.getSupportFragmentManager(), DialogDownload.class.getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        // getRootView from layoutOptions gives the whole dialog view, so the edit, progress and
        // button views can all be found from it.
        View view = dialog.getDialog().findViewById(R.id.layoutOptions).getRootView();
        view.findViewById(R.id.btnDownload).performClick();
        return view;
    }

    private void start(View view, String name) throws InterruptedException {
        ((EditText) view.findViewById(R.id.videoTitle)).setText(name);
        view.findViewById(R.id.btnStartDownload).performClick();
        // Up to 100 rounds of 50 ms. Sleeping lets work on other threads progress, and draining
        // the looper runs what they post, until the dialog is dismissed. For a rejected name the
        // dialog stays open and the loop runs its full 5 s.
        for (int i = 0; i < 100 && dialog.getDialog() != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsTheLinkSavesTheRowAndOpensThePlayer() throws Exception {
        File source = folder.newFile("clip.mp4");
        // The file is 100 000 zero bytes with the last one set to 7, so a truncated copy fails the
        // byte comparison.
        byte[] bytes = new byte[100_000];
        bytes[99_999] = 7;
        Files.write(source.toPath(), bytes);
        String link = source.toURI().toString();
        View view = open(link);
        // Opening the dialog mutes the music stream; the end of the success test checks that it is
        // unmuted again.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, view.findViewById(R.id.layoutEdit).getVisibility());

        // A blank name is refused with a toast, and nothing starts downloading.
        start(view, "  ");
        assertEquals(activity.getString(R.string.pleaseinname) + activity.getString(R.string.forvideo), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view.findViewById(R.id.layoutDownloading).getVisibility());

        start(view, "My clip");
        // The progress label must read 100/100 once the file is done.
        assertEquals("100/100", ((android.widget.TextView) view.findViewById(R.id.txDivProgress)).getText().toString());
        List<Video> videos = new DBVideos(activity).getVideos();
        assertEquals(1, videos.size());
        Video video = videos.get(0);
        File file = new File(video.getPath());
        // The copy is written outside the temporary folder, so it is removed when the JVM exits.
        file.deleteOnExit();
        // The file lands in /sdcard/Download under a 14-digit name plus .mp4, not under the
        // entered title; the title is stored separately.
        assertEquals("/sdcard/Download", file.getParent());
        assertTrue(video.getName().matches("\\d{14}\\.mp4"));
        assertEquals(link, video.getUrl());
        assertEquals("My clip", video.getTitle());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        // The first broadcast must be the media scanner request for the new file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(activity.getString(R.string.downloadend), ShadowToast.getTextOfLatestToast());
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPlayVideo.class.getName(), player.getComponent().getClassName());
        // The player receives the file name, not the path, as urlString.
        assertEquals(video.getName(), player.getStringExtra("urlString"));
        assertEquals("My clip", player.getStringExtra("title"));
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aFailedDownloadShowsAToastAndClosesTheDialog() throws Exception {
        // A link to a file that does not exist makes the download fail.
        View view = open(new File(folder.getRoot(), "missing.mp4").toURI().toString());
        start(view, "Missing");
        assertEquals(activity.getString(R.string.somethingwrone), ShadowToast.getTextOfLatestToast());
        assertNull(dialog.getDialog());
        assertTrue(new DBVideos(activity).getVideos().isEmpty());
    }
}
