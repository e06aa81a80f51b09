// Stand-in for the game client (not the real client): the 28-slot inventory; names match by equality.
package net.unethicalite.api.items;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.Item;
import net.unethicalite.client.Static;

/**
 * Reads the client's inventory list, which holds only filled slots, so isFull compares its entry
 * count with SIZE.
 */
public final class Inventory {
    private static final int SIZE = 28;

    private Inventory() {
    }

    public static Item getFirst(Predicate<Item> filter) {
        return Static.getClient().getInventory().stream().filter(filter).findFirst().orElse(null);
    }

    public static Item getFirst(int... ids) {
        return getFirst(item -> Arrays.stream(ids).anyMatch(id -> id == item.getId()));
    }

    public static Item getFirst(String... names) {
        return getFirst(item -> Arrays.asList(names).contains(item.getName()));
    }

    public static List<Item> getAll(Predicate<Item> filter) {
        return Static.getClient().getInventory().stream().filter(filter).collect(Collectors.toList());
    }

    // The number of slots holding that item
    public static int getCount(int id) {
        return getAll(item -> item.getId() == id).size();
    }

    public static boolean contains(String... names) {
        return getFirst(names) != null;
    }

    public static boolean isFull() {
        return Static.getClient().getInventory().size() >= SIZE;
    }
}
