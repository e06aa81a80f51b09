package app.squire.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.corp.PluginWorld;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.runelite.api.Client.Action;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.Projectile;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.plugins.squire.SetupSelection;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;

import org.junit.jupiter.api.Test;

class CombatTasksTest extends PluginWorld {
    private static final int WEAPON = EquipmentInventorySlot.WEAPON.getSlotIdx();
    private static final Action HOME = new Action("House", "Teleport");
    // the fight's target, as the tasks' shared lookup names it
    private final String corpName = hidden(NearestNpcTask.class, "npcNames", hidden(NearestNpcTask.class, "constants", 1));
    // the NPC whose low health ratio means that no special-attack loadout is due
    private final String pickName = hidden(LoadoutPicker.class, "lookupStrings", hidden(LoadoutPicker.class, "constants", 3));

    @Test
    void prayerFlicksWhileItsNpcIsInViewElseTurnsAllOff() {
        client.getActivePrayers().add(Prayer.PIETY);
        host.tick();
        assertTrue(client.getActivePrayers().isEmpty());

        NPC npc = npc(hidden(PrayerTask.class, "names", hidden(PrayerTask.class, "constants", 1)), 5, 0);
        host.tick();
        assertEquals(Set.of(Prayer.PROTECT_FROM_MAGIC, Prayer.PIETY), client.getActivePrayers());
        client.getNpcs().remove(npc);
        host.tick(); // rests the tick after a flick
        assertEquals(2, client.getActivePrayers().size());
        host.tick();
        assertTrue(client.getActivePrayers().isEmpty());
    }

    @Test
    void lootTakesNearestReachableValuableItemMakingRoomWithCheapestTradable() {
        LootItemTask loot = task(LootItemTask.class);
        String drop = hidden(LootItemTask.class, "labels", hidden(LootItemTask.class, "constants", 0));
        String take = hidden(LootItemTask.class, "labels", hidden(LootItemTask.class, "constants", 1));
        config("lootThreshold", 100);
        client.getPrices().put(10, 60);
        client.getPrices().put(11, 500);
        ground(10, 1, 0, 0);
        ground(11, 1, 3, 0);
        for (int dx = 2; dx <= 4; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                client.getBlockedTiles().add(at(dx, dy));
            }
        }
        inRegion();
        assertFalse(loot.run()); // nothing worth taking within reach

        TileItem pair = ground(10, 2, -4, 0);
        ground(11, 1, 0, -6);
        host.tick();
        assertEquals("Looting item", plugin.getManager().getCurrentTask());
        saw(new Action(pair, take));
        client.setMapRegions(new int[0]);
        assertFalse(loot.run()); // outside the region

