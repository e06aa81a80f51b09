/*
 * Tests the SquireCorp plug-in by running it inside the test world's host, posting events on its
 * bus and ticking it. They check that its tasks and overlay are set up and torn down, how its
 * config is answered, the order in which tasks run, and how the loot, chat bonus and info box
 * counters behave. They also follow the loadout picker through its per-weapon hit counts and its
 * resets.
 */
package gg.normetro.corp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.squire.tasks.EatFoodTask;
import app.squire.tasks.LoadoutPicker;
import app.squire.tasks.NearestNpcTask;
import app.squire.tasks.PrayerTask;
import gg.normetro.client.plugins.fw.TaskManager;
import gg.normetro.corp.overlay.CorpInfoBox;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import net.runelite.api.Actor;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameState;
import net.runelite.api.Hitsplat;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.client.events.NpcLootReceived;
import net.runelite.client.game.ItemStack;
import net.runelite.client.plugins.squire.SetupSelection;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.runelite.client.plugins.squire.inventory.InventorySetup;
import net.runelite.client.ui.overlay.components.LineComponent;

import org.junit.jupiter.api.Test;

class SquireCorpTest extends PluginWorld {
    @Test
    void startCreatesEveryTaskAndAddsTheInfoBoxAndStopUndoesIt() throws Exception {
        // Reads the manager's private task list, so the test sees exactly what start-up
        // registered.
        List<?> tasks = (List<?>) read(TaskManager.class, plugin.getManager(), "tasks");
        Class<?>[] classes = (Class<?>[]) SquireCorp.class.getDeclaredMethod("tasks").invoke(plugin);
        // Each class named by tasks() must have an instance, and the size check below rules out
        // extra ones.
        assertTrue(Arrays.stream(classes).allMatch(type -> tasks.stream().anyMatch(type::isInstance)));
        assertEquals(classes.length, tasks.size());
        assertTrue(host.getOverlayManager().getOverlays().get(0) instanceof CorpInfoBox);
        assertFalse(plugin.isBanking());

        // One tick is enough for the run task to act, because run starts disabled in the client.
        host.tick();
        assertTrue(client.isRunEnabled());
        assertEquals("Enabling run", plugin.getManager().getCurrentTask());

        // Stopping unregisters the plug-in from the bus, so the tick and the HOPPING event below
        // reach no handler: run stays off, the hop flag stays set, and the overlay is gone.
        host.stop(plugin);
        client.setRunEnabled(false);
        plugin.setHopNeeded(true);
        host.tick();
        host.getEventBus().post(new GameStateChanged(GameState.HOPPING));
        assertFalse(client.isRunEnabled());
        assertTrue(plugin.isHopNeeded());
        assertTrue(host.getOverlayManager().getOverlays().isEmpty());
    }

    @Test
    void configAnswersSetValuesElseDefaults() {
        SquireCorpConfig config = (SquireCorpConfig) read(NearestNpcTask.class, task(EatFoodTask.class), "config");
        // The anonymous implementation returns the interface default, which the config proxy falls
        // back to when no value is stored for the key.
        assertEquals(new SquireCorpConfig() { }.eatAt(), config.eatAt());
        assertNull(config.fightLoadout().selected(EquipmentSetup.class));

        EquipmentSetup setup = new EquipmentSetup(new int[]{-1});
        config("eatAt", 70);
        config("fightLoadout", new SetupSelection(setup));
        assertEquals(70, config.eatAt());
        // The proxy hands back the stored object itself, so the selection yields the same setup
        // instance.
        assertSame(setup, config.fightLoadout().selected(EquipmentSetup.class));
        assertNull(config.fightLoadout().selected(BankLoadout.class));
    }

    @Test
    void tasksRunByPriorityUntilABlockingOneActsAndRestAfterSleeping() {
        String watched = hidden(PrayerTask.class, "names", hidden(PrayerTask.class, "constants", 1));
        // An NPC carrying the watched name stands on the player's tile, so the prayer task has
        // something to react to.
        client.getNpcs().add(new NPC(watched, HERE));

        host.tick();
        // Copying the EnumSet lists prayers in enum order, so the comparison does not depend on
        // the order they were turned on.
        assertEquals(List.of(Prayer.PROTECT_FROM_MAGIC, Prayer.PIETY), List.copyOf(client.getActivePrayers()));
        assertTrue(client.isRunEnabled());
        assertEquals("Enabling run", plugin.getManager().getCurrentTask());

        // the prayer task rests a tick after flicking
        client.getActivePrayers().clear();
        // With the prayers cleared by hand, they stay empty for this tick because the prayer task
        // is resting.
        host.tick();
        assertTrue(client.getActivePrayers().isEmpty());

        // a blocking task of the same priority, after it in tasks(), ends the tick before the lower ones
        config("bankLoadout", new SetupSelection(new BankLoadout(new InventorySetup(new int[]{5}))));
        // Puts a one-tile-radius bank area around the player, a 3 by 3 square, so banking can
        // start where it stands.
        client.getBanks().add(HERE.createWorldArea(1));
        plugin.setBanking(true);
        client.setRunEnabled(false);
        host.tick();
        // Prayers come back on, so tasks ahead of banking still ran this tick. Run stays off
        // because the banking task ended the tick before the run task.
        assertFalse(client.getActivePrayers().isEmpty());
        assertEquals("Banking", plugin.getManager().getCurrentTask());
        assertFalse(client.isRunEnabled());
    }

