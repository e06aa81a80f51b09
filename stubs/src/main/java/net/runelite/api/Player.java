// Stand-in for the game client (not the real client): a player.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.coords.WorldPoint;

@Getter
@Setter
public class Player extends Actor {
    private boolean friend;

    public Player(String name, WorldPoint location) {
        setName(name);
        setWorldLocation(location);
    }
}
