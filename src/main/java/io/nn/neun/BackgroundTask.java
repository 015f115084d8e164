/*
 * A subclass supplies doInBackground and may override the two hooks. execute runs them in order
 * and returns the task itself.
 */
package io.nn.neun;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread, with onPreExecute before it and onPostExecute after
 * it on the main thread. Tasks run one after another, in the order they were started, and their
 * onPostExecute calls follow in that order.
 */
public abstract class BackgroundTask<Params, Result> {

    /**
     * One shared daemon thread serves every task, so a long doInBackground delays all tasks queued
     * after it, and the thread never keeps the process alive.
     */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundTask");
        thread.setDaemon(true);
        return thread;
    });

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final BackgroundTask<Params, Result> execute(Params... params) {
        // Runs on the calling thread, so execute has to be called from the main thread for this
        // hook to run there.
        onPreExecute();
        EXECUTOR.execute(() -> {
            Result result = doInBackground(params);
            // A Handler on the main looper hands back the result. A doInBackground that throws
            // never reaches onPostExecute.
            new Handler(Looper.getMainLooper()).post(() -> onPostExecute(result));
        });
        return this;
    }
}
