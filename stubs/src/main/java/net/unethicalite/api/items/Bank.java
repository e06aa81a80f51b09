// Stand-in for the game client (not the real client): the bank; opening it is asked of the game server and recorded.
package net.unethicalite.api.items;

import net.runelite.api.Client;
import net.unethicalite.client.Static;

public final class Bank {
    private Bank() {
    }

    public static boolean open() {
        Client client = Static.getClient();
        if (!client.isBankOpen()) {
            client.act("Bank", "Open");
        }
        return client.isBankOpen();
    }
}
