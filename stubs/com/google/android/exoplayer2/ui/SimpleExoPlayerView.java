// Stand-in for ExoPlayer 2, which no registry here serves: the video's surface and a play/pause
// control that a tap shows and that hides again after three seconds.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {

    private final PlaybackControlView controller;
    private final Runnable hideController = () -> setControllerVisible(false);
    private SimpleExoPlayer player;
    private PlaybackControlView.VisibilityListener visibilityListener;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setVideoSurfaceHolder(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setVideoSurfaceHolder(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(-1, -1, Gravity.CENTER));
        controller = new PlaybackControlView(context);
        addView(controller, new LayoutParams(-2, -2, Gravity.CENTER));
        setOnClickListener(v -> setControllerVisible(controller.getVisibility() != VISIBLE));
    }

    /**
     * A null player, which ExoPlayer's view accepts in order to detach one, throws here when the
     * button reads it.
     */
    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        controller.setPlayer(player);
        setControllerVisible(true);
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }

    private void setControllerVisible(boolean visible) {
        removeCallbacks(hideController);
        controller.setVisibility(visible ? VISIBLE : GONE);
        controller.update();
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(controller.getVisibility());
        }
        if (visible) {
            // ExoPlayer's view waits five seconds by default before hiding its controller.
            postDelayed(hideController, 3000);
        }
    }
}
