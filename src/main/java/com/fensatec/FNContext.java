/*
 * Holds the one process-wide FNContext that getInstance returns. It carries the application
 * context, the FNAnalysis registry and two Handlers made on first use. The content provider sets
 * the context at app start, providers read it when FNAnalysis builds them, and FNMissions posts
 * its HTTP work to the background Handler.
 */
package com.fensatec;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** The SDK's shared state: the application context, the analysis providers and the threads. */
public class FNContext {
    private static final FNContext instance = new FNContext();

    public static String subChannelId;

    private final FNAnalysis analysis = new FNAnalysis(this);
    private Context applicationContext;
    private Handler bgThreadHandler;
    private Handler uiThreadHandler;

    public static FNContext getInstance() {
        return instance;
    }

    public FNAnalysis getAnalysis() {
        return analysis;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context context) {
        // Keeps the application-level context rather than the one passed in; a null argument
        // throws NullPointerException.
        applicationContext = context.getApplicationContext();
    }

    public synchronized Handler getBgThreadHandler() {
        // Made on the first call only, and the synchronized guard stops two threads from starting
        // two HandlerThreads; nothing here ever quits the thread.
        if (bgThreadHandler == null) {
            HandlerThread thread = new HandlerThread("FNBackground");
            thread.start();
            bgThreadHandler = new Handler(thread.getLooper());
        }
        return bgThreadHandler;
    }

    public synchronized Handler getUiThreadHandler() {
        if (uiThreadHandler == null) {
            uiThreadHandler = new Handler(Looper.getMainLooper());
        }
        return uiThreadHandler;
    }
}
