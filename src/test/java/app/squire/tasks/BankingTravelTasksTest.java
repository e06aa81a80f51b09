package app.squire.tasks;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.corp.PluginWorld;

import java.util.List;

import net.runelite.api.Client.Action;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.World;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.widgets.Widget;
import net.runelite.client.plugins.squire.SetupSelection;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.plugins.squire.inventory.InventorySetup;

import org.junit.jupiter.api.Test;

class BankingTravelTasksTest extends PluginWorld {
    private static final Action TELEPORT_HOME = new Action("House", "Teleport");

    @Test
    void bankTaskRestsNearTheWatchedNpcElseStartsBankingWhenFullOrOutOfSupplies() {
        BankTask bank = task(BankTask.class);
        fill(28);
        client.getNpcs().add(new NPC(hidden(BankTask.class, "names", hidden(BankTask.class, "constants", 1)), HERE));
        assertFalse(bank.run());
        assertEquals(hidden(BankTask.class, "constants", 2), read(Task.class, bank, "restTicks"));
        client.getNpcs().clear();
        plugin.setFighting(true);
        bank.run();
        assertFalse(plugin.isBanking());
        plugin.setFighting(false);
        bank.run();
        assertTrue(plugin.isBanking());

        // already banking: no look at the loadout, so none chosen does no harm
        loadout((int[]) null);
        client.getInventory().clear();
        assertDoesNotThrow(bank::run);

        plugin.setBanking(false);
        loadout(5);
        fill(1);
        bank.run();
        assertFalse(plugin.isBanking());
        client.getInventory().clear();
        bank.run();
        assertTrue(plugin.isBanking());

        plugin.setBanking(false);
        String restock = hidden(BankTask.class, "names", hidden(BankTask.class, "constants", 7));
        client.getItemDefinitions().put(5, new ItemComposition("", new String[]{restock}, false));
        client.getInventory().add(new Item(5, 1));
        bank.run();
        assertFalse(plugin.isBanking());
        client.getInventory().set(0, new Item(6, 1));
        runsAsTheHiddenValueAllows(hidden(BankTask.class, "names", hidden(BankTask.class, "constants", 4)), bank::run);
    }

    @Test
    void bankingUsesTheTeleportItemOrWalksToTheNearestBankThenWithdrawsTheLoadout() {
        BankingTask banking = task(BankingTask.class);
        loadout((int[]) null);
        plugin.setBanking(true);
        assertFalse(banking.run());
        assertFalse(plugin.isBanking());

        loadout(5, 5, -1);
        plugin.setBanking(true);
        String tab = hidden(BankingTask.class, "decodedStrings", 1);
        client.getItemDefinitions().put(7, new ItemComposition(tab, new String[0], false));
        client.getInventory().addAll(List.of(new Item(7, 1), new Item(5, 1)));
        host.tick();
        assertEquals("Banking", plugin.getManager().getCurrentTask());
        Action open = new Action("Bank", "Open");
        assertEquals(List.of(open, new Action(new Item(7, 1), hidden(BankingTask.class, "decodedStrings", 0))), did());

        client.getInventory().clear();
        WorldArea near = new WorldPoint(3010, 3000, 0).createWorldArea(1);
        client.getBanks().addAll(List.of(new WorldPoint(3100, 3000, 0).createWorldArea(1), near));
        did().clear();
        host.tick();
        assertEquals(List.of(open, new Action(near, "Walk")), did());

        // a failed withdrawal is asked again; an unfinished one only after 30 ticks
        client.setBankOpen(true);
        host.tick();
        host.tick();
        assertTrue(client.getNextTick().isEmpty());
        host.tick();
        assertEquals(1, client.getNextTick().size());
        client.getNextTick().clear();
        for (int i = 0; i < 30; i++) {
            host.tick();
        }
        assertTrue(client.getNextTick().isEmpty());
        host.tick();
        assertEquals(1, client.getNextTick().size());

        client.getInventory().add(new Item(5, 1));
        client.getBank().put(5, 2);
        host.tick();
        assertEquals(List.of(new Item(5, 1), new Item(5, 1)), client.getInventory());
        assertEquals(1, client.getBank().get(5));
        assertFalse(plugin.isBanking());
    }

