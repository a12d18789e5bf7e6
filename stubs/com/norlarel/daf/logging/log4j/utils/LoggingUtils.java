/*
 * Stand-in for the maker's logging utility library, which no package registry serves. It holds
 * only the members that daf-storage calls, and logs through log4j.
 */
package com.norlarel.daf.logging.log4j.utils;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named tasks that nest per thread. A task is logged when it starts, with the details attached to
 * it, and when it ends, with the time it took.
 */
public final class LoggingUtils {
    private static final ThreadLocal<Deque<Task>> TASKS = ThreadLocal.withInitial(ArrayDeque::new);

    private LoggingUtils() {
    }

    /**
     * Opens a task, runs the details runnable so that its putTaskDetail calls attach to this task,
     * then logs the start.
     */
    public static void startTask(Level level, String category, String name, Runnable details) {
        final Task task = new Task(category, name);
        TASKS.get().push(task);
        if (details != null) {
            details.run();
        }
        task.logger.log(level, "Task '{}' started {}", name, task.details);
    }

    public static void startTask(Level level, String category, String name) {
        startTask(level, category, name, null);
    }

    /**
     * Attaches a key and value to the innermost open task; with no open task it does nothing.
     */
    public static void putTaskDetail(Level level, String key, String value) {
        final Task task = TASKS.get().peek();
        if (task != null) {
            task.details.put(key, value);
        }
    }

    /**
     * Logs the end of the innermost open task with its elapsed time and closes it; with no open
     * task it does nothing.
     */
    public static void endTask(Level level) {
        final Task task = TASKS.get().poll();
        if (task != null) {
            task.logger.log(level, "Task '{}' ended in {} ms", task.name,
                    (System.nanoTime() - task.startNanos) / 1_000_000);
        }
    }

    private static final class Task {
        private final Logger logger;
        private final String name;
        private final long startNanos = System.nanoTime();
        private final Map<String, String> details = new LinkedHashMap<>();

        private Task(String category, String name) {
            this.logger = LogManager.getLogger(category);
            this.name = name;
        }
    }
}
