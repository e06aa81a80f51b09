package gg.normetro.client.plugins;

import com.google.inject.Inject;
import com.google.inject.Injector;

import gg.normetro.client.plugins.fw.TaskManager;

import java.time.Instant;

import lombok.Getter;
import lombok.Setter;

import net.runelite.client.plugins.Plugin;

// A plug-in made of tasks: on start the manager creates the classes of tasks() and runs them each game tick
public abstract class SquirePlugin extends Plugin {
    @Inject
    private Injector injector;

    @Getter
    private final TaskManager manager = new TaskManager();

    @Getter
    private Instant started;

    @Getter
    @Setter
    private boolean paintDisabled = false;

    protected abstract Class<?>[] tasks();

    protected abstract void onStart();

    protected abstract void onStop();

    @Override
    public void startUp() {
        started = Instant.now();
        onStart();
        manager.start(injector, tasks());
    }

    @Override
    public void shutDown() {
        manager.stop();
        onStop();
    }
}