    @Test
    void housePortalIsEnteredOnlyWhenItsNameAndActionMatch() {
        HousePortalTask portal = task(HousePortalTask.class);
        assertFalse(portal.run());
        String name = hidden(HousePortalTask.class, "stringTable", 1);
        String action = hidden(HousePortalTask.class, "stringTable", hidden(HousePortalTask.class, "intTable", 2));
        client.getTileObjects().add(new TileObject(1, name, new String[0], HERE));
        assertFalse(portal.run());
        TileObject door = new TileObject(2, name, new String[]{action}, HERE);
        client.getTileObjects().add(door);
        host.tick();
        assertEquals("Entering house portal", plugin.getManager().getCurrentTask());
        String enter = hidden(HousePortalTask.class, "stringTable", hidden(HousePortalTask.class, "intTable", 0));
        assertEquals(List.of(new Action(door, enter)), did());
    }

    @Test
    void worldHopOpensTheHopperThenHopsToAMembersWorldUntilHopping() {
        WorldHopTask hop = task(WorldHopTask.class);
        World members = new World(3, true, true);
        client.getWorlds().addAll(List.of(new World(1, false, true), new World(2, true, false)));
        atHouse();
        assertFalse(hop.run());
        plugin.setHopNeeded(true);
        assertFalse(hop.run());
        client.getWorlds().add(members);
        client.getTileObjects().clear();
        assertFalse(hop.run());

        atHouse();
        host.tick();
        assertEquals("Hopping for free world", plugin.getManager().getCurrentTask());
        assertTrue(client.isHopperOpen());
        assertNull(client.getWorld());
        host.tick();
        assertEquals(members, client.getWorld());

        host.getEventBus().post(new GameStateChanged(GameState.HOPPING));
        assertFalse(plugin.isHopNeeded());
    }

    @Test
    void poolIsLookedUpOnlyAtTheHouse() {
        DrinkFromPoolTask drink = task(DrinkFromPoolTask.class);
        client.setHealth(1);
        assertFalse(drink.run());
        atHouse();
        assertFalse(drink.run());

        String pool = hidden(DrinkFromPoolTask.class, "stringTable", hidden(DrinkFromPoolTask.class, "intTable", 0));
        TileObject water = new TileObject(3, pool, new String[0], HERE);
        client.getTileObjects().add(water);
        runsAsTheHiddenValueAllows(pool, drink::run);
        String sip = hidden(DrinkFromPoolTask.class, "stringTable", 1);
        assertEquals(pool == null ? List.of() : List.of(new Action(water, sip)), did());
    }

    @Test
    void teleportToCorpWaitsForTheHouseAndEachResourceThenLooksUpItsObject() {
        TeleportToCorpTask corp = task(TeleportToCorpTask.class);
        client.getTileObjects().add(new TileObject(4, "", new String[0], HERE));
        restore();
        assertFalse(corp.run());
        atHouse();
        List<Runnable> shortages = List.of(() -> client.setSpecEnergy(99), () -> client.setHealth(98),
                () -> client.setPrayerPoints(0), () -> client.setRunEnergy(49));
        for (Runnable shortage : shortages) {
            shortage.run();
            assertFalse(corp.run());
            restore();
        }
        client.getWidgets().put(590 << 16, new Widget(true));
        runsAsTheHiddenValueAllows(read(TeleportToCorpTask.class, null, "NAME_FRAGMENT"), corp::run);
        assertTrue(did().isEmpty());
    }

