/*
 * Flicks protection prayers while an NPC with the stored name is near, and switches all prayers
 * off otherwise. The name is decrypted once with Blowfish in the static initializer, after
 * initConstants supplies the array size, the index and the decrypt mode. TaskDesc gives the task
 * priority Integer.MAX_VALUE.
 */
package app.squire.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Prayer;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Handling Prayers", priority = Integer.MAX_VALUE)
public class PrayerTask extends Task {
    private static int[] constants;
    private static String[] names;

    static {
        initConstants();
        initNames();
    }

    @Override
    public boolean run() {
        final String[] npcNames = new String[constants[0]];
        npcNames[constants[1]] = PrayerTask.names[constants[1]];
        // With no matching NPC, all prayers are disabled and run returns false, since constants[1]
        // evaluates to 0.
        if (isNull(NPCs.getNearest(npcNames))) {
            Prayers.disableAll();
            return constants[1] != 0;
        }
        // The list is copied into an ArrayList because List.of returns an immutable list and
        // addAll follows.
        final List<Prayer> flickPrayers = new ArrayList<Prayer>(List.of(Prayer.PROTECT_FROM_MAGIC));
        flickPrayers.addAll(Prayers.getMeleePrayer());
        // When flick reports true, the task sleeps constants[0], which is 1, then returns true
        // either way.
        if (isNonZero(Prayers.flick(flickPrayers) ? " ".length() : 0)) {
            sleep(constants[0]);
        }
        return constants[0] != 0;
    }

    private static void initConstants() {
        (constants = new int[3])[0] = " ".length();
        // Evaluates to 0x42 & 0x17 & ~(0x10b & 0x5e) = 0x02 & ~0x0a = 0, the index of the only
        // name.
        PrayerTask.constants[1] = ((58 + 28 - 60 + 180 ^ 118 + 91 - 85 + 16) & (0xAB ^ 0xBC) & ~((217 - 144 + 136 - 170 ^ 96 + 160 - 2 + 46) & (0x6E ^ 0x30)));
        PrayerTask.constants[2] = "  ".length();
    }

    /**
     * Hashes the key string, uses the digest as a Blowfish key and decrypts the Base64 input in
     * mode constants[2], which is 2, Cipher.DECRYPT_MODE. Any exception prints the trace and
     * returns null.
     */
    private static String decryptBlowfish(final String ciphertext, final String keyString) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(keyString.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initNames() {
        PrayerTask.names = new String[constants[0]];
        PrayerTask.names[constants[1]] = decryptBlowfish("", "");
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }
}
