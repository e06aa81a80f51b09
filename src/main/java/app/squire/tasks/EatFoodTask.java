package app.squire.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Eating food", priority = 100, blocking = true)
public class EatFoodTask extends NearestNpcTask {
	public boolean run() {
		if (notEquals(loadoutPicker.selectLoadoutId(), -1)) {
			return false;
		}

		Item food = Inventory.getFirst(item -> item.hasAction(decodedStrings[1]));

		if (isNull(food)) {
			return false;
		}

		if (greaterThan(Combat.getCurrentHealth(), config.eatAt())) {
			return false;
		}

		food.interact(decodedStrings[0]);
		return true;
	}

	@Inject
	private LoadoutPicker loadoutPicker;

	private static final String DES_KEY = "";
	private static final String DES_ENCRYPTED_INTERACT_ACTION = "";
	private static final String DES_ENCRYPTED_FOOD_ACTION = "";
	private static int[] constants;
	private static String[] decodedStrings;

	private static void initConstants() {
		constants = new int[]{-" ".length(), (0xb2 ^ 0x85) & ~(0x79 ^ 0x4e), " ".length(), "  ".length(), 0xca ^ 0xc0 ^ "  ".length()};
	}

	private static void initStrings() {
		decodedStrings = new String[]{decryptDes(DES_ENCRYPTED_INTERACT_ACTION, DES_KEY), decryptDes(DES_ENCRYPTED_FOOD_ACTION, DES_KEY)};
	}

	private static String decryptDes(String encryptedString, String key) {
		try {
			SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[4]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8)));
			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static {
		initConstants();
		initStrings();
	}

	private static boolean isNull(Object obj) {
		return obj == null;
	}

	private static boolean greaterThan(int i, int i1) {
		return i > i1;
	}

	private static boolean notEquals(int i, int i1) {
		return i != i1;
	}
}
