// Stand-in for the game client (not the real client): an equipment setup: the item id per equipment slot, -1 for empty.
package net.runelite.client.plugins.squire.equipment;

import lombok.Value;

@Value
public class EquipmentSetup {
    int[] ids;
}
