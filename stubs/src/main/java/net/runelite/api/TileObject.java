// Stand-in for the game client (not the real client): an object on a tile.
package net.runelite.api;

import java.util.Arrays;

import lombok.Value;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Value
public class TileObject {
    int id;
    String name;
    String[] actions;
    WorldPoint worldLocation;

    public boolean hasAction(String... wanted) {
        return Arrays.stream(wanted).anyMatch(Arrays.asList(actions)::contains);
    }

    public void interact(String action) {
        Static.getClient().act(this, action);
    }
}
