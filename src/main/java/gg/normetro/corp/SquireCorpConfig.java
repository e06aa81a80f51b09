package gg.normetro.corp;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;
import net.runelite.client.plugins.squire.SetupSelection;

@ConfigGroup("squirecorp")
public interface SquireCorpConfig extends Config {
    @ConfigItem(keyName = "boostPercentage", name = "Boost percentage", description = "Drink a boosting potion when the boost is under this percentage")
    default int boostPercentage() {
        return 10;
    }

    @ConfigItem(keyName = "eatAt", name = "Eat at", description = "Eat when health is at or under this")
    default int eatAt() {
        return 50;
    }

    @ConfigItem(keyName = "lootThreshold", name = "Loot threshold", description = "Take ground items worth more than this")
    default int lootThreshold() {
        return 10000;
    }

    @ConfigItem(keyName = "fightLoadout", name = "Fight loadout", description = "Equipment worn for the fight")
    default SetupSelection fightLoadout() {
        return new SetupSelection(null);
    }

    @ConfigItem(keyName = "dwhLoadout", name = "DWH loadout", description = "Equipment for the first special attack weapon")
    default SetupSelection dwhLoadout() {
        return new SetupSelection(null);
    }

    @ConfigItem(keyName = "arcLightLoadout", name = "Arclight loadout", description = "Equipment for the second special attack weapon")
    default SetupSelection arcLightLoadout() {
        return new SetupSelection(null);
    }

    @ConfigItem(keyName = "bgsLoadout", name = "BGS loadout", description = "Equipment for the third special attack weapon")
    default SetupSelection bgsLoadout() {
        return new SetupSelection(null);
    }

    @ConfigItem(keyName = "bankLoadout", name = "Bank loadout", description = "Inventory withdrawn at the bank")
    default SetupSelection bankLoadout() {
        return new SetupSelection(null);
    }
}
