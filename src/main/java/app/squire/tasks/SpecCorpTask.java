/*
 * Opens the fight on the nearest reachable living NPC with a special attack, wearing the loadout
 * the picker selects. If another player who is not a friend is already interacting with that same
 * NPC, it asks the shared corp state for a world hop instead. If special energy or health is below
 * its threshold, it teleports to the house. When both thresholds hold, one call swaps gear and a
 * later call turns on special attack, attacks and marks the corp state as fighting. Labels are
 * decrypted at class load, after constants are filled.
 */
package app.squire.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.corp.SquireCorp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Gear;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.movement.pathfinder.TeleportLoader;

@TaskDesc(name = "Specing Corp")
public class SpecCorpTask extends NearestNpcTask {
    /**
     * Read by position: 0 is the label index, 1 the hop flag and labels length, 2 and 3 the energy
     * and health thresholds, 4 the DES key length, and 5 the cipher mode.
     */
    private static int[] constants;
    @Inject
    private SquireCorp corp;
    private static String[] labels;

    /**
     * Asked for a loadout on every attack attempt; null makes the task yield.
     */
    @Inject
    private LoadoutPicker setupProvider;

    public boolean run() {
        if (!isInValidRegion()) {
            return false;
        }

        final NPC nearest = nearestNpc();

        if (isNotNull(nearest) && Reachable.isInteractable(nearest)) {
            if (!nearest.isDead()) {
                // Another non-friend player already fighting the same NPC
                final Player otherPlayer = Players.getNearest(player ->
                        isNotSame(player, Players.getLocal())
                                && isSame(player.getInteracting(), nearest)
                                && !player.isFriend());

                // The NPC is contested: constants[1] is 1, so setHopNeeded receives true and the
                // task yields without attacking.
                if (isNotNull(otherPlayer)) {
                    corp.setHopNeeded(SpecCorpTask.constants[1] != 0);
                    return false;
                }

                final EquipmentSetup setup = setupProvider.selectLoadout();
                if (isNull(setup)) {
                    return false;
                }

                // Needs spec energy of at least 50 and current health of at least 45. For example,
                // 50 and 45 pass, while energy of 49 fails and falls through to the house
                // teleport.
                if (isGreaterOrEqual(Combat.getSpecEnergy(), SpecCorpTask.constants[2]) && !isLessThan(Combat.getCurrentHealth(), SpecCorpTask.constants[3])) {
                    // The swap uses a call of its own and returns true, so the spec toggle and
                    // attack happen on a later call, once every id in the setup is worn.
                    if (!Gear.isEquipped(setup.getIds())) {
                        Gear.swapTo(setup);
                        return true;
                    }

                    // Toggles only when special attack is off, since toggling again would turn it
                    // off.
                    if (!Combat.isSpecEnabled()) {
                        Combat.toggleSpec();
                    }

                    nearest.interact(labels[SpecCorpTask.constants[0]]);
                    corp.setFighting(true);
                    return true;
                }

                // Reached only when a threshold fails; the task still returns false below.
                TeleportLoader.enterHouse();
            }
            return false;
        }

        // No reachable NPC leaves the work to other tasks.
        return false;
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    private static void initConstants() {
        (SpecCorpTask.constants = new int[6])[0] = 0;
        SpecCorpTask.constants[1] = 1;
        SpecCorpTask.constants[2] = 50;
        SpecCorpTask.constants[3] = 45;
        SpecCorpTask.constants[4] = 8;
        SpecCorpTask.constants[5] = 2;
    }

    static {
        initConstants();
        initLabels();
    }

    /**
     * Makes an array of length constants[1] (1) and fills its only slot by DES.
     */
    private static void initLabels() {
        (SpecCorpTask.labels = new String[SpecCorpTask.constants[1]])[SpecCorpTask.constants[0]] = decryptDes("CO0cj812p5E=", "MkYrw");
    }

    private static boolean isNotSame(final Object o, final Object o2) {
        return o != o2;
    }

    private static boolean isSame(final Object o, final Object o2) {
        return o == o2;
    }

    private static boolean isGreaterOrEqual(final int n, final int n2) {
        return n >= n2;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    // Decrypts a Base64 DES string keyed by the first bytes of the key's MD5 digest
    private static String decryptDes(final String data, final String key) {
        try {
            final byte[] digestOfPassword = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // DES takes an 8-byte key, so the 16-byte MD5 digest is cut to constants[4] (8) bytes.
            final byte[] keyBytes = Arrays.copyOf(digestOfPassword, SpecCorpTask.constants[4]);
            final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // constants[5] is 2, the value of Cipher.DECRYPT_MODE; any failure prints the trace
            // and returns null.
            cipher.init(SpecCorpTask.constants[5], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }
}
