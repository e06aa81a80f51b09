// Stand-in for the game client (not the real client): loads a plug-in as the client does, and runs game ticks.
package net.runelite.client;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.runelite.api.Client;
import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.client.Static;

@Getter
public class ClientHost {
    private final Client client = new Client();
    private final EventBus eventBus = new EventBus();
    private final ConfigManager configManager = new ConfigManager();
    private final OverlayManager overlayManager = new OverlayManager();
    private final Injector injector;

    public ClientHost() {
        Static.setClient(client);
        injector = Guice.createInjector(binder -> {
            binder.bind(Client.class).toInstance(client);
            binder.bind(EventBus.class).toInstance(eventBus);
            binder.bind(ConfigManager.class).toInstance(configManager);
            binder.bind(OverlayManager.class).toInstance(overlayManager);
        });
    }

    // Creates the plug-in, injects it through a child injector that installs it as a module, registers and starts it
    public <T extends Plugin> T start(Class<T> type) throws Exception {
        T plugin = type.getDeclaredConstructor().newInstance();
        injector.createChildInjector(binder -> {
            binder.bind(type).toInstance(plugin);
            binder.install(plugin);
        });
        eventBus.register(plugin);
        plugin.startUp();
        return plugin;
    }

    public void stop(Plugin plugin) throws Exception {
        plugin.shutDown();
        eventBus.unregister(plugin);
    }

    // One game tick: the count goes up, the client finishes what was due, and GameTick is posted
    public void tick() {
        client.setTickCount(client.getTickCount() + 1);
        List<Runnable> due = new ArrayList<>(client.getNextTick());
        client.getNextTick().clear();
        due.forEach(Runnable::run);
        eventBus.post(new GameTick());
    }
}
