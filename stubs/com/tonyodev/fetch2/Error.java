// Stand-in for Fetch2's error, which no registry here serves.
package com.tonyodev.fetch2;

public enum Error {
    INVALID_REQUEST,
    DOWNLOAD_FAILED
}
