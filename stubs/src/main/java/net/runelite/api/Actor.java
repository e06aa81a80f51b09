// Stand-in for the game client (not the real client): a creature in the world that the host places.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.coords.WorldPoint;

@Getter
@Setter
public class Actor {
    private String name;
    private Actor interacting;
    private WorldPoint worldLocation;
}
