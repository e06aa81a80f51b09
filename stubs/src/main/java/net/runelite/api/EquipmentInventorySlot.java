// Stand-in for the game client (not the real client): equipment slots.
package net.runelite.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum EquipmentInventorySlot {
    WEAPON(3);

    private final int slotIdx;
}
