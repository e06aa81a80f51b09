// Stand-in for the game client (not the real client): picks the match nearest to the local player.
package net.unethicalite.api.entities;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Function;
import java.util.function.Predicate;

import net.runelite.api.coords.WorldPoint;

final class Nearest {
    private Nearest() {
    }

    static <T> T of(Collection<T> all, Function<T, WorldPoint> location, Predicate<? super T> filter) {
        WorldPoint here = Players.getLocal().getWorldLocation();
        return all.stream().filter(filter).min(Comparator.comparingInt(t -> location.apply(t).distanceTo(here))).orElse(null);
    }
}
