// Stand-in for ExoPlayer 2, which no registry here serves: the player's event listeners.
package com.google.android.exoplayer2;

public interface Player {

    /**
     * Only the error callback exists here; ExoPlayer's listener also reports player state,
     * timeline and track changes.
     */
    interface EventListener {

        void onPlayerError(ExoPlaybackException error);
    }

    abstract class DefaultEventListener implements EventListener {

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }
    }
}
