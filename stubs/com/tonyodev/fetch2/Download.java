// Stand-in for Fetch2's download, which no registry here serves: a request under way.
package com.tonyodev.fetch2;

public class Download {

    int progress = -1;

    public int getProgress() {
        return progress;
    }
}
