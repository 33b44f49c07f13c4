// Stand-in for ExoPlayer 2, which no registry here serves: the platform player probes the file.
package com.google.android.exoplayer2.extractor;

/**
 * Empty here; ExoPlayer's factory supplies the extractors for each container format.
 */
public class DefaultExtractorsFactory {
}
