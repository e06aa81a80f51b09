// Stand-in for the game client (not the real client): a projectile in flight.
package net.runelite.api;

import lombok.Value;

import net.runelite.api.coords.WorldPoint;

@Value
public class Projectile {
    int id;
    WorldPoint worldLocation;
}
