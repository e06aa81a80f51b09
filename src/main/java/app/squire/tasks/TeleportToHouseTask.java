/*
 * Teleports the player into their house unless nothing calls for leaving.
 */
package app.squire.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.corp.SquireCorp;

import net.unethicalite.api.movement.pathfinder.TeleportLoader;

@TaskDesc(name = "Teleporting to house")
public class TeleportToHouseTask extends BaseTask {
    @Inject
    private SquireCorp corp;

    @Override
    public boolean run() {
        // A pending hop skips the region, fighting and banking checks. The nearby-target check
        // below still applies either way, so the teleport only happens when no target is near.
        if (!corp.isHopNeeded()) {
            if (isInValidRegion() || corp.isFighting() || corp.isBanking()) {
                return false;
            }
        }

        if (hasNearbyTarget()) {
            return false;
        }

        TeleportLoader.enterHouse();
        return true;
    }
}
