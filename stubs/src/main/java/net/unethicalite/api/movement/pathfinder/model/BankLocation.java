// Stand-in for the game client (not the real client): a bank's area, among those the host placed.
package net.unethicalite.api.movement.pathfinder.model;

import java.util.Comparator;

import lombok.Value;

import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.client.Static;

@Value
public class BankLocation {
    WorldArea area;

    public static BankLocation getNearestCommon() {
        WorldPoint here = Players.getLocal().getWorldLocation();
        return Static.getClient().getBanks().stream()
                .min(Comparator.comparingInt(area -> new WorldPoint(area.getX(), area.getY(), area.getPlane()).distanceTo(here)))
                .map(BankLocation::new).orElse(null);
    }
}
