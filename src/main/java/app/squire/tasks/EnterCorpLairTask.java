/*
 * Walks the character into the boss lair through an entry object, and only stays once health and
 * special energy are full. Each call to run makes at most one move and returns true only when it
 * acted: answering an open options dialog, leaving by the exit object when the entry is seen but
 * cannot be reached, or walking onto the entry tile. A reachable nearest NPC makes the task yield
 * at once, and a dead one also clears the shared fighting flag. The static block fills constants
 * before labels and object ids read them.
 */
package app.squire.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.corp.SquireCorp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.movement.pathfinder.TeleportLoader;
import net.unethicalite.api.widgets.Dialog;

@TaskDesc(name = "Entering corp lair")
public class EnterCorpLairTask extends NearestNpcTask {
    /**
     * Both object ids are final and set only in the static block, from constants[5] and
     * constants[4], so they need initConstants to have run first.
     */
    private static final int exitObjectId;
    private static final int entryObjectId;
    /**
     * Shared numeric table read by position: constants[2] (1) is both the labels length and the
     * dialog option, and constants[3] (2) is both a sleep and the cipher mode.
     */
    private static int[] constants;
    @Inject
    private SquireCorp corp;
    /**
     * Holds one action string, filled at class load; it is null if decryption failed.
     */
    private static String[] labels;

    public boolean run() {
        if (!isInValidRegion()) {
            return false;
        }

        final NPC nearest = nearestNpc();
        // A living target in reach means the lair is already entered, so this task yields; a dead
        // target also clears fighting and sleeps constants[1] (10) first.
        if (isNotNull(nearest) && Reachable.isInteractable(nearest)) {
            if (nearest.isDead()) {
                corp.setFighting(false);
                sleep(EnterCorpLairTask.constants[1]);
            }
            return false;
        }

        // A dialog left open by an earlier interaction is answered with option constants[2] (1),
        // then the task sleeps constants[3] (2).
        if (Dialog.isViewingOptions()) {
            Dialog.chooseOption(EnterCorpLairTask.constants[2]);
            sleep(EnterCorpLairTask.constants[3]);
            return true;
        }

        final TileObject enterPortal = TileObjects.getNearest(EnterCorpLairTask.entryObjectId);
        // The entry is seen but not interactable, so the character is on the far side and uses the
        // exit; with no exit in sight there is nothing to do.
        if (isNotNull(enterPortal) && !Reachable.isInteractable(enterPortal)) {
            final TileObject exitPortal = TileObjects.getNearest(EnterCorpLairTask.exitObjectId);
            if (isNull(exitPortal)) {
                return false;
            }

            exitPortal.interact(EnterCorpLairTask.labels[EnterCorpLairTask.constants[0]]);
            return true;
        }

        if (isNull(enterPortal)) {
            return false;
        }

        if (Players.getLocal().getWorldLocation().equals(enterPortal.getWorldLocation())) {
            // Only go on when at full health and full special energy, otherwise restore at the house
            if (!isNonPositive(Combat.getMissingHealth()) || isLessThan(Combat.getSpecEnergy(), EnterCorpLairTask.constants[6])) {
                TeleportLoader.enterHouse();
            }
            // Returns false whether or not the house teleport started, so other tasks can act on
            // this tick.
            return false;
        }

        // The next call reaches the tile check above once the local location equals the entry tile
        // exactly.
        Movement.setDestination(enterPortal.getWorldLocation());
        return true;
    }

    private static boolean isNonPositive(final int n) {
        return n <= 0;
    }

    /**
     * Makes an array of length constants[2] (1) and fills its only slot.
     */
    private static void initLabels() {
        (EnterCorpLairTask.labels = new String[EnterCorpLairTask.constants[2]])[EnterCorpLairTask.constants[0]] = decryptBlowfish("9YqL388VoF/NDhghuq9hmw==", "htEsE");
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }
    
    // Decrypts a Base64 Blowfish string keyed by the MD5 digest of the key
    private static String decryptBlowfish(final String data, final String key) {
        try {
            final byte[] digestOfPassword = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec keySpec = new SecretKeySpec(digestOfPassword, "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            // constants[3] is 2, the value of Cipher.DECRYPT_MODE; any failure, such as bad
            // padding or a missing algorithm, prints the trace and returns null.
            cipher.init(EnterCorpLairTask.constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static void initConstants() {
        (EnterCorpLairTask.constants = new int[7])[0] = 0;
        EnterCorpLairTask.constants[1] = 10;
        EnterCorpLairTask.constants[2] = 1;
        EnterCorpLairTask.constants[3] = 2;
        EnterCorpLairTask.constants[4] = 676;
        EnterCorpLairTask.constants[5] = 677;
        EnterCorpLairTask.constants[6] = 100;
    }

    static {
        // Order matters: initLabels and both object ids index into constants, which stays null
        // until initConstants runs.
        initConstants();
        initLabels();
        exitObjectId = EnterCorpLairTask.constants[5];
        entryObjectId = EnterCorpLairTask.constants[4];
    }
}
