package app.scheduling;

import io.bidmachine.rendering.utils.taskmanager.TaskManager;

import java.util.concurrent.TimeUnit;

public abstract class TaskScheduling {
    /**
     * The delay is always in milliseconds.
     */
    public static void schedule(TaskManager manager, Runnable action, long delay) {
        manager.schedule(action, delay, TimeUnit.MILLISECONDS);
    }
}
