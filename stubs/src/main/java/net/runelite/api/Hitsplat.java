// Stand-in for the game client (not the real client): a hit's damage and whether it was the local player's.
package net.runelite.api;

import lombok.Value;

@Value
public class Hitsplat {
    int amount;
    boolean mine;
}
