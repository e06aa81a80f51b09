/*
 * Turns running on when it is off and run energy is at least constants[0], and returns true only
 * when it toggled.
 */
package app.squire.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Enabling run")
public class RunEnergyTask extends Task {
    private static int[] constants;

    static {
        initConstants();
    }

    @Override
    public boolean run() {
        // constants[0] is (0xcf^0xbc)^(0x72^0x0b) = 0x73^0x79 = 10, so at 9 energy nothing happens
        // and at 10 the toggle fires.
        if (isZero(Movement.isRunEnabled() ? " ".length() : 0) && !isLessThan(Movement.getRunEnergy(), constants[0])) {
            Movement.toggleRun();
            return constants[2] != 0;
        }
        // constants[1] works out to 0x23 & ~0x23 = 0, so this path returns false.
        return constants[1] != 0;
    }

    private static void initConstants() {
        (constants = new int[3])[0] = 0xcf ^ 0xbc ^ (0x72 ^ 0xb);
        RunEnergyTask.constants[1] = (60 + 14 - -56 + 28 ^ 34 + 140 - 124 + 139) & (0x7a ^ 0x45 ^ (0xbf ^ 0xa3) ^ -" ".length());
        RunEnergyTask.constants[2] = " ".length();
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }
}
