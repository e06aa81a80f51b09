package app.squire.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.corp.SquireCorp;
import gg.normetro.corp.SquireCorpConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.client.plugins.squire.BankLoadouts;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.plugins.squire.inventory.InventorySetup;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

@TaskDesc(name = "Banking", priority = Integer.MAX_VALUE, blocking = true)
public class BankingTask extends Task {
	public boolean run() {
		if (!isMissingLoadoutItems()) {
			corp.setBanking(false);
			return false;
		}

		if (!corp.isBanking()) {
			return false;
		}

		BankLoadout loadout = config.bankLoadout().selected(BankLoadout.class);

		if (!Bank.open()) {
			return walkToBankOrUseItem();
		}

		loadoutPicker.reset();

		if (greaterThan(client.getTickCount() - lastWithdrawTick, 30)) {
			withdrawFuture = null;
		}

		if (isNull(withdrawFuture)) {
			withdrawFuture = BankLoadouts.withdraw(loadout, true);
			lastWithdrawTick = client.getTickCount();
		}

		if (withdrawFuture.isDone()) {
			final boolean ok = withdrawFuture.join();
			withdrawFuture = null;
			if (ok) {
				sleep(20);
			}
		}

		return true;
	}

	private boolean walkToBankOrUseItem() {
		Item item = Inventory.getFirst(x -> x.getName().contains(decodedStrings[1]));

		if (isNotNull(item)) {
			item.interact(decodedStrings[0]);
			return true;
		}

		if (isNull(bankLocation)) {
			bankLocation = BankLocation.getNearestCommon();
		}

		Movement.walkTo(bankLocation.getArea());
		return true;
	}

	// True when the inventory holds fewer of some loadout item than the loadout requires
	protected boolean isMissingLoadoutItems() {
		BankLoadout loadout = config.bankLoadout().selected(BankLoadout.class);
		if (isNull(loadout)) {
			return false;
		}

		InventorySetup inventorySetup = loadout.getInventorySetup();

		Map<Integer, Integer> requiredItems = new HashMap<>();
		for (int id : inventorySetup.getIds()) {
			int count = requiredItems.getOrDefault(id, 0);
			requiredItems.put(id, count + 1);
		}

		for (int itemId : requiredItems.keySet()) {
			if (equalsInt(itemId, -1)) {
				continue;
			}
			int requiredCount = requiredItems.get(itemId);
			if (lessThan(Inventory.getCount(itemId), requiredCount)) {
				return true;
			}
		}

		return false;
	}

	@Inject
	private LoadoutPicker loadoutPicker;

	@Inject
	private Client client;

	@Inject
	private SquireCorp corp;

	@Inject
	private SquireCorpConfig config;

	private BankLocation bankLocation;
	private static final String CIPHER_KEY = "";
	private static final String CIPHER_ENCRYPTED_ACTION = "";
	private static final String CIPHER_TRANSFORMATION = "";
	private static final String XOR_KEY = "";
	private static final String XOR_ENCRYPTED_ITEM_NAME = "";
	private static String[] decodedStrings;
	private static int[] constants;
	private CompletableFuture<Boolean> withdrawFuture;
	private int lastWithdrawTick;

	private static void initConstants() {
		constants = new int[]{
			" ".length() & (" ".length() ^ -" ".length()),
			0x56 ^ 0x48,
			" ".length(),
			0x2c ^ 0x38,
			-" ".length(),
			"  ".length()
		};
	}

	private static void initStrings() {
		decodedStrings = new String[]{decryptCipher(CIPHER_ENCRYPTED_ACTION, CIPHER_KEY), xorDecode(XOR_ENCRYPTED_ITEM_NAME, XOR_KEY)};
	}

	private static String decryptCipher(String encryptedString, String key) {
		try {
			SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8)));
			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String xorDecode(String encryptedString, String key) {
		encryptedString = new String(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder decodedString = new StringBuilder();
		int keyLength = key.length();
		int keyIndex = constants[0];

		char[] keyArray = key.toCharArray();
		char[] encryptedArray = encryptedString.toCharArray();

		for (char encryptedChar : encryptedArray) {
			char decodedChar = (char) (encryptedChar ^ keyArray[keyIndex % keyLength]);
			decodedString.append(decodedChar);
			keyIndex++;
		}

		return decodedString.toString();
	}

	static {
		initConstants();
		initStrings();
	}

	private static boolean isNull(Object funcReturn) {
		return funcReturn == null;
	}

	private static boolean greaterThan(int firstInt, int secondInt) {
		return firstInt > secondInt;
	}

	private static boolean isNotNull(Object funcReturn) {
		return funcReturn != null;
	}

	private static boolean lessThan(int firstInt, int secondInt) {
		return firstInt < secondInt;
	}

	private static boolean equalsInt(int firstInt, int secondInt) {
		return firstInt == secondInt;
	}

	protected boolean isInMapRegion(int region) {
		int[] regions = client.getMapRegions();
		for (int i = constants[0], regionsLength = regions.length; lessThan(i, regionsLength); ++i) {
			int rgn = regions[i];
			if (equalsInt(rgn, region)) {
				return constants[2] != 0;
			}
		}

		return constants[0] != 0;
	}
}
