/*
 * Tracks special-attack results per weapon and picks the next loadout from them. onGameTick
 * records the local player's target, weapon id and special-attack state each tick, and
 * onHitsplatApplied adds the player's own non-zero hits on that target into two maps keyed by
 * weapon id. The is*Active checks compare those totals with thresholds, and selectLoadoutId and
 * selectLoadout walk the checks in a fixed priority order. Game-state changes and an actor death
 * can clear the totals, and the static lookup tables must exist before any handler runs.
 */
package app.squire.tasks;

import gg.normetro.corp.SquireCorpConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Actor;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Equipment;

/**
 * Singleton, so every injected user reads and clears the same counters.
 */
@Singleton
public class LoadoutPicker {
    private static String[] lookupStrings;

    private boolean specEnabled;
    /**
     * Holds the spec state from the tick before the latest one, which is the state the hitsplat
     * guard reads.
     */
    private boolean wasSpecEnabled;
    private static int[] constants;
    // landed hits per weapon id while the special attack was armed
    private final Map<Integer, Integer> hitCounts = new HashMap<>();
    // damage dealt per weapon id while the special attack was armed
    private final Map<Integer, Integer> damageTotals = new HashMap<>();
    /**
     * Weapon id read on the latest tick; each hit is credited to this id, not to the weapon worn
     * when the hitsplat is applied.
     */
    private int weaponId;
    /**
     * Compared by reference with the hitsplat's actor, so it must be the very object
     * getInteracting returned.
     */
    private Actor target;

    @Inject
    SquireCorpConfig config;

