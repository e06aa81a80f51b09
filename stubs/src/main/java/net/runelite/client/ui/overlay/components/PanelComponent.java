// Stand-in for the game client (not the real client): a panel of lines; its plain render only measures them.
package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class PanelComponent {
    private static final int LINE_HEIGHT = 16;
    private static final int WIDTH = 150;

    @Getter
    private final List<Object> children = new ArrayList<>();

    @Setter
    private Rectangle border = new Rectangle();

    public Dimension render(Graphics2D graphics) {
        return new Dimension(WIDTH + border.x + border.width, children.size() * LINE_HEIGHT + border.y + border.height);
    }
}
