// Stand-in for the game client (not the real client): the example, which loads SquireCorp into a small world and runs a few ticks.
package net.runelite.client;

import gg.normetro.corp.SquireCorp;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.plugins.squire.SetupSelection;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.plugins.squire.inventory.InventorySetup;

public final class Example {
    private static final int SHARK = 385;
    private static final int BONES = 526;
    private static final int SWORD = 1277;

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        ClientHost host = new ClientHost();
        Client client = host.getClient();
        // A player away from the fight, run off, sword in hand, with a full inventory and a bank loadout of sharks
        client.setLocalPlayer(new Player("Squire", new WorldPoint(3200, 3200, 0)));
        client.setRunEnergy(80);
        client.getItemDefinitions().put(SHARK, new ItemComposition("Shark", new String[0], true));
        client.getItemDefinitions().put(BONES, new ItemComposition("Bones", new String[0], true));
        client.getEquipment()[EquipmentInventorySlot.WEAPON.getSlotIdx()] = new Item(SWORD, 1);
        for (int i = 0; i < 28; i++) {
            client.getInventory().add(new Item(BONES, 1));
        }
        client.getBank().put(SHARK, 100);
        client.getBanks().add(new WorldArea(3180, 3190, 5, 5, 0));
        host.getConfigManager().setConfiguration("squirecorp", "bankLoadout",
                new SetupSelection(new BankLoadout(new InventorySetup(new int[]{SHARK, SHARK, SHARK, -1}))));

        SquireCorp plugin = host.start(SquireCorp.class);
        for (int tick = 1; tick <= 6; tick++) {
            if (tick == 4) {
                // the game server answers: the bank is open
                client.setBankOpen(true);
            }
            int before = client.getActions().size();
            host.tick();
            System.out.printf("tick %d: task=%s, run=%s, banking=%s, inventory=%d%n", tick, plugin.getManager().getCurrentTask(),
                    client.isRunEnabled(), plugin.isBanking(), client.getInventory().size());
            client.getActions().subList(before, client.getActions().size())
                    .forEach(action -> System.out.println("  did: " + action.action() + " on " + action.target()));
        }
        host.stop(plugin);
        System.out.println("stopped; overlays left: " + host.getOverlayManager().getOverlays().size());
    }
}
