package gg.normetro.corp;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskManager;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ClientHost;
import net.runelite.client.plugins.squire.SetupSelection;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.plugins.squire.inventory.InventorySetup;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.function.Executable;

// A world with the plug-in loaded through the stand-in client, as the client loads it
public abstract class PluginWorld {
    protected static final WorldPoint HERE = new WorldPoint(3000, 3000, 0);

    protected ClientHost host;
    protected Client client;
    protected Player me;
    protected SquireCorp plugin;

    @BeforeEach
    void load() throws Exception {
        host = new ClientHost();
        client = host.getClient();
        me = new Player("me", HERE);
        client.setLocalPlayer(me);
        client.getEquipment()[EquipmentInventorySlot.WEAPON.getSlotIdx()] = new Item(1, 1);
        config("bankLoadout", new SetupSelection(new BankLoadout(new InventorySetup(new int[0]))));
        plugin = host.start(SquireCorp.class);
    }

    @AfterEach
    void unload() throws Exception {
        host.stop(plugin);
    }

    protected void config(String key, Object value) {
        host.getConfigManager().setConfiguration("squirecorp", key, value);
    }

    protected List<Client.Action> did() {
        return client.getActions();
    }

    // The instance of that task class that the plug-in's manager created
    protected <T extends Task> T task(Class<T> type) {
        List<?> tasks = (List<?>) read(TaskManager.class, plugin.getManager(), "tasks");
        return type.cast(tasks.stream().filter(type::isInstance).findFirst().orElseThrow());
    }

    // An element of a class's static array, as the class computed it at run time
    protected static <T> T hidden(Class<?> type, String field, int index) {
        @SuppressWarnings("unchecked")
        T value = (T) Array.get(read(type, null, field), index);
        return value;
    }

    // A line that a hidden value feeds throws where that value can't be had, as the code stands
    protected static void runsAsTheHiddenValueAllows(Object hiddenValue, Executable line) {
        if (hiddenValue == null) {
            assertThrows(NullPointerException.class, line);
        } else {
            assertDoesNotThrow(line);
        }
    }

    protected static Object read(Class<?> type, Object target, String field) {
        try {
            Field declared = type.getDeclaredField(field);
            declared.setAccessible(true);
            return declared.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
