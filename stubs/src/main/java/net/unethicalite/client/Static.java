// Stand-in for the game client (not the real client): the client that the static API works on, set by the host.
package net.unethicalite.client;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.Client;

public final class Static {
    @Getter
    @Setter
    private static Client client;

    private Static() {
    }
}
