// Stand-in for the game client (not the real client): the dialog; choosing an option is asked of the game server and recorded.
package net.unethicalite.api.widgets;

import net.unethicalite.client.Static;

public final class Dialog {
    private Dialog() {
    }

    public static boolean isViewingOptions() {
        return !Static.getClient().getDialogOptions().isEmpty();
    }

    public static void chooseOption(int index) {
        Static.getClient().act("Dialog", "Option " + index);
    }
}
