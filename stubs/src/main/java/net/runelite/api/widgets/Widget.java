// Stand-in for the game client (not the real client): an interface element.
package net.runelite.api.widgets;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class Widget {
    private boolean visible;
}
