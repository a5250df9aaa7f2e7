package unnamed;

import java.util.Hashtable;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's worker threads. Plain runnables run on a pool thread. An ActionTask is driven through
 * its steps: onStart on the UI thread, execute on a pool thread, and onFinish, which the task
 * posts to the UI thread itself. The schedule/submit forms take a group number, a delay in ms and
 * whether to run on the UI thread; a runnable that is still waiting is not queued a second time.
 */
public class BackgroundExecutor {
    private static ScheduledThreadPoolExecutor pool;
    private static Handler uiHandler;
    private static final Hashtable waiting = new Hashtable();
    private static int threadCount;

    private static synchronized ScheduledThreadPoolExecutor getPool() {
        if (pool == null) {
            pool = new ScheduledThreadPoolExecutor(8, new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "BackgroundExecutor-" + (++threadCount));
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return pool;
    }

    static synchronized Handler getUiHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static void execute(Runnable r) {
        executeDelayed(r, 0);
    }

    public static void executeDelayed(Runnable r, int delay) {
        if (isStepped(r)) {
            // step 1 on the UI thread, then step 2 here; step 2 posts step 3 itself
            getUiHandler().postDelayed(new Job(r, null, true, true), delay);
        } else {
            queue(r, null, delay, false);
        }
    }

    /** An ActionTask that runs its steps through ActionTask.run (not one with its own run). */
    private static boolean isStepped(Runnable r) {
        if (!(r instanceof ActionTask)) return false;
        try {
            return r.getClass().getMethod("run").getDeclaringClass() == ActionTask.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Runs r unless a runnable queued under the same tag has not started yet. */
    public static void executeTagged(Runnable r, int tag) {
        queue(r, "tag" + tag, 0, false);
    }

    public static void schedule(Runnable r, int delay) {
        queue(r, r, delay, false);
    }

    public static void schedule(Runnable r, int group, int delay) {
        queue(r, r, delay, false);
    }

    public static void schedule(Runnable r, int group, int delay, boolean onUiThread) {
        queue(r, r, delay, onUiThread);
    }

    public static void scheduleDelayed(Runnable r, int group, int delay, boolean onUiThread, int extraDelay) {
        queue(r, r, delay + extraDelay, onUiThread);
    }

    public static void submit(Runnable r) {
        execute(r);
    }

    public static void submit(Runnable r, int delay) {
        executeDelayed(r, delay);
    }

    public static void submit(Runnable r, int group, int delay, boolean onUiThread) {
        queue(r, r, delay, onUiThread);
    }

    private static void queue(Runnable r, Object key, int delay, boolean onUiThread) {
        Job job = new Job(r, key, onUiThread, false);
        if (key != null) {
            synchronized (waiting) {
                if (waiting.get(key) != null) {
                    return;
                }
                waiting.put(key, job);
            }
        }
        if (onUiThread) {
            getUiHandler().postDelayed(job, delay < 0 ? 0 : delay);
        } else {
            getPool().schedule(job, delay < 0 ? 0 : delay, TimeUnit.MILLISECONDS);
        }
    }

    static final class Job implements Runnable {
        final Runnable task;
        final Object key;
        final boolean uiStep;
        final boolean action;

        Job(Runnable task, Object key, boolean uiStep, boolean action) {
            this.task = task;
            this.key = key;
            this.uiStep = uiStep;
            this.action = action;
        }

        public void run() {
            if (key != null) {
                synchronized (waiting) {
                    if (waiting.get(key) == this) waiting.remove(key);
                }
            }
            try {
                task.run();
            } catch (Throwable t) {
                Log.error("BackgroundExecutor: " + task, t);
            }
            if (action && uiStep) {
                getPool().execute(new Job(task, null, false, false));
            }
        }
    }
}
