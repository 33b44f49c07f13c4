// Stand-in for Fetch2's download block, which no registry here serves: this downloader reads each
// file in one block, so it hands on none.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
