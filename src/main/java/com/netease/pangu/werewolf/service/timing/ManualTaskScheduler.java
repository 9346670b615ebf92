package com.netease.pangu.werewolf.service.timing;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds DelayedTasks that run only when poll is called: each poll starts and expires whatever is
 * due by then, in the order added.
 */
public class ManualTaskScheduler {
    private final List<DelayedTask> tasks = new ArrayList<>();

    public void addTask(DelayedTask task) {
        tasks.add(task);
    }

    public void poll() {
        long now = System.currentTimeMillis();
        List<DelayedTask> due = new ArrayList<>(tasks);
        for (DelayedTask task : due) {
            if (task.runDue(now)) {
                tasks.remove(task);
            }
        }
    }

    public void stop() {
        tasks.clear();
    }
}