        inRegion();
        for (int i = 0; i < 27; i++) {
            client.getInventory().add(new Item(20, 1));
        }
        Item cheapest = item(21, "x");
        client.getPrices().put(21, 50);
        host.tick();
        saw(new Action(cheapest, drop), new Action(pair, take));
        client.getPrices().put(21, 150);
        assertFalse(loot.run()); // worth more than the loot
        saw();
    }

    @Test
    void corpAttacksOnceNoSpecialLoadoutIsDueAfterSpecOrSwap() {
        CorporealBeastTask beast = task(CorporealBeastTask.class);
        NPC corp = npc(corpName, 3, 0);
        corp.setHealthRatio(100);
        assertFalse(beast.run()); // a special loadout is due
        npc(pickName, 6, 0).setHealthRatio(100);
        corp.setDead(true);
        assertFalse(beast.run()); // no living target
        corp.setDead(false);
        Player other = fighting(corp);
        assertFalse(beast.run());
        assertTrue(plugin.isHopNeeded());
        plugin.setHopNeeded(false);
        other.setFriend(true); // a friend on it does not count
        client.setHealth(44);
        assertFalse(beast.run());
        saw(HOME);
        client.setHealth(99);

        // the worn weapon makes a special worthwhile; the spec item is in the inventory
        client.getItemDefinitions().put(1, new ItemComposition(beast(10), new String[0], true));
        Item spec = item(40, beast(1));
        assertTrue(beast.run());
        assertTrue(client.isSpecEnabled());
        saw(new Action(spec, beast(2)), new Action(corp, beast(8)));

        corp.setHealthRatio(-1); // no longer worthwhile
        client.setSpecEnabled(false);
        Item weapon = item(11804, "x");
        assertTrue(beast.run());
        assertTrue(client.isSpecEnabled());
        saw(new Action(weapon, beast(7)), new Action(corp, beast(8)));

        client.setSpecEnergy(40); // too little for the weapon
        config("fightLoadout", loadout(41));
        item(41, "x");
        assertTrue(beast.run());
        assertEquals(41, client.getEquipment()[WEAPON].getId());
        saw(new Action(corp, beast(8)));
        me.setInteracting(corp);
        assertFalse(beast.run());
        assertFalse(plugin.isHopNeeded());
        saw();
    }

    @Test
    void coreUsesItemOnProjectileTeleportsAttacksOrStepsAway() {
        NpcCombatTask core = task(NpcCombatTask.class);
        client.getProjectiles().add(new Projectile(hidden(NpcCombatTask.class, "intTable", 2), at(1, 0)));
        assertFalse(core.run()); // no NPC
        NPC npc = npc(core(0), 40, 0); // out of reach
        assertTrue(core.run());
        saw(); // nothing to use
        Item item = item(hidden(NpcCombatTask.class, "intTable", 3), "x");
        assertTrue(core.run());
        saw(new Action(item, core(1)));
        client.getProjectiles().clear();
        assertFalse(core.run());

        npc.setWorldLocation(HERE);
        client.setHealth(44);
        assertFalse(core.run());
        saw(HOME);
        client.setHealth(99);
        host.tick();
        assertEquals("Killing core", plugin.getManager().getCurrentTask());
        saw(new Action(npc, core(5)));
        npc.setWorldLocation(at(2, 0)); // in reach, two tiles away
        assertTrue(core.run());
        saw(new Action(npc, core(5)));

        npc.setSize(3); // one tile away, covering me
        npc.setWorldLocation(at(-1, -1));
        client.getBlockedTiles().add(at(-2, 1));
        assertTrue(core.run());
        saw(new Action(at(-2, 2), "Walk here"));

        host.getEventBus().post(new NpcSpawned(new NPC("other", HERE))); // not the watched NPC
        saw();
        NPC watched = new NPC(core(6), HERE);
        runsAsTheHiddenValueAllows(core(6), () -> core.onNpcSpawned(new NpcSpawned(watched)));
        saw(core(6) == null ? new Action[0] : new Action[]{new Action(item, core(7)), new Action(watched, core(8))});
        runsAsTheHiddenValueAllows(core(6), () -> core.onNpcSpawned(new NpcSpawned(new NPC(core(6), at(1, 0)))));
        saw();
    }

    @Test
    void eatsAtOrUnderEatAtOnlyWhenNoSpecialLoadoutIsDue() {
        EatFoodTask eat = task(EatFoodTask.class);
        config("eatAt", 60);
        client.setHealth(60);
        npc(pickName, 5, 0).setHealthRatio(100);
        assertFalse(eat.run()); // nothing to eat
        String edible = hidden(EatFoodTask.class, "decodedStrings", 1);
        Item food = item(30, "x", edible);
        host.tick();
        assertEquals("Eating food", plugin.getManager().getCurrentTask());
        saw(new Action(food, hidden(EatFoodTask.class, "decodedStrings", 0)));
        client.setHealth(61);
        assertFalse(eat.run()); // above eatAt
        client.setHealth(10);
        client.getNpcs().clear();
        assertFalse(eat.run()); // a special loadout is due
        saw();
    }

    @Test
    void specSwapsToPickedLoadoutArmsAndAttacksElseGoesHome() {
        SpecCorpTask spec = task(SpecCorpTask.class);
        config("dwhLoadout", loadout(50));
        item(50, "x");
        NPC corp = npc(corpName, 3, 0);
        assertFalse(spec.run()); // outside the region
        inRegion();
        corp.setDead(true);
        assertFalse(spec.run()); // no living target
        corp.setDead(false);
        NPC low = npc(hidden(LoadoutPicker.class, "lookupStrings", hidden(LoadoutPicker.class, "constants", 1)), 6, 0);
        low.setHealthRatio(100);
        assertFalse(spec.run()); // the picker chose no loadout
        client.getNpcs().remove(low);
        Player other = fighting(corp);
        assertFalse(spec.run());
        assertTrue(plugin.isHopNeeded());
        other.setFriend(true); // neither a friend on it
        me.setInteracting(corp); // nor I count
        assertTrue(spec.run());
        assertEquals(50, client.getEquipment()[WEAPON].getId());
        saw();
        assertTrue(spec.run());
        assertTrue(client.isSpecEnabled());
        assertTrue(plugin.isFighting());
        saw(new Action(corp, hidden(SpecCorpTask.class, "labels", hidden(SpecCorpTask.class, "constants", 0))));

        client.setSpecEnergy(49);
        assertFalse(spec.run());
        saw(HOME);
        client.setSpecEnergy(50);
        client.setHealth(44);
        assertFalse(spec.run());
        saw(HOME);
    }

    @Test
    void drinksBoostWhileFightingInTheRegion() {
        DrinkBoostTask drink = task(DrinkBoostTask.class);
        config("boostPercentage", 20);
        client.getLevels().put(Skill.STRENGTH, 100);
        client.getBoostedLevels().put(Skill.STRENGTH, 110);
        Item potion = item(60, "x", "Drink");
        inRegion();
        assertFalse(drink.run()); // not fighting
        me.setInteracting(new NPC(corpName, at(1, 0)));
        host.tick(); // a 10% boost is under 20%
        saw(new Action(potion, "Drink"));
        client.setMapRegions(new int[0]);
        assertFalse(drink.run()); // outside the region
        saw();
    }

    private static String beast(int index) {
        return hidden(CorporealBeastTask.class, "stringConstants", hidden(CorporealBeastTask.class, "intConstants", index));
    }

    private static String core(int index) {
        return hidden(NpcCombatTask.class, "stringTable", hidden(NpcCombatTask.class, "intTable", index));
    }

    private static WorldPoint at(int dx, int dy) {
        return new WorldPoint(HERE.getX() + dx, HERE.getY() + dy, HERE.getPlane());
    }

    private static SetupSelection loadout(int weapon) {
        int[] ids = new int[14];
        Arrays.fill(ids, -1);
        ids[WEAPON] = weapon;
        return new SetupSelection(new EquipmentSetup(ids));
    }

    private void inRegion() {
        client.setMapRegions(new int[]{hidden(NearestNpcTask.class, "constants", 2)});
    }

    private NPC npc(String name, int dx, int dy) {
        NPC npc = new NPC(name, at(dx, dy));
        client.getNpcs().add(npc);
        return npc;
    }

    private Player fighting(NPC target) {
        Player other = new Player("other", at(1, 1));
        other.setInteracting(target);
        client.getPlayers().add(other);
        return other;
    }

    private Item item(int id, String name, String... actions) {
        client.getItemDefinitions().put(id, new ItemComposition(name, actions, true));
        Item item = new Item(id, 1);
        client.getInventory().add(item);
        return item;
    }

    private TileItem ground(int id, int quantity, int dx, int dy) {
        TileItem item = new TileItem(id, quantity, at(dx, dy));
        client.getTileItems().add(item);
        return item;
    }

    // What the player did since the last check, in order
    private void saw(Action... actions) {
        assertEquals(List.of(actions), did());
        did().clear();
    }
}
