package app.squire.tasks;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;

@TaskDesc(name = "Drinking boost")
public class DrinkBoostTask extends NearestNpcTask {
	public boolean run() {
		if (isZero(isInValidRegion()? 1:0)) {
			return false;
		}

		if (isNull(Players.getLocal().getInteracting())) {
			return false;
		}

		return Combat.drinkBoostingPotion(config.boostPercentage());
	}

	private static int[] constants;

	private static void initConstants() {
		constants = new int[]{(0xf4 ^ 0xa8) & ~(2 ^ 0x5e)};
	}

	private static boolean isZero(int i) {
		return i == constants[0];
	}

	private static boolean isNull(Object obj) {
		return obj == null;
	}

	static {
		initConstants();
	}
}
