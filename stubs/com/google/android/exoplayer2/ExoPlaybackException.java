// Stand-in for ExoPlayer 2, which no registry here serves: the error a source that can't be
// opened or played gives.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
