/*
 * Runs one step of fighting the nearest matching NPC. It stops early when the loadout picker
 * returns anything other than -1 or the target is missing, unreachable or dead. It sets the
 * plugin's hop flag when a non-friend player is attacking the same NPC, and teleports into the
 * house at low health. Otherwise it chooses between two special-attack items or the configured
 * fight gear, then attacks. The static tables are filled once, ints first because the string
 * decoders read intConstants, and run returns true only on the call where it clicks the target.
 */
package app.squire.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.corp.SquireCorp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Gear;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.movement.pathfinder.TeleportLoader;

@Singleton
@TaskDesc(name = "Attacking corporeal beast")
public class CorporealBeastTask extends NearestNpcTask {
    @Inject
    private LoadoutPicker loadoutPicker;

    @Inject
    private SquireCorp plugin;

    /**
     * Filled once by the static block and always indexed through intConstants, so
     * stringConstants[intConstants[3]] reads slot 3.
     */
    private static String[] stringConstants;
    private static int[] intConstants;
    static {
        // Must run before initStringConstants, because the decoders read intConstants[1], [7] and
        // [13].
        initIntConstants();
        initStringConstants();
    }

    /**
     * One-operator wrappers that run uses in place of the plain comparison operators.
     */
    private static boolean isNotNull(Object object) { return object != null; }
    private static boolean isLessThan(int a, int b) { return a < b; }
    private static boolean isNotEqual(int a, int b) { return a != b; }
    private static boolean isSame(Object a, Object b) { return a == b; }
    private static boolean isNotSame(Object a, Object b) { return a != b; }
    private static boolean isAtLeast(int a, int b) { return a >= b; }
    private static boolean isGreaterThan(int a, int b) { return a > b; }
    /**
     * A fixed table of 14 literals. For example, index 3 holds 45, which run compares with current
     * health, and index 0 holds -1, the value the loadout check expects.
     */
    private static void initIntConstants() {
        intConstants = new int[14];
        intConstants[0] = -1; intConstants[1] = 0; intConstants[2] = 1; intConstants[3] = 45; intConstants[4] = 30; intConstants[5] = 50; intConstants[6] = 11804; intConstants[7] = 2; intConstants[8] = 3; intConstants[9] = 4; intConstants[10] = 5; intConstants[11] = 200; intConstants[12] = 6; intConstants[13] = 8; }
    // Base64-decodes the text, then XORs it with the key characters in turn.
    private static String decodeXor(String cipherText, String key) {
        cipherText = new String(Base64.getDecoder()
                .decode(cipherText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyArray = key.toCharArray();
        // keyIndex wraps by modulo, so a short key repeats. With a 3-character key, the fourth
        // text character is XORed with key[0] again.
        int keyIndex = intConstants[1];
        char[] cipherCharArray = cipherText.toCharArray();
        int cipherCharArrayLength = cipherCharArray.length;
        for (int i = intConstants[1]; isLessThan(i, cipherCharArrayLength); i++) {
            char currentChar = cipherCharArray[i];
            builder.append((char) (currentChar ^ keyArray[keyIndex % keyArray.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }
    // Decrypts Base64 text with a key derived from a digest of the given key string.
    private static String decryptCipher(String cipherText, String desKey) {
        try {
            SecretKeySpec cipherKey = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(desKey.getBytes(StandardCharsets.UTF_8)), "");
            Cipher desCipher = Cipher.getInstance("");
            // intConstants[7] is 2, the value of Cipher.DECRYPT_MODE.
            desCipher.init(intConstants[7], cipherKey);
            return new String(desCipher.doFinal(Base64.getDecoder()
                    .decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // On any exception the trace is printed and null is returned, so that stringConstants
            // slot holds null.
            e.printStackTrace();
        } return null;
    }
    // DES decryption using the first eight bytes of the key digest.
    private static String decryptDes(String cipherText, String desKey) {
        try {
            SecretKeySpec cipherKey = new SecretKeySpec(Arrays
                    .copyOf(MessageDigest.getInstance("").digest(desKey.getBytes(StandardCharsets.UTF_8)), intConstants[13]), "DES");
            Cipher desCipher = Cipher.getInstance("DES");
            desCipher.init(intConstants[7], cipherKey);
            return new String(desCipher.doFinal(Base64.getDecoder()
                    .decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        } return null;
    }

    private static void initStringConstants() {
        // intConstants[12] gives 6 slots, indices 0 to 5, each assigned once on the next line.
        stringConstants = new String[intConstants[12]];
        stringConstants[intConstants[1]] = decryptCipher("", ""); stringConstants[intConstants[2]] = decryptDes("", ""); stringConstants[intConstants[7]] = decryptCipher("", ""); stringConstants[intConstants[8]] = decryptDes("", ""); stringConstants[intConstants[9]] = decryptDes("", ""); stringConstants[intConstants[10]] = decodeXor("", "");
    }

    @Override
    public boolean run() {
        if (isNotEqual(this.loadoutPicker.selectLoadoutId(), intConstants[0])) {
            // intConstants[1] is 0, so this returns false. Every other early return below uses the
            // same form.
            return intConstants[1] != 0;
        }

        NPC corp = this.nearestNpc();
        if (!isNotNull(corp) || !Reachable.isInteractable(corp) || corp.isDead()) {
            return intConstants[1] != 0;
        }

        // Another non-friend player fighting the same NPC
        Player otherAttacker = Players.getNearest(player -> {
            // Matches by reference: any player other than the local one whose interaction target
            // is this very NPC object and who is not a friend.
            if (isNotSame(player, Players.getLocal()) && (isSame(player.getInteracting(), corp))
                    && !player.isFriend()) {
                return (intConstants[2] & 1) != 0;
            }
            return (intConstants[1] & 1) != 0;
        });
        if (isNotNull(otherAttacker)) {
            // Raises the plugin's hop flag and ends the step without attacking.
            plugin.setHopNeeded(intConstants[2] != 0);
            return intConstants[1] != 0;
        }

        // Below 45 current health the task enters the house and stops.
        if (isLessThan(Combat.getCurrentHealth(), intConstants[3])) {
            TeleportLoader.enterHouse();
            return intConstants[1] != 0;
        }

        // Needs at least 30 special energy and a worthwhile target. It uses the inventory item
        // named in slot 0 with the action in slot 1, then turns the special on if it is off.
        if (isAtLeast(Combat.getSpecEnergy(), intConstants[4]) && this.isSpecWorthwhile(corp)) {
            Item spec = Inventory.getFirst(new String[] {stringConstants[intConstants[1]]});
            if (isNotNull(spec)) {
                spec.interact(stringConstants[intConstants[2]]);
            }

            if (!Combat.isSpecEnabled()) {
                Combat.toggleSpec();
            }
        } else if (isAtLeast(Combat.getSpecEnergy(), intConstants[5]) && !this.isSpecWorthwhile(corp)) {
            Item weapon = Inventory.getFirst(new int[]{intConstants[6]});
            if (isNotNull(weapon)) {
                weapon.interact(stringConstants[intConstants[7]]);
            }

            if (!Combat.isSpecEnabled()) {
                Combat.toggleSpec();
            }
        } else {
            // With too little energy for either branch, it swaps to the configured fight loadout
            // unless Gear.isEquipped already reports those ids.
            EquipmentSetup setup = this.config.fightLoadout().selected(EquipmentSetup.class);
            if (!Gear.isEquipped(setup.getIds())) {
                Gear.swapTo(setup);
            }
        }

        // Already interacting with this NPC, so it returns false rather than clicking again.
        if (isSame(Players.getLocal().getInteracting(), corp)) {
            return intConstants[1] != 0;
        }
        // Clicks the target with the action in slot 3. Only this path returns true.
        corp.interact(stringConstants[intConstants[8]]);

        return intConstants[2] != 0;
    }

    /**
     * Returns false unless the item named in slot 4 is in the inventory or the one in slot 5 is
     * equipped. Otherwise it is true only for a health ratio strictly between 1 and 200: a ratio
     * of 150 gives true, while 1 or 200 gives false.
     */
    private boolean isSpecWorthwhile(NPC corp) {
        if (!Inventory.contains(new String[]{stringConstants[intConstants[9]]})
                && !Equipment.contains(new String[]{stringConstants[intConstants[10]]})) {
            return intConstants[1] != 0;
        }
        return ((isLessThan(corp.getHealthRatio(), intConstants[11])
                && isGreaterThan(corp.getHealthRatio(), intConstants[2])
                ? intConstants[2]
                : intConstants[1])
                & 1) != 0;
    }
}
