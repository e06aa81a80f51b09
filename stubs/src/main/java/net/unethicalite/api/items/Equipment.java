// Stand-in for the game client (not the real client): the worn items.
package net.unethicalite.api.items;

import java.util.Arrays;
import java.util.Objects;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.unethicalite.client.Static;

/**
 * Reads the client's equipment array, where empty slots are null.
 */
public final class Equipment {
    private Equipment() {
    }

    public static Item fromSlot(EquipmentInventorySlot slot) {
        return Static.getClient().getEquipment()[slot.getSlotIdx()];
    }

    public static boolean contains(String... names) {
        return Arrays.stream(Static.getClient().getEquipment()).filter(Objects::nonNull)
                .anyMatch(item -> Arrays.asList(names).contains(item.getName()));
    }
}
