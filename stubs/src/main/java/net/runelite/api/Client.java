// Stand-in for the game client (not the real client): the world's state, which the host sets up and reads, and the list of what the player did.
package net.runelite.api;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;

@Getter
@Setter
public class Client {
    // What the player did: the target and the action, as the game server would have been asked
    public record Action(Object target, String action) {
    }

    private int[] mapRegions = new int[0];
    private int tickCount;
    private final Map<Integer, ItemComposition> itemDefinitions = new HashMap<>();
    private final Map<Integer, Integer> prices = new HashMap<>();
    private Player localPlayer;
    private final List<Player> players = new ArrayList<>();
    private final List<NPC> npcs = new ArrayList<>();
    private final List<TileObject> tileObjects = new ArrayList<>();
    private final List<TileItem> tileItems = new ArrayList<>();
    private final List<Projectile> projectiles = new ArrayList<>();
    private final Set<WorldPoint> blockedTiles = new HashSet<>();
    private final List<Item> inventory = new ArrayList<>();
    private final Item[] equipment = new Item[14];
    // item id to quantity
    private final Map<Integer, Integer> bank = new LinkedHashMap<>();
    private boolean bankOpen;
    private final List<WorldArea> banks = new ArrayList<>();
    private final Map<Skill, Integer> levels = new EnumMap<>(Skill.class);
    private final Map<Skill, Integer> boostedLevels = new EnumMap<>(Skill.class);
    private int health = 99;
    private int maxHealth = 99;
    private int prayerPoints;
    private final Set<Prayer> activePrayers = EnumSet.noneOf(Prayer.class);
    private int specEnergy = 100;
    private boolean specEnabled;
    private int runEnergy = 100;
    private boolean runEnabled;
    private final List<World> worlds = new ArrayList<>();
    private World world;
    private boolean hopperOpen;
    // keyed by group << 16 | child
    private final Map<Integer, Widget> widgets = new HashMap<>();
    private final List<String> dialogOptions = new ArrayList<>();
    private final List<Action> actions = new ArrayList<>();
    // work the client finishes on the next game tick
    private final List<Runnable> nextTick = new ArrayList<>();

    public ItemComposition getItemDefinition(int id) {
        return itemDefinitions.getOrDefault(id, new ItemComposition("Unknown", new String[0], false));
    }

    public void act(Object target, String action) {
        actions.add(new Action(target, action));
    }
}
