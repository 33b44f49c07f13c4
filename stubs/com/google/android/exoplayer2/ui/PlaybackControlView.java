// Stand-in for ExoPlayer 2, which no registry here serves: a play/pause button for the player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.Button;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Unlike ExoPlayer's control view, it has no seek bar or skip buttons.
 */
public class PlaybackControlView extends Button {

    private SimpleExoPlayer player;

    public interface VisibilityListener {

        void onVisibilityChange(int visibility);
    }

    PlaybackControlView(Context context) {
        super(context);
        setOnClickListener(v -> {
            player.setPlayWhenReady(!player.getPlayWhenReady());
            update();
        });
    }

    void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        update();
    }

    void update() {
        setText(player.getPlayWhenReady() ? "Pause" : "Play");
    }
}
