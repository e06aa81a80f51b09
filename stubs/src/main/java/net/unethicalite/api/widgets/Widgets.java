// Stand-in for the game client (not the real client): interface elements by group and child.
package net.unethicalite.api.widgets;

import net.runelite.api.widgets.Widget;
import net.unethicalite.client.Static;

public final class Widgets {
    private Widgets() {
    }

    public static Widget get(int group, int child) {
        return Static.getClient().getWidgets().get(group << 16 | child);
    }

    public static boolean isVisible(Widget widget) {
        return widget != null && widget.isVisible();
    }
}
