// Stand-in for the game client (not the real client): running and walking; a walk is asked of the game server and recorded.
package net.unethicalite.api.movement;

import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public final class Movement {
    private Movement() {
    }

    public static int getRunEnergy() {
        return Static.getClient().getRunEnergy();
    }

    public static boolean isRunEnabled() {
        return Static.getClient().isRunEnabled();
    }

    public static void toggleRun() {
        Static.getClient().setRunEnabled(!isRunEnabled());
    }

    public static void setDestination(WorldPoint point) {
        Static.getClient().act(point, "Walk here");
    }

    public static void walkTo(WorldArea area) {
        Static.getClient().act(area, "Walk");
    }
}
