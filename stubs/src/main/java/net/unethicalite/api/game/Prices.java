// Stand-in for the game client (not the real client): item prices.
package net.unethicalite.api.game;

import net.unethicalite.client.Static;

public final class Prices {
    private Prices() {
    }

    public static int getItemPrice(int id) {
        return Static.getClient().getPrices().getOrDefault(id, 0);
    }
}
