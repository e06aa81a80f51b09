// Stand-in for the game client (not the real client): a line with a left and a right text.
package net.runelite.client.ui.overlay.components;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class LineComponent {
    String left;
    String right;
}
