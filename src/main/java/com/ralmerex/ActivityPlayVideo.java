/*
 * Plays a local video file by name in a full-screen ExoPlayer view, with a toolbar that shows and
 * hides together with the playback controls. onCreate reads a title and a file name from the
 * launching intent, pads the toolbar below the status bar, then calls play, which builds the
 * player, attaches it to the view and prepares a file under the Download folder. The player field
 * is shared by the error listener, onPause and onDestroy. The listener releases it and sets it to
 * null on a playback error, so the later lifecycle callbacks check for null first.
 */
package com.ralmerex;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class ActivityPlayVideo extends AppCompatActivity implements PlaybackControlView.VisibilityListener {

    private SimpleExoPlayer player;
    private Toolbar toolbar;
    private SimpleExoPlayerView playerView;
    private TextView txError;
    /**
     * On a playback error the player is stopped, released and cleared, and the error text is
     * shown; the activity then has no player until it is created again.
     */
    private final Player.EventListener listener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            super.onPlayerError(error);
            player.stop();
            player.release();
            player = null;
            txError.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        String title = getIntent().getStringExtra("title");
        // Despite the key name, play treats this value as a file name inside the Download folder,
        // not as a URL.
        String fileName = getIntent().getStringExtra("urlString");

        toolbar = findViewById(R.id.toolbar);
        txError = findViewById(R.id.error);
        playerView = findViewById(R.id.playerView);
        // The top padding equals the status bar height, so the toolbar content sits below the
        // status bar instead of under it.
        toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        play(fileName);
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // The controller's visibility value is passed straight to the toolbar, so both appear and
        // disappear together.
        toolbar.setVisibility(visibility);
    }

    private void play(String fileName) {
        TrackSelector trackSelector = new DefaultTrackSelector();
        player = ExoPlayerFactory.newSimpleInstance(ActivityPlayVideo.this, trackSelector);
        playerView.setPlayer(player);
        playerView.setControllerVisibilityListener(this);
        String userAgent = Util.getUserAgent(this, "com.ralmerex");
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(ActivityPlayVideo.this, userAgent);
        File videoFolder = new File("//sdcard//Download//");
        // The doubled slashes collapse when the path is built, so a file name such as clip.mp4
        // resolves to /sdcard/Download/clip.mp4 and then to a file URI.
        File videoFile = new File(videoFolder, fileName);
        Uri uri = Uri.fromFile(videoFile);
        MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(uri);
        // The listener is added before prepare, so errors raised while preparing also reach it.
        player.addListener(listener);
        player.prepare(videoSource);
        // Playback starts on its own as soon as enough data is ready.
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        // Skipped when onPlayerError already released the player.
        if (player != null) {
            player.stop();
            player.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // Playback is only paused here, not released; nothing in this activity restarts it on
            // return.
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name; a result of 0 means it was not
        // found, and the padding stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }
}
