// Stand-in for the game client (not the real client): wears equipment setups, swapping items between inventory and equipment.
package net.unethicalite.api.game;

import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

public final class Gear {
    private Gear() {
    }

    // True when every slot that the ids fill holds that item
    public static boolean isEquipped(int[] ids) {
        Item[] equipment = Static.getClient().getEquipment();
        for (int slot = 0; slot < ids.length; slot++) {
            if (ids[slot] != -1 && (equipment[slot] == null || equipment[slot].getId() != ids[slot])) {
                return false;
            }
        }
        return true;
    }

    // Wears each of the setup's items that the inventory holds; what it replaces goes to the inventory
    public static void swapTo(EquipmentSetup setup) {
        Client client = Static.getClient();
        List<Item> inventory = client.getInventory();
        int[] ids = setup.getIds();
        for (int slot = 0; slot < ids.length; slot++) {
            int id = ids[slot];
            Item worn = client.getEquipment()[slot];
            Item wanted = Inventory.getFirst(id);
            if (id == -1 || wanted == null || (worn != null && worn.getId() == id)) {
                continue;
            }
            int index = inventory.indexOf(wanted);
            if (worn == null) {
                inventory.remove(index);
            } else {
                inventory.set(index, worn);
            }
            client.getEquipment()[slot] = wanted;
        }
    }
}
