/*
 * Part of the device stand-in: Robolectric's AsyncTask shadow with a count of the tasks started and
 * not yet finished, so that the driver waits for every one. Each task still runs on the executor it
 * was given (the serial default, or the thread pool), wrapped to count it from submission to end.
 * Registered in robolectric.properties.
 */
package stub;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Unlike plain AsyncTask, which hands its work straight to the executor it is given, this shadow
 * passes a wrapper that counts each task from submission until its run ends.
 */
@Implements(AsyncTask.class)
public class TaskCounter<Params, Progress, Result> extends ShadowPausedAsyncTask<Params, Progress, Result> {

    private static final AtomicInteger unfinished = new AtomicInteger();

    /** The tasks handed to an executor whose background work has not ended yet. */
    public static int unfinished() {
        return unfinished.get();
    }

    @Override
    @Implementation
    @SafeVarargs
    protected final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        return super.executeOnExecutor(work -> {
            unfinished.incrementAndGet();
            try {
                executor.execute(() -> {
                    try {
                        work.run();
                    } finally {
                        unfinished.decrementAndGet();
                    }
                });
            } catch (RuntimeException e) {
                unfinished.decrementAndGet();
                throw e;
            }
        }, params);
    }
}
