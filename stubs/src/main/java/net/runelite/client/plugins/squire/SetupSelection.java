// Stand-in for the game client (not the real client): a setting's chosen setup (equipment setup or bank loadout), or none.
package net.runelite.client.plugins.squire;

public class SetupSelection {
    private final Object setup;

    public SetupSelection(Object setup) {
        this.setup = setup;
    }

    public <T> T selected(Class<T> type) {
        return type.isInstance(setup) ? type.cast(setup) : null;
    }
}
