// Stand-in for the game client (not the real client): finds projectiles by id.
package net.unethicalite.api.entities;

import java.util.Arrays;

import net.runelite.api.Projectile;
import net.unethicalite.client.Static;

public final class Projectiles {
    private Projectiles() {
    }

    public static Projectile getNearest(int... ids) {
        return Nearest.of(Static.getClient().getProjectiles(), Projectile::getWorldLocation,
                projectile -> Arrays.stream(ids).anyMatch(id -> id == projectile.getId()));
    }
}
