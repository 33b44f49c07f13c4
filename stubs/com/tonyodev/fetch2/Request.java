// Stand-in for Fetch2's request, which no registry here serves: a link and the file it goes to.
package com.tonyodev.fetch2;

public class Request {

    final String url;
    final String file;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /**
     * Ignored here; Fetch2 orders its queue by priority and waits for the allowed network type.
     */
    public void setPriority(Priority priority) {
    }

    public void setNetworkType(NetworkType networkType) {
    }
}
