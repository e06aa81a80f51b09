// Stand-in for the game client (not the real client): an overlay made of one panel; the renderer is not rebuilt.
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;

import lombok.Getter;
import lombok.Setter;

import net.runelite.client.ui.overlay.components.PanelComponent;

public abstract class OverlayPanel {
    @Getter
    protected final PanelComponent panelComponent = new PanelComponent();

    @Getter
    @Setter
    private OverlayPosition position;

    // Draws the panel, then empties it for the next frame
    public Dimension render(Graphics2D graphics) {
        Dimension size = panelComponent.render(graphics);
        panelComponent.getChildren().clear();
        return size;
    }
}
