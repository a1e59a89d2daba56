// Stand-in for the server's scheduler: tasks for the main thread run at the tick they are due
// (runTask on the next tick); asynchronous tasks run at once on a thread of their own. Safe to call
// from any thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private record Task(JavaPlugin plugin, Runnable task, long tick) {
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTask(JavaPlugin plugin, Runnable task) {
        runTaskLater(plugin, task, 1);
    }

    public synchronized void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new Task(plugin, task, currentTick + Math.max(1, delay)));
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        Thread thread = new Thread(task, plugin.getName() + " async task");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(task -> task.plugin() == plugin);
    }

    /** One server tick, on the calling thread, which is the main thread. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            tasks.removeIf(task -> task.tick() <= currentTick && due.add(task));
        }
        for (Task task : due) {
            try {
                task.task().run();
            } catch (RuntimeException e) {
                System.out.println("Task of " + task.plugin().getName() + " generated an exception");
                e.printStackTrace(System.out);
            }
        }
    }
}
