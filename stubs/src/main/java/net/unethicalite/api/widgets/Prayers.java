// Stand-in for the game client (not the real client): prayer points and the active prayers.
package net.unethicalite.api.widgets;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.runelite.api.Prayer;
import net.unethicalite.client.Static;

public final class Prayers {
    private Prayers() {
    }

    public static int getPoints() {
        return Static.getClient().getPrayerPoints();
    }

    public static void disableAll() {
        Static.getClient().getActivePrayers().clear();
    }

    public static List<Prayer> getMeleePrayer() {
        return List.of(Prayer.PIETY);
    }

    // Makes exactly these prayers active; true when that changed anything
    public static boolean flick(List<Prayer> prayers) {
        Set<Prayer> active = Static.getClient().getActivePrayers();
        if (active.equals(new HashSet<>(prayers))) {
            return false;
        }
        active.clear();
        active.addAll(prayers);
        return true;
    }
}
