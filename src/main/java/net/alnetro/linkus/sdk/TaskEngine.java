package net.alnetro.linkus.sdk;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's background threads: listener callbacks and delayed checks run here.
 */
public final class TaskEngine {

    private static final TaskEngine INSTANCE = new TaskEngine();

    /**
     * Two threads, so at most two tasks run at once and the rest queue.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, r -> {
        Thread thread = new Thread(r, "TaskEngine");
        // Daemon threads do not keep the JVM alive at exit.
        thread.setDaemon(true);
        return thread;
    });

    private TaskEngine() {
    }

    public static TaskEngine getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        // execute goes through the scheduler here, so an exception in the task is swallowed
        // instead of ending the thread.
        executor.execute(task);
    }

    /** Runs the task once after the delay in milliseconds. */
    public void schedule(Runnable task, long delay) {
        executor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }
}
