// Stand-in for the game client (not the real client): teleports; a teleport is asked of the game server and recorded.
package net.unethicalite.api.movement.pathfinder;

import net.unethicalite.client.Static;

public final class TeleportLoader {
    private TeleportLoader() {
    }

    public static void enterHouse() {
        Static.getClient().act("House", "Teleport");
    }
}
