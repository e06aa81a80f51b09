/*
 * Runs a task that, once two inherited checks both pass, finds the nearest tile object whose name
 * matches the first string-table entry and interacts with it using the second entry. The static
 * block fills the int table first and then the string table, because both the string setup and the
 * decrypt helpers index into the int table. The run method returns true only when it issues the
 * interaction. Every other exit returns false.
 */
package app.squire.tasks;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;

@TaskDesc(name = "Drinking from pool")
public class DrinkFromPoolTask extends BaseTask {
    /**
     * Holds 0, 1, 2 and 8 after initInts. Entry 0 works out to 64 & ~64 = 0, so "intTable[0] != 0"
     * is false and "intTable[1] != 0" is true.
     */
    private static int[] intTable;
    private static String[] stringTable;

    static {
        // Must run before initStrings, which sizes its array from intTable[2] and whose helpers
        // read intTable[2] and intTable[3].
        initInts();
        initStrings();
    }

    private static void initStrings() {
        // Two slots, filled at indices 0 and 1.
        stringTable = new String[intTable[2]];
        stringTable[intTable[0]] = desDecrypt("", "");
        stringTable[intTable[1]] = blowfishDecrypt("", "lAyle");
    }

    private static void initInts() {
        intTable = new int[4];
        // The left side is (0xC4 ^ 0xC0) ^ (0x4E ^ 0xA) = 4 ^ 0x44 = 64, and the right side is
        // (195 ^ 131) ^ -1 = ~64, so the result is 0.
        intTable[0] = ((0xC4 ^ 0xC0) ^ (0x4E ^ 0xA)) & ((55 + 114 - 153 + 179) ^ (1 + 42 - -50 + 38) ^ -1);
        intTable[1] = 1;
        intTable[2] = 2;
        // Works out to 0x1F ^ 0x17 = 8, the DES key length in bytes that desDecrypt truncates the
        // digest to.
        intTable[3] = ((0xA3 ^ 0xBC) ^ (0x73 ^ 0x64));
    }

    public boolean run() {
        // Both inherited gates must pass before any object lookup, and either failure ends the
        // tick with false.
        if (!hasNearbyTarget()) {
            return intTable[0] != 0;
        }

        if (!isLowOnResources()) {
            return intTable[0] != 0;
        }

        final String[] names = new String[intTable[1]];
        names[intTable[0]] = stringTable[intTable[0]];
        TileObject nearest = TileObjects.getNearest(names);
        if (isNull(nearest)) {
            return intTable[0] != 0;
        }
        // Uses the second decrypted string, which comes from blowfishDecrypt, as the action text.
        nearest.interact(stringTable[intTable[1]]);
        return intTable[1] != 0;
    }

    /**
     * Hashes the key, keeps the first 8 bytes of the digest as a DES key, and decrypts the
     * Base64-decoded input in mode 2, which is Cipher.DECRYPT_MODE. Any exception is printed and
     * null is returned.
     */
    private static String desDecrypt(final String in, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), intTable[3]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[2], keySpec);
            final byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder()
                    .decode(in.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isNull(Object i) {
        return i == null;
    }

    /**
     * Follows the same steps as desDecrypt, except that the whole digest becomes the Blowfish key
     * without truncation.
     */
    private static String blowfishDecrypt(final String in, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intTable[2], keySpec);
            final byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder()
                    .decode(in.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
