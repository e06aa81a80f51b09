// Stand-in for the game client (not the real client): the client's colours.
package net.runelite.client.ui;

import java.awt.Color;

public final class ColorScheme {
    public static final Color BRAND_ORANGE = Color.ORANGE;

    private ColorScheme() {
    }
}
