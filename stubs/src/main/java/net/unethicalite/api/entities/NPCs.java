// Stand-in for the game client (not the real client): finds NPCs; names match by equality.
package net.unethicalite.api.entities;

import java.util.Arrays;

import net.runelite.api.NPC;
import net.unethicalite.client.Static;

public final class NPCs {
    private NPCs() {
    }

    public static NPC getNearest(String... names) {
        return Nearest.of(Static.getClient().getNpcs(), NPC::getWorldLocation, npc -> Arrays.asList(names).contains(npc.getName()));
    }
}
