// Stand-in for the game client (not the real client): the world list and the world hopper.
package net.unethicalite.api.game;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.World;
import net.unethicalite.client.Static;

/**
 * Reads and sets client fields held in Static; getRandom gives null when no world matches.
 */
public final class Worlds {
    private Worlds() {
    }

    public static World getRandom(Predicate<World> filter) {
        List<World> matching = Static.getClient().getWorlds().stream().filter(filter).collect(Collectors.toList());
        return matching.isEmpty() ? null : matching.get(ThreadLocalRandom.current().nextInt(matching.size()));
    }

    public static boolean isHopperOpen() {
        return Static.getClient().isHopperOpen();
    }

    public static void openHopper() {
        Static.getClient().setHopperOpen(true);
    }

    public static void hopTo(World world) {
        Static.getClient().setWorld(world);
    }
}
