// Stand-in for ExoPlayer 2, which no registry here serves: the platform player picks the tracks.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector implements TrackSelector {
}
