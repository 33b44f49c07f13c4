// Stand-in for Fetch2's listener, which no registry here serves. Fetch calls it on the main thread.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.DownloadBlock;

import java.util.List;

/**
 * Fewer callbacks than Fetch2's listener, which also reports queued, paused and resumed downloads.
 */
public abstract class AbstractFetchListener {

    public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
    }

    public void onProgress(Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
    }

    public void onError(Download download, Error error, Throwable throwable) {
    }

    public void onCompleted(Download download) {
    }

    public void onCancelled(Download download) {
    }

    public void onDeleted(Download download) {
    }

    public void onRemoved(Download download) {
    }
}
