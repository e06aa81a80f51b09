/*
 * Decides whether to put the shared corp state into banking mode. run() first backs off when an
 * NPC with the first stored name is nearby, or when corp already reports fighting or banking.
 * Otherwise it sets banking when the inventory is full, when the inventory has no item passing
 * isBankableName while the selected bank loadout has one, or when the inventory has no item with
 * one action while the loadout has an item with another. The strings for these checks are built
 * once in the static initializer by three decoders that index into the constants table, so
 * initConstants must run before initNames. run returns false on every path.
 */
package app.squire.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;
import gg.normetro.corp.SquireCorp;
import gg.normetro.corp.SquireCorpConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@TaskDesc(name = "Checking if we should bank")
public class BankTask extends Task {
    @Inject
    private SquireCorpConfig config;
    /**
     * Small integer table used as array sizes, indices, cipher mode and key length; the
     * expressions in initConstants evaluate to 1, 0, 10, 2, 3, 4, 5, 6, 7 and 8 for slots 0 to 9.
     */
    private static int[] constants;
    /**
     * Seven decoded strings read through constants: slot 0 is the NPC name for getNearest, 1 and 2
     * are passed to Log.info, 3 and 6 are compared as item actions, and 4 and 5 are the fragments
     * tested by isBankableName.
     */
    private static String[] names;
    @Inject
    private SquireCorp corp;

    static {
        // The order matters because initNames takes its indices from constants, and the decoders
        // read the cipher mode and key length from it.
        initConstants();
        initNames();
    }

    private static void initNames() {
        names = new String[constants[8]];
        names[constants[1]] = decodeXor("", "");
        names[constants[0]] = decryptCipher("", "");
        names[constants[3]] = decryptCipher("", "");
        names[constants[4]] = decryptCipher("", "");
        names[constants[5]] = decodeXor("", "");
        names[constants[6]] = decryptDes("", "");
        names[constants[7]] = decodeXor("", "");
    }

    private boolean hasLoadoutAction() {
        // Maps each item id of the selected loadout's inventory setup to its item definition and
        // is true if any inventory action equals names[3]; an empty setup yields false.
        return Arrays.stream(this.config.bankLoadout().selected(BankLoadout.class).getInventorySetup().getIds()).mapToObj(id -> Static.getClient().getItemDefinition(id)).flatMap(comp -> Arrays.stream(comp.getInventoryActions())).anyMatch(action -> BankTask.names[constants[4]].equals(action));
    }

    @Override
    public boolean run() {
        final String[] npcNames = new String[constants[0]];
        npcNames[constants[1]] = BankTask.names[constants[1]];
        // With that NPC nearby, the task sleeps constants[2] (10) and returns without touching
        // corp state.
        if (isNonNull(NPCs.getNearest(npcNames))) {
            sleep(constants[2]);
            // constants[1] is 0, so this return and every other return in run yield false.
            return constants[1] != 0;
        }
        // Fighting, or banking already being active, stops the remaining checks, so setBanking is
        // not repeated while either holds.
        if (isNonZero(this.corp.isFighting() ? " ".length() : 0)) {
            return constants[1] != 0;
        }
        if (isNonZero(this.corp.isBanking() ? " ".length() : 0)) {
            return constants[1] != 0;
        }
        // A full inventory sets banking, but the later checks still run and can only set the same
        // true value again.
        if (isNonZero(Inventory.isFull() ? " ".length() : 0)) {
            Log.info(BankTask.names[constants[0]]);
            this.corp.setBanking(constants[0] != 0);
        }
        // Banking starts when no inventory item passes isBankableName but at least one loadout
        // item definition does.
        if (isNull(Inventory.getFirst(i -> this.isBankableName(i.getName()))) && isNonZero(this.hasLoadoutItemNamed() ? " ".length() : 0)) {
            this.corp.setBanking(constants[0] != 0);
        }
        // Same pattern by action: no inventory item offers names[6], yet some loadout item offers
        // names[3].
        if (isNull(Inventory.getFirst(item -> {
            final String[] actions = new String[constants[0]];
            actions[constants[1]] = BankTask.names[constants[7]];
            return item.hasAction(actions);
        })) && isNonZero(this.hasLoadoutAction() ? " ".length() : 0)) {
            Log.info(BankTask.names[constants[3]]);
            this.corp.setBanking(constants[0] != 0);
        }
        return constants[1] != 0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private boolean hasLoadoutItemNamed() {
        return Arrays.stream(this.config.bankLoadout().selected(BankLoadout.class).getInventorySetup().getIds()).mapToObj(id -> Static.getClient().getItemDefinition(id)).anyMatch(comp -> this.isBankableName(comp.getName()));
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    /**
     * Hashes the UTF-8 key string with MessageDigest and uses the digest as the key,
     * Base64-decodes the input and decrypts it in mode constants[3], which is 2,
     * Cipher.DECRYPT_MODE. Any exception prints the stack trace and returns null instead of
     * propagating.
     */
    private static String decryptCipher(final String ciphertext, final String keyString) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(keyString.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    /**
     * True when the lowercased name contains names[4] or names[5]. Only when neither is present do
     * both isZero and !isNonZero hold, and the ternary then picks constants[1], 0, giving false.
     */
    private boolean isBankableName(final String name) {
        return ((isZero(name.toLowerCase().contains(BankTask.names[constants[5]]) ? " ".length() : 0) && !isNonZero(name.toLowerCase().contains(BankTask.names[constants[6]]) ? " ".length() : 0)) ? constants[1] : constants[0]) != 0;
    }

    /**
     * Works like decryptCipher but with DES, cutting the digest to constants[9] bytes, which is 8,
     * the key length DES requires.
     */
    private static String decryptDes(final String ciphertext, final String keyString) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyString.getBytes(StandardCharsets.UTF_8)), BankTask.constants[9]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNonNull(final Object o) {
        return o != null;
    }

    /**
     * Each slot is plain arithmetic; for example, slot 2 is (0xa5^0xa3)^(0xcf^0xc3) = 6^12 = 10,
     * and slot 9 is 138^130 = 8.
     */
    private static void initConstants() {
        (constants = new int[10])[0] = " ".length();
        BankTask.constants[1] = (0x45 ^ 0x4a) & ~(0xb6 ^ 0xb9);
        BankTask.constants[2] = 0xa5 ^ 0xa3 ^ (0xcf ^ 0xc3);
        BankTask.constants[3] = "  ".length();
        BankTask.constants[4] = "   ".length();
        BankTask.constants[5] = 0xca ^ 0x9b ^ (0x76 ^ 0x23);
        BankTask.constants[6] = (149 + 150 - 241 + 147 ^ 185 + 113 - 140 + 42);
        BankTask.constants[7] = 0xb3 ^ 0x9a ^ (0x76 ^ 0x59);
        BankTask.constants[8] = 0x9e ^ 0x99;
        BankTask.constants[9] = 3 + 25 - -64 + 46 ^ 96 + 126 - 144 + 52;
    }

    /**
     * Base64-decodes the data as UTF-8, then XORs each char with the key chars in turn, wrapping
     * by modulo. The key must be non-empty whenever the decoded data is, or the modulo divides by
     * zero.
     */
    private static String decodeXor(String data, final String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        final char[] dataChars = data.toCharArray();
        final int dataLength = dataChars.length;
        int i = constants[1];
        while (isLessThan(i, dataLength)) {
            final char c = dataChars[i];
            sb.append((char)(c ^ keyChars[keyIndex++ % keyChars.length]));
            ++i;
            if ((" ".length() & (" ".length() ^ -" ".length())) != 0x0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
}
