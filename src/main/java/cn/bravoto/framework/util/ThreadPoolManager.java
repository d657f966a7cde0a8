/*
 * Provides one process-wide thread pool, created eagerly when the class loads. Tasks are handed to
 * execute, and tasks still waiting in the queue can be taken back with cancel.
 */
package cn.bravoto.framework.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private ThreadPoolExecutor mExecutor;

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    private ThreadPoolManager() {
        // The queue is an unbounded LinkedBlockingQueue, so extra tasks wait in line rather than
        // adding threads. The pool stays at 15 core threads, and threads beyond that, up to 25,
        // are created only if the queue refuses a task.
        mExecutor = new ThreadPoolExecutor(15, 25, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());
    }

    public void execute(Runnable task) {
        try {
            // A rejected task's exception is printed and swallowed, so the caller gets no signal
            // that the task did not run.
            mExecutor.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancel(Runnable task) {
        try {
            // Only a task still waiting in the queue is removed. A task already running is
            // unaffected, and the boolean result of remove is ignored.
            mExecutor.getQueue().remove(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
