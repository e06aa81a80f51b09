// Stand-in for the game client (not the real client): an inventory setup: the item id per inventory slot, -1 for empty.
package net.runelite.client.plugins.squire.inventory;

import lombok.Value;

@Value
public class InventorySetup {
    int[] ids;
}
