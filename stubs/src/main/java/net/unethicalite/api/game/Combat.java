// Stand-in for the game client (not the real client): health, special attack and boosting potions.
package net.unethicalite.api.game;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

public final class Combat {
    private Combat() {
    }

    public static int getSpecEnergy() {
        return Static.getClient().getSpecEnergy();
    }

    public static boolean isSpecEnabled() {
        return Static.getClient().isSpecEnabled();
    }

    public static void toggleSpec() {
        Static.getClient().setSpecEnabled(!isSpecEnabled());
    }

    public static int getCurrentHealth() {
        return Static.getClient().getHealth();
    }

    public static int getMissingHealth() {
        return Static.getClient().getMaxHealth() - getCurrentHealth();
    }

    // Drinks the first potion that can be drunk when strength is boosted by less than that percentage
    public static boolean drinkBoostingPotion(int boostPercentage) {
        Client client = Static.getClient();
        int level = Skills.getLevel(Skill.STRENGTH);
        int boost = (client.getBoostedLevels().getOrDefault(Skill.STRENGTH, level) - level) * 100 / Math.max(level, 1);
        Item potion = Inventory.getFirst(item -> item.hasAction("Drink"));
        if (boost >= boostPercentage || potion == null) {
            return false;
        }
        potion.interact("Drink");
        return true;
    }
}