    @Test
    void enterLairAnswersLeavesWalksOnAndGoesHomeUnlessRestored() {
        EnterCorpLairTask lair = task(EnterCorpLairTask.class);
        client.getDialogOptions().add("");
        assertFalse(lair.run());
        client.setMapRegions(new int[]{hidden(NearestNpcTask.class, "constants", 3)});
        assertTrue(lair.run());
        assertEquals(2, read(Task.class, lair, "restTicks"));
        client.getDialogOptions().clear();
        assertFalse(lair.run());

        client.getTileObjects().add(new TileObject(676, "", new String[0], new WorldPoint(3040, 3000, 0)));
        assertFalse(lair.run());
        TileObject exit = new TileObject(677, "", new String[0], HERE);
        client.getTileObjects().add(exit);
        assertTrue(lair.run());
        WorldPoint door = new WorldPoint(3002, 3000, 0);
        client.getTileObjects().add(new TileObject(676, "", new String[0], door));
        assertTrue(lair.run());
        me.setWorldLocation(door);
        assertFalse(lair.run());
        client.setHealth(98);
        assertFalse(lair.run());
        client.setHealth(99);
        client.setSpecEnergy(99);
        assertFalse(lair.run());
        assertEquals(List.of(new Action("Dialog", "Option 1"), new Action(exit, hidden(EnterCorpLairTask.class, "labels", 0)),
                new Action(door, "Walk here"), TELEPORT_HOME, TELEPORT_HOME), did());

        NPC beast = new NPC(hidden(NearestNpcTask.class, "npcNames", hidden(NearestNpcTask.class, "constants", 1)), door);
        client.getNpcs().add(beast);
        plugin.setFighting(true);
        assertFalse(lair.run());
        assertTrue(plugin.isFighting());
        beast.setDead(true);
        assertFalse(lair.run());
        assertFalse(plugin.isFighting());
        assertEquals(10, read(Task.class, lair, "restTicks"));
        assertEquals(5, did().size());
    }

    @Test
    void teleportHomeWhenIdleOutsideTheRegionOrLootingUnlessTheHouseIsNear() {
        TeleportToHouseTask home = task(TeleportToHouseTask.class);
        client.setMapRegions(new int[]{hidden(NearestNpcTask.class, "constants", 2)});
        assertFalse(home.run());
        client.setMapRegions(new int[0]);
        plugin.setFighting(true);
        assertFalse(home.run());
        plugin.setFighting(false);
        plugin.setBanking(true);
        assertFalse(home.run());
        plugin.setBanking(false);
        assertTrue(home.run());

        plugin.setFighting(true);
        plugin.setHopNeeded(true);
        assertTrue(home.run());
        atHouse();
        assertFalse(home.run());
        assertEquals(List.of(TELEPORT_HOME, TELEPORT_HOME), did());
    }

    @Test
    void runIsTurnedOnOnlyWhenOffWithEnoughEnergy() {
        RunEnergyTask run = task(RunEnergyTask.class);
        int least = hidden(RunEnergyTask.class, "constants", 0);
        client.setRunEnergy(least - 1);
        assertFalse(run.run());
        assertFalse(client.isRunEnabled());
        client.setRunEnergy(least);
        assertTrue(run.run());
        assertTrue(client.isRunEnabled());
        assertFalse(run.run());
        assertTrue(client.isRunEnabled());
    }

    private void atHouse() {
        String name = (String) read(BaseTask.class, null, "TARGET_NAME");
        client.getTileObjects().add(new TileObject(0, name, new String[]{(String) read(BaseTask.class, null, "TARGET_ACTION")}, HERE));
    }

    private void restore() {
        client.setSpecEnergy(100);
        client.setHealth(client.getMaxHealth());
        client.setPrayerPoints(1);
        client.setRunEnergy(50);
    }

    private void loadout(int... ids) {
        config("bankLoadout", new SetupSelection(ids == null ? null : new BankLoadout(new InventorySetup(ids))));
    }

    private void fill(int slots) {
        for (int i = 0; i < slots; i++) {
            client.getInventory().add(new Item(9, 1));
        }
    }
}
