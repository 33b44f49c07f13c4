// Stand-in for ExoPlayer 2, which no registry here serves: the Uri that the player opens.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * A class holding only the Uri here; in ExoPlayer MediaSource is an interface.
 */
public class MediaSource {

    private final Uri uri;

    MediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
