package gg.normetro.client.plugins.fw;

// One step of a plug-in, run by the TaskManager each game tick; run() is true when it did something
public abstract class Task {
    private int restTicks;

    public abstract boolean run();

    // Rests the task for that many game ticks
    protected void sleep(int ticks) {
        restTicks = ticks;
    }

    boolean resting() {
        if (restTicks > 0) {
            restTicks--;
            return true;
        }
        return false;
    }
}
