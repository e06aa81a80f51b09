package gg.normetro.client.util;

public final class Log {
    private Log() {
    }

    public static void info(String message) {
        System.out.println("[INFO] " + message);
    }
}
