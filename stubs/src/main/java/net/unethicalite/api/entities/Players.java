// Stand-in for the game client (not the real client): finds players, the local one among them.
package net.unethicalite.api.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.runelite.api.Player;
import net.unethicalite.client.Static;

public final class Players {
    private Players() {
    }

    public static Player getLocal() {
        return Static.getClient().getLocalPlayer();
    }

    public static Player getNearest(Predicate<Player> filter) {
        List<Player> all = new ArrayList<>(Static.getClient().getPlayers());
        all.add(getLocal());
        return Nearest.of(all, Player::getWorldLocation, filter);
    }
}
