/*
 * Fights an NPC found by name, choosing each tick between four outcomes: using an inventory item
 * when a certain projectile is nearby and the named NPC is missing or not interactable,
 * teleporting home on low health, attacking at distance 0 or at least 2, or stepping away at
 * distance 1. A subscribed spawn handler separately reacts to a named NPC that appears on the
 * player's own tile by using the same item and then interacting with that NPC. The static block
 * fills the int table, then the string table, then projectileId, in that order, since each step
 * reads what the previous one built. The run method returns true after acting, except in the
 * teleport branch, and false when it cannot act.
 */
package app.squire.tasks;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.Projectiles;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.movement.pathfinder.TeleportLoader;

@TaskDesc(name = "Killing core", priority = 500, blocking = true, register = true)
public class NpcCombatTask extends NearestNpcTask {
    /**
     * Assigned from intTable[2], which is ~0x3E40 & 0x3F7F = 0x013F = 319, only after initInts has
     * run.
     */
    private static final int projectileId;

    /**
     * Entry 0 is 0, entry 3 is 0x2E1C = 11804 (an item id), and entry 4 is 0x2D = 45 (a health
     * threshold). Entries 5 through 10 are 2, 3, 4, 5, 6 and 8.
     */
    private static int[] intTable;
    private static String[] stringTable;

    static {
        initInts();
        initStrings();
        projectileId = intTable[2];
    }

    private static void initStrings() {
        // Size 6 (entry 9), filled at indices 0, 1, 2, 3, 4 and 5 through entries 0, 1, 5, 6, 7
        // and 8.
        stringTable = new String[intTable[9]];
        stringTable[intTable[0]] = xorDecode("", "");
        stringTable[intTable[1]] = desDecrypt("", "");
        stringTable[intTable[5]] = aesDecrypt("", "");
        stringTable[intTable[6]] = desDecrypt("", "");
        stringTable[intTable[7]] = desDecrypt("", "");
        stringTable[intTable[8]] = aesDecrypt("", "");
    }

    private static void initInts() {
        intTable = new int[11];
        intTable[0] = ((0x2F ^ 0x74) & ~(0xD9 ^ 0x82));
        intTable[1] = 1;
        intTable[2] = ~0x3E40 & 0x3F7F;
        intTable[3] = (~0x5002 & 0x7E1E);
        intTable[4] = 0x37 ^ 0x5D ^ (0x2E ^ 0x69);
        intTable[5] = 2;
        intTable[6] = 3;
        intTable[7] = ((0x88 ^ 0x8C));
        intTable[8] = ((0xB7 ^ 0xB2));
        intTable[9] = ((1 ^ 0x6C) ^ (0xE8 ^ 0x83));
        intTable[10] = (((0x5E ^ 0x56)));
    }

