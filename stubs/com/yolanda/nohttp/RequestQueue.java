/* Stands in for NoHttp 1.0.0 (com.yolanda.nohttp), which no Maven repository serves: only the members the app calls. */
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on background threads and calls their listeners on the main thread.
 */
public class RequestQueue {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "NoHttp");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final List<Request<?>> requests = new ArrayList<Request<?>>();

    RequestQueue() {
    }

    /**
     * Queues the request; what is handed back to each listener call.
     */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        synchronized (requests) {
            requests.add(request);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(what);
                        }
                    });
                    final Response<T> response = NoHttp.startRequestSync(request);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A request canceled meanwhile gets no result, only onFinish.
                            if (!request.isCanceled()) {
                                if (response.exception == null) {
                                    listener.onSucceed(what, response);
                                } else {
                                    listener.onFailed(what, response.url, null, response.exception,
                                            response.responseCode, response.networkMillis);
                                }
                            }
                            listener.onFinish(what);
                        }
                    });
                }
                synchronized (requests) {
                    requests.remove(request);
                }
            }
        });
    }

    /**
     * Cancels every request of this queue that has not finished.
     */
    public void cancelAll() {
        synchronized (requests) {
            for (Request<?> request : requests) {
                request.cancel(true);
            }
        }
    }

    /**
     * Cancels the unfinished requests that carry this sign.
     */
    public void cancelBySign(Object sign) {
        synchronized (requests) {
            for (Request<?> request : requests) {
                request.cancelBySign(sign);
            }
        }
    }

    /**
     * Stops the queue. Its requests run on a pool that all queues share, so no thread of its own is left to end.
     */
    public void stop() {
    }
}
