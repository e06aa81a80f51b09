package gg.normetro.client.plugins.fw;

import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.Getter;

import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;

public class TaskManager {
    private final List<Task> tasks = new ArrayList<>();
    private EventBus eventBus;

    // Name of the task that last did something
    @Getter
    private String currentTask;

    // Creates the task classes through the plug-in's injector, highest priority first, ties in the given order
    public void start(Injector injector, Class<?>[] taskClasses) {
        eventBus = injector.getInstance(EventBus.class);
        for (Class<?> taskClass : taskClasses) {
            tasks.add((Task) injector.getInstance(taskClass));
        }
        tasks.sort(Comparator.comparingInt((Task task) -> desc(task).priority()).reversed());
        for (Task task : tasks) {
            if (desc(task).register()) {
                eventBus.register(task);
            }
        }
        eventBus.register(this);
    }

    public void stop() {
        eventBus.unregister(this);
        tasks.forEach(eventBus::unregister);
        tasks.clear();
    }

    @Subscribe
    public void onGameTick(GameTick gameTick) {
        for (Task task : tasks) {
            if (task.resting() || !task.run()) {
                continue;
            }
            currentTask = desc(task).name();
            if (desc(task).blocking()) {
                break;
            }
        }
    }

    private static TaskDesc desc(Task task) {
        return task.getClass().getAnnotation(TaskDesc.class);
    }
}
