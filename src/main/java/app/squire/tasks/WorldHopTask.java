/*
 * Highest-priority blocking task that hops to a random normal members world when SquireCorp flags
 * a hop and a target object is nearby. It clears the flag once the game state reports hopping.
 */
package app.squire.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.corp.SquireCorp;

import net.runelite.api.GameState;
import net.runelite.api.World;
import net.runelite.api.events.GameStateChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.game.Worlds;

@TaskDesc(name = "Hopping for free world", register = true, priority = Integer.MAX_VALUE, blocking = true)
public class WorldHopTask extends BaseTask {
    @Inject
    private SquireCorp corp;

    @Subscribe
    public void onGameStateChanged(final GameStateChanged event) {
        // Clearing the flag at HOPPING stops run from starting another hop once this one is under
        // way.
        if (event.getGameState() == GameState.HOPPING) {
            corp.setHopNeeded(false);
        }
    }

    @Override
    public boolean run() {
        if (!this.corp.isHopNeeded()) {
            return false;
        }
        if (!hasNearbyTarget()) {
            return false;
        }
        final World world = Worlds.getRandom(candidate -> candidate.isNormal() && candidate.isMembers());
        // When no world passes the filter, the task yields for this run.
        if (world == null) {
            return false;
        }
        // Opening the hopper uses up one run. The hop happens on a later run, with a newly chosen
        // random world.
        if (!Worlds.isHopperOpen()) {
            Worlds.openHopper();
            return true;
        }
        Worlds.hopTo(world);
        return true;
    }
}
