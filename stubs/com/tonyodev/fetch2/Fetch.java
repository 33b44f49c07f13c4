// Stand-in for Fetch2, which no registry here serves: it reads a request's link (http, https or
// file) on a worker thread into the request's file and tells its listeners on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class Fetch {

    private final List<AbstractFetchListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean closed;

    public static class Impl {

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch();
        }
    }

    public Fetch addListener(AbstractFetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public Fetch removeListener(AbstractFetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        URL url;
        try {
            url = new URL(request.url);
        } catch (MalformedURLException e) {
            // Both callbacks run on the calling thread before enqueue returns, while Fetch2 posts
            // them to the main thread later.
            func2.call(Error.INVALID_REQUEST);
            return this;
        }
        func.call(request);
        Download download = new Download();
        new Thread(() -> {
            try {
                URLConnection connection = url.openConnection();
                long length = connection.getContentLengthLong();
                File file = new File(request.file);
                file.getParentFile().mkdirs();
                notifyListeners(listener -> listener.onStarted(download, Collections.emptyList(), 1));
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int reported = -1;
                    for (int n; !closed && (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        read += n;
                        int progress = length > 0 ? (int) (read * 100 / length) : reported;
                        if (progress != reported) {
                            reported = progress;
                            notifyListeners(listener -> {
                                download.progress = progress;
                                // ETA and speed are always -1 here, while Fetch2 reports estimates
                                // once it has measured them.
                                listener.onProgress(download, -1, -1);
                            });
                        }
                    }
                }
                notifyListeners(listener -> {
                    download.progress = 100;
                    listener.onCompleted(download);
                });
            } catch (Exception e) {
                notifyListeners(listener -> listener.onError(download, Error.DOWNLOAD_FAILED, e));
            }
        }).start();
        return this;
    }

    /**
     * Stops the reads in progress and drops the listeners.
     */
    public void close() {
        closed = true;
        // Fetch2 refuses calls on a closed instance, but here enqueue still starts a download
        // after close.
        listeners.clear();
    }

    /**
     * Calls each listener on the main thread, skipping one that an earlier callback removed.
     */
    private void notifyListeners(Consumer<AbstractFetchListener> call) {
        mainHandler.post(() -> {
            for (AbstractFetchListener listener : new ArrayList<>(listeners)) {
                if (listeners.contains(listener)) {
                    call.accept(listener);
                }
            }
        });
    }
}
