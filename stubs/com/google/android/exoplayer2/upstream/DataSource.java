// Stand-in for ExoPlayer 2, which no registry here serves: the platform player reads the source.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
