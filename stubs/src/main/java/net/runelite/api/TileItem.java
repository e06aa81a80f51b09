// Stand-in for the game client (not the real client): an item on the ground.
package net.runelite.api;

import lombok.Value;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Value
public class TileItem {
    int id;
    int quantity;
    WorldPoint worldLocation;

    public void interact(String action) {
        Static.getClient().act(this, action);
    }
}