    @Test
    void lootValueAddsQuantityTimesPriceOfEachStack() {
        client.getPrices().put(10, 100);
        client.getPrices().put(20, 7);
        host.getEventBus().post(new NpcLootReceived(List.of(new ItemStack(10, 3), new ItemStack(20, 2))));
        // 3 stacks of item 10 at 100 each plus 2 of item 20 at 7 each gives 300 + 14 = 314.
        assertEquals(314, plugin.getLootValue());
    }

    @Test
    void chatBonusCountsMessagesWithTheHiddenText() {
        String bonus = (String) read(SquireCorp.class, null, "BONUS_MESSAGE");
        runsAsTheHiddenValueAllows(bonus, () -> plugin.onChatMessage(new ChatMessage("- " + bonus + " -")));
        // A null message can match nothing, so the count expected is 0 in that case and 1
        // otherwise.
        assertEquals(bonus == null ? 0 : 1, plugin.getBonusCount());
    }

    @Test
    void infoBoxDrawsNothingWithPaintDisabledElseTheCurrentTask() {
        // Start-up added the info box as the first overlay, as the first test checks.
        CorpInfoBox box = (CorpInfoBox) host.getOverlayManager().getOverlays().get(0);
        Graphics2D graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        plugin.setPaintDisabled(true);
        assertNull(box.render(graphics));
        assertTrue(box.getPanelComponent().getChildren().isEmpty());

        plugin.setPaintDisabled(false);
        // A tick gives the manager a current task, which the box can then show.
        host.tick();
        String perHourFormat = hidden(CorpInfoBox.class, "LABELS", 10);
        runsAsTheHiddenValueAllows(perHourFormat, () -> box.render(graphics));
        runsAsTheHiddenValueAllows(perHourFormat, () -> box.formatPerHour(5));
        // Only without a format is the panel checked, reading the task from the right-hand text of
        // the second line.
        if (perHourFormat == null) {
            List<Object> lines = box.getPanelComponent().getChildren();
            assertEquals("Enabling run", ((LineComponent) lines.get(1)).getRight());
        }
    }

    @Test
    void pickerCountsOwnArmedHitsPerWeaponAndMovesThroughTheLoadouts() {
        LoadoutPicker picker = (LoadoutPicker) read(SquireCorp.class, plugin, "loadoutPicker");
        EquipmentSetup dwh = new EquipmentSetup(new int[]{-1});
        EquipmentSetup arclight = new EquipmentSetup(new int[]{-1});
        EquipmentSetup bgs = new EquipmentSetup(new int[]{-1});
        config("dwhLoadout", new SetupSelection(dwh));
        config("arcLightLoadout", new SetupSelection(arclight));
        config("bgsLoadout", new SetupSelection(bgs));
        NPC target = new NPC("target", HERE);
        me.setInteracting(target);
        client.setSpecEnabled(true);
        wield(constant(0));
        host.tick();

        // spec was not armed on the tick before: no count
        hit(target, 1, true);
        host.tick();
        // A hit on another NPC, a zero hit and a hit that is not the player's are all left
        // uncounted.
        hit(new NPC("other", HERE), 1, true);
        hit(target, 0, true);
        hit(target, 1, false);
        assertEquals(0, picker.getDwhHits());
        assertEquals(constant(0), picker.selectLoadoutId());
        assertSame(dwh, picker.selectLoadout());

        // Reaching the threshold of hits with the first weapon moves the picker on to the second
        // loadout.
        for (int i = 0; i < constant(2); i++) {
            hit(target, 1, true);
        }
        assertEquals(constant(2), picker.getDwhHits());
        assertEquals(constant(4), picker.selectLoadoutId());
        assertSame(arclight, picker.selectLoadout());

        // Putting the next weapon in hand and ticking re-arms the picker for the hits that follow.
        wield(constant(5));
        host.tick();
        for (int i = 0; i < constant(6); i++) {
            hit(target, 1, true);
        }
        assertEquals(constant(6), picker.getArcLightHits());
        assertSame(bgs, picker.selectLoadout());

        wield(constant(7));
        host.tick();
        // For the last weapon the damage amount is added up, not the number of hits, and after it
        // no loadout is left.
        hit(target, constant(8), true);
        assertEquals(constant(8), picker.getBgsDamage());
        assertEquals(constant(10), picker.selectLoadoutId());
        assertNull(picker.selectLoadout());

        // Logging in and the death of the target leave the damage as it was.
        host.getEventBus().post(new GameStateChanged(GameState.LOGGED_IN));
        host.getEventBus().post(new ActorDeath(target));
        assertEquals(constant(8), picker.getBgsDamage());
        Actor watched = new Actor();
        watched.setName(hidden(LoadoutPicker.class, "lookupStrings", constant(11)));
        // Only the death of the actor with this name resets the damage to 0.
        host.getEventBus().post(new ActorDeath(watched));
        assertEquals(0, picker.getBgsDamage());
        // Each of these states clears the damage again, straight after a fresh hit.
        for (GameState reset : new GameState[]{GameState.CONNECTION_LOST, GameState.LOGIN_SCREEN}) {
            hit(target, 1, true);
            host.getEventBus().post(new GameStateChanged(reset));
            assertEquals(0, picker.getBgsDamage());
        }
    }

    private static int constant(int index) {
        return hidden(LoadoutPicker.class, "constants", index);
    }

    private void wield(int id) {
        // The equipment array is indexed by slot, so this replaces only the weapon at the WEAPON
        // index, 3.
        client.getEquipment()[EquipmentInventorySlot.WEAPON.getSlotIdx()] = new Item(id, 1);
    }

    private void hit(Actor actor, int amount, boolean mine) {
        // Posts the hit on the bus as the client would, so every subscribed handler sees it.
        host.getEventBus().post(new HitsplatApplied(actor, new Hitsplat(amount, mine)));
    }
}