    public boolean run() {
        // The inherited lookup gates the whole tick, and a null result returns false before any
        // name lookup.
        final NPC npc = nearestNpc();

        if (isNull(npc)) {
            return intTable[0] != 0;
        }

        final String[] names = new String[intTable[1]];
        names[intTable[0]] = stringTable[intTable[0]];
        // A separate lookup by the name in entry 0. This NPC drives the distance and attack
        // branches, while npc is used only for the area filter.
        final NPC nearest = NPCs.getNearest(names);

        // If the projectile with id 319 is nearby, the task uses item 11804 with action entry 1
        // and returns true even when the inventory lacks the item. Without the projectile it
        // returns false.
        if (isNull(nearest) || !Reachable.isInteractable(nearest)) {
            int[] projectileIds = new int[intTable[1]];
            projectileIds[intTable[0]] = projectileId;
            if (isNotNull(Projectiles.getNearest(projectileIds))) {
                int[] itemIds = new int[intTable[1]];
                itemIds[intTable[0]] = intTable[3];
                final Item first = Inventory.getFirst(itemIds);
                if (isNotNull(first))
                    first.interact(stringTable[intTable[1]]);
                return intTable[1] != 0;
            }
            return intTable[0] != 0;
        } else if (isLessThan(Combat.getCurrentHealth(), intTable[4])) {
            TeleportLoader.enterHouse();
            return intTable[0] != 0;
        } else if (isZero(nearest.getWorldLocation().distanceTo(Players.getLocal()))
                || isAtLeast(nearest.getWorldLocation().distanceTo(Players.getLocal()), intTable[5])) {
            nearest.interact(stringTable[intTable[5]]);
        } else if (isLessOrEqual(nearest.getWorldLocation().distanceTo(Players.getLocal()), intTable[1])) {
            // Step to the closest walkable tile at least two tiles from the nearest NPC and outside the target's area
            final WorldPoint point = Players.getLocal().getWorldLocation().createWorldArea(intTable[5]).toWorldPointList().stream().filter(candidate -> isAtLeast(candidate.distanceTo(nearest.getWorldLocation()), intTable[5]))
                    .filter(candidate -> !npc.getWorldArea().contains(candidate))
                    .filter(Reachable::isWalkable).min(Comparator.comparingInt(candidate -> candidate.distanceTo(Players.getLocal()))).orElse(null);

            // With no tile passing all three filters, the task returns false and sets no
            // destination.
            if (isNull(point)) {
                return intTable[0] != 0;
            }

            Movement.setDestination(point);
        }

        // Reached after an attack or after setting a movement destination.
        return intTable[1] != 0;
    }

    private static boolean isLessThan(int i1, int i2) {
        return i1 < i2;
    }

    private static boolean isAtLeast(int i1, int i2) {
        return i1 >= i2;
    }

    private static boolean isLessOrEqual(int i1, int i2) {
        return i1 <= i2;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isNotNull(Object i) {
        return i != null;
    }

    private static boolean isNull(Object i) {
        return i == null;
    }

    /**
     * Acts only when the spawned NPC's name equals entry 3 and its location equals the local
     * player's location exactly. All other spawns are ignored.
     */
    @Subscribe
    public void onNpcSpawned(NpcSpawned event) {
        final NPC npc = event.getNpc();
        if (!npc.getName().equals(stringTable[intTable[6]]))
            return;
        if (!npc.getWorldLocation().equals(Players.getLocal().getWorldLocation()))
            return;

        int[] ids = new int[intTable[1]];
        ids[intTable[0]] = intTable[3];
        final Item first = Inventory.getFirst(ids);
        if (isNotNull(first)) {
            // The item use is skipped when item 11804 is absent, but the NPC interaction below
            // still runs either way.
            first.interact(stringTable[intTable[7]]);
        }
        npc.interact(stringTable[intTable[8]]);
    }

    /**
     * Decrypts in mode intTable[5] = 2, which is Cipher.DECRYPT_MODE; intTable[2] cannot be used
     * here because it holds 319.
     */
    private static String aesDecrypt(final String in, final String key) {
        try {
            final SecretKeySpec aesKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key
                    .getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[5], aesKey);
            final byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder()
                    .decode(in.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same cycling XOR as in the portal task: the input is Base64-decoded, and input
     * character i is XORed with key character i modulo the key length.
     */
    private static String xorDecode(String in, String key) {
        in = new String(Base64.getDecoder()
                .decode(in.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] chars = key.toCharArray();
        for (int i1 = intTable[0], i = intTable[0], t = in.toCharArray().length; i < t; i++, i1++) {
            char c = in.toCharArray()[i];
            result.append((char) (c ^ chars[i1 % chars.length]));
        }
        return String.valueOf(result);
    }

    /**
     * Truncates the key digest to intTable[10] = 8 bytes, the DES key size, then decrypts the
     * Base64 input. Exceptions are printed and null is returned.
     */
    private static String desDecrypt(final String in, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), intTable[10]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[5], keySpec);
            final byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder()
                    .decode(in.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