    static {
        // initConstants must run first, because initStrings sizes and indexes its array from the
        // constants table.
        initConstants();
        initStrings();
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isLessThan(int left, int right) {
        return left < right;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isSame(Object first, Object second) {
        return first == second;
    }

    private static boolean isNotSame(Object first, Object second) {
        return first != second;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static void initStrings() {
        // Three slots are filled; selectLoadoutId, selectLoadout and onActorDeath each read a
        // different one.
        lookupStrings = new String[constants[12]];
        lookupStrings[constants[1]] = decryptDes("", "");
        lookupStrings[constants[3]] = decryptAes("", "");
        lookupStrings[constants[11]] = decodeXor("", "");
    }

    @Subscribe
    public void onGameStateChanged(GameStateChanged gameStateChanged) {
        // The negated isNotSame is an equality test, so the totals reset when the state becomes
        // CONNECTION_LOST or LOGIN_SCREEN.
        if (!LoadoutPicker.isNotSame(gameStateChanged.getGameState(), GameState.CONNECTION_LOST) || LoadoutPicker.isSame(gameStateChanged.getGameState(), GameState.LOGIN_SCREEN)) {
            this.reset();
        }
    }

    @Subscribe
    public void onActorDeath(ActorDeath actorDeath) {
        // Whether the totals are kept or cleared depends only on the dead actor's name matching
        // the lookup entry at constants[11].
        if (LoadoutPicker.isZero(actorDeath.getActor().getName().equals(lookupStrings[constants[11]]) ? 1 : constants[1])) {
            return;
        }
        this.hitCounts.clear();
        this.damageTotals.clear();
    }

    @Subscribe
    public void onGameTick(GameTick gameTick) {
        // getInteracting may be null when the player has no target; the hitsplat guard then lets
        // through only hitsplats whose actor is also null.
        this.target = Players.getLocal().getInteracting();
        // Copying before the new read makes wasSpecEnabled lag specEnabled by one tick.
        this.wasSpecEnabled = this.specEnabled;
        this.specEnabled = Combat.isSpecEnabled();
        this.weaponId = Equipment.fromSlot(EquipmentInventorySlot.WEAPON).getId();
    }

    @Subscribe
    public void onHitsplatApplied(HitsplatApplied hitsplatApplied) {
        // Only hitsplats on the current target and with a non-zero amount pass the first two
        // guards.
        if (LoadoutPicker.isNotSame(hitsplatApplied.getActor(), this.target)) {
            return;
        }
        if (LoadoutPicker.isZero(hitsplatApplied.getHitsplat().getAmount())) {
            return;
        }
        // The next two guards test whether the hitsplat is the local player's and whether the spec
        // was armed on the earlier tick.
        if (LoadoutPicker.isZero(hitsplatApplied.getHitsplat().isMine() ? 1 : constants[1])) {
            return;
        }
        if (LoadoutPicker.isZero(this.wasSpecEnabled ? 1 : constants[1])) {
            return;
        }
        // Each accepted hitsplat adds constants[3] to the count for the current weapon, starting a
        // new entry at that step when none exists.
        this.hitCounts.compute(this.weaponId, (id, hits) -> {
            int count;
            if (LoadoutPicker.isNull(hits)) {
                count = constants[3];
                if ("  ".length() == 0) {
                    return null;
                }
            } else {
                count = hits + constants[3];
            }
            return count;
        });
        // Adds the hitsplat amount; for example, hits of 30 and 45 with the same weapon leave a
        // total of 75.
        this.damageTotals.compute(this.weaponId, (id, damage) -> {
            int total;
            if (LoadoutPicker.isNull(damage)) {
                total = hitsplatApplied.getHitsplat().getAmount();
                if (-" ".length() >= 0) {
                    return null;
                }
            } else {
                total = damage + hitsplatApplied.getHitsplat().getAmount();
            }
            return total;
        });
    }

    /**
     * Clears only the totals; target, weapon and spec state are refreshed on the next tick anyway.
     */
    public void reset() {
        this.hitCounts.clear();
        this.damageTotals.clear();
    }

    /**
     * The comparison picks either constants[3] or constants[1] & constants[3], and the method
     * reports whether the picked value is non-zero; a weapon with no entry is read as
     * constants[1].
     */
    public boolean isDwhActive() {
        return (LoadoutPicker.isLessThan(this.hitCounts.getOrDefault(constants[0], constants[1]), constants[2]) ? constants[3] : constants[1] & constants[3]) != 0;
    }

    public boolean isArcLightActive() {
        // Sums two weapon ids, so three hits under constants[4] plus one under constants[5] are
        // compared as four.
        return (LoadoutPicker.isLessThan(this.hitCounts.getOrDefault(constants[4], constants[1]) + this.hitCounts.getOrDefault(constants[5], constants[1]), constants[6]) ? constants[3] : constants[1] & constants[3]) != 0;
    }

    /**
     * Uses the damage total instead of the hit count, compared against constants[8].
     */
    public boolean isBgsActive() {
        return (LoadoutPicker.isLessThan(this.damageTotals.getOrDefault(constants[7], constants[1]), constants[8]) ? constants[3] : constants[1] & constants[3]) != 0;
    }

    public int selectLoadoutId() {
        String npcName = lookupStrings[constants[3]];
        NPC npc = NPCs.getNearest(new String[]{npcName});
        // Requires a reported health ratio above zero and below constants[9]; a missing NPC or a
        // non-positive ratio falls through to the weapon checks.
        if (LoadoutPicker.isNotNull(npc) && LoadoutPicker.isLessThan(npc.getHealthRatio(), constants[9]) && LoadoutPicker.isPositive(npc.getHealthRatio())) {
            return constants[10];
        }
        // Checks run in fixed priority, so the first active weapon wins even if a later one is
        // also active.
        if (LoadoutPicker.isNonZero(this.isDwhActive() ? 1 : constants[1])) {
            return constants[0];
        }
        if (LoadoutPicker.isNonZero(this.isArcLightActive() ? 1 : constants[1])) {
            return constants[4];
        }
        if (LoadoutPicker.isNonZero(this.isBgsActive() ? 1 : constants[1])) {
            return constants[7];
        }
        return constants[10];
    }

    public EquipmentSetup selectLoadout() {
        String npcName = lookupStrings[constants[1]];
        NPC npc = NPCs.getNearest(new String[]{npcName});
        // Same health gate as selectLoadoutId but on the NPC named by a different lookup slot, and
        // null here means no loadout change.
        if (LoadoutPicker.isNotNull(npc) && LoadoutPicker.isLessThan(npc.getHealthRatio(), constants[9]) && LoadoutPicker.isPositive(npc.getHealthRatio())) {
            return null;
        }
        if (LoadoutPicker.isNonZero(this.isDwhActive() ? 1 : constants[1])) {
            // Returns whatever setup the config option currently holds for this weapon.
            return this.config.dwhLoadout().selected(EquipmentSetup.class);
        }
        if (LoadoutPicker.isNonZero(this.isArcLightActive() ? 1 : constants[1])) {
            return this.config.arcLightLoadout().selected(EquipmentSetup.class);
        }
        if (LoadoutPicker.isNonZero(this.isBgsActive() ? 1 : constants[1])) {
            return this.config.bgsLoadout().selected(EquipmentSetup.class);
        }
        return null;
    }

    public int getDwhHits() {
        return this.hitCounts.getOrDefault(constants[0], constants[1]);
    }

    public int getArcLightHits() {
        // Matches the sum isArcLightActive compares, so the reported value and the check stay in
        // step.
        return this.hitCounts.getOrDefault(constants[4], constants[1]) + this.hitCounts.getOrDefault(constants[5], constants[1]);
    }

    public int getBgsDamage() {
        return this.damageTotals.getOrDefault(constants[7], constants[1]);
    }

    private static void initConstants() {
        // Fourteen slots, indexed by every method in the class, so nothing may read the table
        // before this runs.
        constants = new int[14];
        LoadoutPicker.constants[0] = -(~0x445e & 0x4e5f) & (~0x4030 & 0x7f38);
        LoadoutPicker.constants[1] = (0xbf ^ 0x93) & ~(0x6f ^ 0x43);
        LoadoutPicker.constants[2] = 0x8d ^ 0x89;
        LoadoutPicker.constants[3] = " ".length();
        LoadoutPicker.constants[4] = -(~0x52da & 0x72fb) & (~0x1204 & 0x7eff);
        LoadoutPicker.constants[5] = ~0x4580 & 0x5fda;
        LoadoutPicker.constants[6] = 0xa5 ^ 0xa2;
        LoadoutPicker.constants[7] = -(~0xe14 & 0x4ed7) & (~1 & 0x6edf);
        LoadoutPicker.constants[8] = -(~0x1b0 & 0x49f9) & (~0x3407 & 0x7ddf);
        LoadoutPicker.constants[9] = 36 + 140 - 99 + 73;
        LoadoutPicker.constants[10] = -" ".length();
        LoadoutPicker.constants[11] = "  ".length();
        LoadoutPicker.constants[12] = "   ".length();
        LoadoutPicker.constants[13] = 0x45 ^ 0x5a ^ (0x65 ^ 0x72);
    }

    private static String decodeXor(String encoded, String key) {
        // Base64-decodes first; the XOR then runs over the decoded UTF-8 characters, not over the
        // raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = LoadoutPicker.constants[1];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = LoadoutPicker.constants[1];
        while (LoadoutPicker.isLessThan(i, length)) {
            char c = chars[i];
            // The key repeats cyclically; with a three-character key, the fifth character is
            // combined with the second key character.
            char keyChar = keyChars[keyIndex % keyChars.length];
            decoded.append((char)(c ^ keyChar));
            ++keyIndex;
            ++i;
            if (((0xce ^ 0x8d) & ~(0x24 ^ 0x67)) != 0) {
                return null;
            }
        }
        return String.valueOf(decoded);
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            // The digest of the key is cut to constants[13] bytes to form the DES key.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), LoadoutPicker.constants[13]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(LoadoutPicker.constants[11], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            // Any failure is printed and turned into a null table entry instead of stopping class
            // initialisation.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptAes(String encrypted, String key) {
        try {
            // Unlike the DES path, the whole digest is used as key material without being
            // shortened.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(LoadoutPicker.constants[11], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
