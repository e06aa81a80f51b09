/*
 * Enters a portal by finding the nearest tile object whose name equals one string-table entry and
 * that offers a second entry as an action, then interacting with it using a third entry. The
 * static block builds the int table before the string table because the decoders index it. The run
 * method returns false when no such object exists, and true once the interaction is sent.
 */
package app.squire.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;

@TaskDesc(name = "Entering house portal", priority = 100, blocking = true)
public class HousePortalTask extends Task {
    private static String[] stringTable;
    /**
     * Holds 0, 1, 2 and 3. Entry 0 is 0x3C & ~0x3C = 0, which gives false through "!= 0" and also
     * serves as the first array index.
     */
    private static int[] intTable;

    static {
        initInts();
        initStrings();
    }

    private static void initInts() {
        intTable = new int[4];
        intTable[0] = ((0x18 ^ 0x24) & ~(0xFD ^ 0xC1));
        intTable[1] = 1;
        intTable[2] = 2;
        intTable[3] = 3;
    }

    private static void initStrings() {
        // Three slots: 0 and 1 come from xorDecode and 2 from aesDecrypt.
        stringTable = new String[intTable[3]];
        stringTable[intTable[0]] = xorDecode("", "");
        stringTable[intTable[1]] = xorDecode("", "");
        stringTable[intTable[2]] = aesDecrypt("", "");
    }

    public boolean run() {
        final TileObject portal = TileObjects.getNearest(object -> {
            // The name must equal entry 1, and the object must also list entry 2 among its
            // actions. Objects that match on name alone are rejected.
            if (stringTable[intTable[1]].equals(object.getName())) {
                final String[] actions = new String[intTable[1]];
                actions[intTable[0]] = stringTable[intTable[2]];
                if (object.hasAction(actions)) {
                    return intTable[1] != 0;
                }
            }
            return intTable[0] != 0;
        });

        if (isNull(portal)) {
            return intTable[0] != 0;
        }

        // Interacts with entry 0, which is a different string from the action checked in the
        // filter.
        portal.interact(stringTable[intTable[0]]);
        return intTable[1] != 0;
    }

    private static boolean isNull(Object i1) {
        return i1 == null;
    }

    private static boolean isLessThan(int i1, int i2) {
        return i1 < i2;
    }

    /**
     * Base64-decodes the input, then XORs each character with the key character at the same
     * position modulo the key length. For example, with a 3-character key, input character 4 uses
     * key character 1.
     */
    private static String xorDecode(String in, String key) {
        in = new String(Base64.getDecoder()
                .decode(in.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] chars = key.toCharArray();
        for (int i1 = intTable[0], i = intTable[0], t = in.toCharArray().length; isLessThan(i, t); i++, i1++) {
            char c = in.toCharArray()[i];
            result.append((char) (c ^ chars[i1 % chars.length]));
        }
        return String.valueOf(result);
    }

    /**
     * Uses the full digest of the key as the secret key and decrypts in mode intTable[2] = 2,
     * which is Cipher.DECRYPT_MODE. Failures print the stack trace and yield null.
     */
    private static String aesDecrypt(final String in, final String key) {
        try {
            final SecretKeySpec aesKey = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[2], aesKey);
            final byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder()
                    .decode(in.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
