// Stand-in for the game client (not the real client): finds ground items.
package net.unethicalite.api.entities;

import java.util.function.Predicate;

import net.runelite.api.TileItem;
import net.unethicalite.client.Static;

public final class TileItems {
    private TileItems() {
    }

    public static TileItem getNearest(Predicate<TileItem> filter) {
        return Nearest.of(Static.getClient().getTileItems(), TileItem::getWorldLocation, filter);
    }
}
