// Stand-in for the game client (not the real client): an item in the inventory or equipment; its name and actions come from its definition.
package net.runelite.api;

import java.util.Arrays;

import lombok.Value;

import net.unethicalite.client.Static;

@Value
public class Item {
    int id;
    int quantity;

    public String getName() {
        return Static.getClient().getItemDefinition(id).getName();
    }

    public boolean isTradable() {
        return Static.getClient().getItemDefinition(id).isTradeable();
    }

    public boolean hasAction(String... actions) {
        return Arrays.stream(actions).anyMatch(Arrays.asList(Static.getClient().getItemDefinition(id).getInventoryActions())::contains);
    }

    public void interact(String action) {
        Static.getClient().act(this, action);
    }
}
