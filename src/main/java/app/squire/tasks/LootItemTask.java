/*
 * Picks up the nearest reachable ground item whose stack value, quantity times price, exceeds the
 * configured loot threshold. When the inventory is full, it first uses the labels[0] action on the
 * lowest-value tradable stack, but only if that stack is worth no more than the ground item. It
 * then uses the labels[1] action on the ground item in the same call. The class is annotated with
 * priority 100 and blocking. Its labels come from the static block, which fills constants first.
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
import net.runelite.api.TileItem;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Looting item", priority = 100, blocking = true)
public class LootItemTask extends NearestNpcTask {
    private static int[] constants;
    private static String[] labels;

    public boolean run() {
        if (!isInValidRegion()) {
            return false;
        }

        // A stack of 3 at price 40000 is worth 120000 and passes a threshold of 100000. The
        // product is int arithmetic, so a huge stack value can wrap around.
        TileItem nearest = TileItems.getNearest(tileItem -> tileItem.getQuantity() * Prices.getItemPrice(tileItem.getId()) > config.lootThreshold() && Reachable.isInteractable(tileItem));


        if (isNull(nearest)) {
            return false;
        }

        // With free space, the step that gives up a stack is skipped and the item is taken
        // directly.
        if (Inventory.isFull()) {
            // The cheapest tradable item is the one that may be dropped to make room
            Item minItem = Inventory.getAll(Item::isTradable).stream()
                    .min(Comparator.comparingInt(entry -> entry.getQuantity() * Prices.getItemPrice(entry.getId())))
                    .orElse(null);

            // No tradable items means nothing can be given up, so the task yields.
            if (isNull(minItem)) {
                return false;
            }

            final int minItemPrice = Prices.getItemPrice(minItem.getId()) * minItem.getQuantity();
            final int nearestPrice = Prices.getItemPrice(nearest.getId()) * nearest.getQuantity();
            // A cheapest stack worth 5000 against a ground item worth 4000 yields false; equal
            // values go ahead.
            if (isGreaterThan(minItemPrice, nearestPrice)) {
                return false;
            }

            minItem.interact(labels[constants[0]]);
        }

        // Returning true reports that the task acted on this tick.
        nearest.interact(labels[constants[1]]);
        return true;
    }

    private static boolean isGreaterThan(final int n, final int n2) {
        return n > n2;
    }

    /**
     * Indices 0 and 1 select labels, 2 is both the label count and Cipher.DECRYPT_MODE, and 8 is
     * the DES key length in bytes.
     */
    private static void initConstants() {
        (LootItemTask.constants = new int[4])[0] = 0;
        LootItemTask.constants[1] = 1;
        LootItemTask.constants[2] = 2;
        LootItemTask.constants[3] = 8;
    }

    static {
        initConstants();
        initLabels();
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    /**
     * Slot 0 is filled by DES and slot 1 by XOR; both index into constants, so this needs
     * initConstants to have run.
     */
    private static void initLabels() {
        (LootItemTask.labels = new String[LootItemTask.constants[2]])[LootItemTask.constants[0]] = decryptDes("RrpBIoIbUfI=", "VnMLa");
        LootItemTask.labels[LootItemTask.constants[1]] = decodeXor("PyskJA==", "kJOAs");
    }

    // Decrypts a Base64 DES string keyed by the first bytes of the key's MD5 digest
    private static String decryptDes(final String data, final String key) {
        try {
            final byte[] digestOfPassword = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // DES takes an 8-byte key, so the 16-byte MD5 digest is cut to its first constants[3]
            // (8) bytes.
            final byte[] keyBytes = Arrays.copyOf(digestOfPassword, LootItemTask.constants[3]);
            final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // Mode constants[2] (2) decrypts; any failure prints the trace and returns null.
            cipher.init(LootItemTask.constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Decodes a Base64 string and XORs it with the repeated key characters
    private static String decodeXor(final String data, final String key) {
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = LootItemTask.constants[0];
        // The bytes are decoded as UTF-8 text before XOR, so the key works per character, not per
        // raw byte.
        final char[] dataChars = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8).toCharArray();
        final int length = dataChars.length;
        int i = LootItemTask.constants[0];
        while (isLessThan(i, length)) {
            final char c = dataChars[i];
            // keyIndex modulo the key length cycles the key: with a 5-character key, the sixth
            // data character reuses key character 0.
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
            if ("   ".length() < "   ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

}
