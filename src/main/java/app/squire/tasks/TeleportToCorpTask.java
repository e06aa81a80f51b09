/*
 * Acts only when a target object is near and isLowOnResources reports no shortfall. It then either
 * types '7' while a particular widget is visible, or interacts with the nearest object whose
 * lowercased name contains a fragment. The four string constants come from the two decrypt helpers
 * when the class loads, and each helper returns null if decryption throws. run returns true when
 * it acted this call and false when it did nothing.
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
import net.unethicalite.api.input.Keyboard;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Teleporting to corp")
public class TeleportToCorpTask extends BaseTask {
    private static final String CHECKED_ACTION = decryptDes("", "");
    private static final String FALLBACK_ACTION = decryptCipher("", "");
    private static final String MAIN_ACTION = decryptDes("", "");
    private static final String NAME_FRAGMENT = decryptDes("", "");

    @Override
    public boolean run() {
        // The target check comes first, then the resource check, so a player missing even one
        // hitpoint leaves this task idle.
        if (!hasNearbyTarget()) {
            return false;
        }

        if (isLowOnResources()) {
            return false;
        }

        // Names are lowercased before the contains test, so NAME_FRAGMENT only matches if it is
        // itself lowercase.
        final TileObject obj = TileObjects.getNearest(object -> object.getName().toLowerCase().contains(NAME_FRAGMENT));
        if (obj == null) {
            return false;
        }
        // When widget group 590, child 0, is visible, the key press replaces the object
        // interaction for this run.
        if (Widgets.isVisible(Widgets.get(590, 0))) {
            Keyboard.type('7');
            return true;
        }

        // An object without CHECKED_ACTION gets FALLBACK_ACTION; otherwise MAIN_ACTION is used.
        if (!obj.hasAction(CHECKED_ACTION)) {
            obj.interact(FALLBACK_ACTION);
        } else {
            obj.interact(MAIN_ACTION);
        }

        return true;
    }

    // Decrypts Base64 input with a key derived from the hashed key text.
    private static String decryptCipher(String encoded, String key) {
        try {
            // The whole digest of the key text becomes the key bytes, unlike decryptDes, which
            // truncates it.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure is printed and null is returned, so the constant built from this call is
            // null.
            e.printStackTrace();
            return null;
        }
    }

    // Decrypts Base64 input with DES, using the first 8 bytes of the hashed key text.
    private static String decryptDes(String encoded, String key) {
        try {
            // A DES key is 8 bytes, so Arrays.copyOf keeps only the first 8 bytes of the digest.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
