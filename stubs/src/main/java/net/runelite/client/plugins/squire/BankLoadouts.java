// Stand-in for the game client (not the real client): withdraws a bank loadout from the open bank, finished on the next game tick.
package net.runelite.client.plugins.squire;

import java.util.concurrent.CompletableFuture;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.client.Static;

public final class BankLoadouts {
    private BankLoadouts() {
    }

    // Puts the inventory in the bank first when asked, then takes one of each loadout slot's item;
    // true when the bank was open and held them all
    public static CompletableFuture<Boolean> withdraw(BankLoadout loadout, boolean depositInventory) {
        Client client = Static.getClient();
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        client.getNextTick().add(() -> {
            if (!client.isBankOpen()) {
                result.complete(false);
                return;
            }
            if (depositInventory) {
                client.getInventory().forEach(item -> client.getBank().merge(item.getId(), item.getQuantity(), Integer::sum));
                client.getInventory().clear();
            }
            boolean all = true;
            for (int id : loadout.getInventorySetup().getIds()) {
                if (id == -1) {
                    continue;
                }
                if (client.getBank().getOrDefault(id, 0) > 0) {
                    client.getBank().merge(id, -1, Integer::sum);
                    client.getInventory().add(new Item(id, 1));
                } else {
                    all = false;
                }
            }
            result.complete(all);
        });
        return result;
    }
}
