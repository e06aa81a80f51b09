// Stand-in for the game client (not the real client): an NPC; interacting with it is recorded as what the player did.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Getter
@Setter
public class NPC extends Actor {
    private int healthRatio = -1;
    private boolean dead;
    private int size = 1;

    public NPC(String name, WorldPoint location) {
        setName(name);
        setWorldLocation(location);
    }

    public WorldArea getWorldArea() {
        return new WorldArea(getWorldLocation().getX(), getWorldLocation().getY(), size, size, getWorldLocation().getPlane());
    }

    public void interact(String action) {
        Static.getClient().act(this, action);
    }
}
