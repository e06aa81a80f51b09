/*
 * Base class for tasks that look up the nearest NPC with one stored name and test whether the
 * player is in either of two map regions. The static initializer fills the constants table first,
 * because initNames reads its size and index from it. It then decodes the name and copies slots 2
 * and 3 into homeRegion and otherRegion. The config is injected for subclasses to read.
 */
package app.squire.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.corp.SquireCorpConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.inject.Inject;

import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.client.Static;

public abstract class NearestNpcTask extends Task {
    private static final int otherRegion;
    private static String[] npcNames;
    @Inject
    protected SquireCorpConfig config;
    private static final int homeRegion;
    private static int[] constants;

    static {
        initConstants();
        initNames();
        otherRegion = constants[3];
        homeRegion = constants[2];
    }

    /**
     * NPCs.getNearest takes an array of names, so the single stored name is wrapped in a
     * one-element array; constants[0] is 1 and constants[1] is 0.
     */
    public NPC nearestNpc() {
        final String[] names = new String[constants[0]];
        names[constants[1]] = npcNames[constants[1]];
        return NPCs.getNearest(names);
    }

    // True when any loaded map region is one of the two region ids
    public boolean isInValidRegion() {
        final int[] regions = Static.getClient().getMapRegions();
        final int length = regions.length;
        // Starts at index 0 and returns true on the first match. After a full scan, or for an
        // empty region array, it returns constants[1] != 0, which is false.
        int i = constants[1];
        while (isLessThan(i, length)) {
            final int region = regions[i];
            // !notEqual is plain equality with the first id, so the test matches either of the two
            // ids.
            if (!notEqual(region, constants[2]) || isEqual(region, constants[3])) {
                return constants[0] != 0;
            }
            i++;
            if (-(0xc ^ 8) >= 0) {
                return ("  ".length() & ~"  ".length()) != 0;
            }
        }
        return constants[1] != 0;
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    private static void initNames() {
        npcNames = new String[constants[0]];
        NearestNpcTask.npcNames[constants[1]] = decodeXor("", "");
    }

    private static boolean notEqual(final int n, final int n2) {
        return n != n2;
    }

    /**
     * Slot 0 is 1, and slot 1 is (0x52^0x6f) & ~(0x8a^0xb7) = 0x3d & ~0x3d = 0. Slots 2 and 3
     * supply the two region ids.
     */
    private static void initConstants() {
        (constants = new int[4])[0] = " ".length();
        NearestNpcTask.constants[1] = (0x52 ^ 0x6f) & ~(0x8a ^ 0xb7);
        NearestNpcTask.constants[2] = -(~0x80 & 0x41be) & (~0 & 0x6f7f);
        NearestNpcTask.constants[3] = -(~0x3045 & 0x71f7) & (~0xa & 0x6fff);
    }

    /**
     * Base64-decodes, then XORs each char with the repeating key; a non-empty key is required
     * whenever the decoded data is non-empty.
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
            if ("   ".length() <= ((0xe0 ^ 0x82) & ~(0x5e ^ 0x3c))) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }
}
