// Stand-in for the game client (not the real client): reach over the tiles that the host has not blocked, within a scene's reach of the player.
package net.unethicalite.api.movement;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.runelite.api.NPC;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.client.Static;

/**
 * Breadth-first search from the player's tile over unblocked tiles in four directions, staying
 * within REACH tiles of the start, succeeding once it enters the target area grown by one tile on
 * each side.
 */
public final class Reachable {
    private static final int REACH = 32;

    private Reachable() {
    }

    public static boolean isWalkable(WorldPoint point) {
        return !Static.getClient().getBlockedTiles().contains(point);
    }

    public static boolean isInteractable(NPC npc) {
        return reaches(npc.getWorldArea());
    }

    public static boolean isInteractable(TileObject object) {
        return reaches(object.getWorldLocation().createWorldArea(0));
    }

    public static boolean isInteractable(TileItem item) {
        return reaches(item.getWorldLocation().createWorldArea(0));
    }

    // True when the player can walk onto or next to the area
    private static boolean reaches(WorldArea target) {
        WorldPoint start = Players.getLocal().getWorldLocation();
        WorldArea around = new WorldArea(target.getX() - 1, target.getY() - 1, target.getWidth() + 2, target.getHeight() + 2, target.getPlane());
        Deque<WorldPoint> open = new ArrayDeque<>();
        Set<WorldPoint> seen = new HashSet<>();
        open.add(start);
        seen.add(start);
        while (!open.isEmpty()) {
            WorldPoint point = open.poll();
            if (around.contains(point)) {
                return true;
            }
            for (int[] step : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                WorldPoint next = new WorldPoint(point.getX() + step[0], point.getY() + step[1], point.getPlane());
                if (next.distanceTo(start) <= REACH && isWalkable(next) && seen.add(next)) {
                    open.add(next);
                }
            }
        }
        return false;
    }
}
