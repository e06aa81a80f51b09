// Stand-in for the game client (not the real client): typing, recorded.
package net.unethicalite.api.input;

import net.unethicalite.client.Static;

public final class Keyboard {
    private Keyboard() {
    }

    public static void type(char key) {
        Static.getClient().act("Keyboard", String.valueOf(key));
    }
}
