/*
 * Provides two checks for task subclasses: whether a tile object with a given name and action is
 * nearby, and whether the player is short on special energy, health, prayer or run energy. Both
 * string constants are built once, when the class loads, by decodeXor, and hasNearbyTarget then
 * compares against them.
 */
package app.squire.tasks;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Skill;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.widgets.Prayers;

public abstract class BaseTask extends NearestNpcTask {
    private static final String TARGET_NAME = decodeXor("", "");
    private static final String TARGET_ACTION = decodeXor("", "");

    /**
     * The name and the action must both match on the same object. A null from getNearest means no
     * such object was found.
     */
    public boolean hasNearbyTarget() {
        return TileObjects.getNearest(obj -> obj.getName().equals(TARGET_NAME) && obj.hasAction(TARGET_ACTION)) != null;
    }

    /**
     * Returns true at the first shortfall found: special energy below 100, any missing hitpoints,
     * prayer points below the prayer level from Skills.getLevel, or run energy below 50. For
     * example, full health and prayer with run at 49 still returns true.
     */
    public boolean isLowOnResources() {
        if (Combat.getSpecEnergy() < 100) {
            return true;
        }

        if (Combat.getMissingHealth() > 0) {
            return true;
        }

        if (Prayers.getPoints() < Skills.getLevel(Skill.PRAYER)) {
            return true;
        }

        if (Movement.getRunEnergy() < 50) {
            return true;
        }

        return false;
    }

    // Base64-decodes the input, then XORs it with the repeating key.
    private static String decodeXor(String encoded, String key) {
        String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : decoded.toCharArray()) {
            // The key index wraps modulo the key length, so a 3-character key is applied at
            // positions 0, 1, 2, 0, 1 across a 5-character input.
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return result.toString();
    }
}
