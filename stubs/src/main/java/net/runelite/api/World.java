// Stand-in for the game client (not the real client): a game world to hop to.
package net.runelite.api;

import lombok.Value;

@Value
public class World {
    int id;
    boolean normal;
    boolean members;
}
