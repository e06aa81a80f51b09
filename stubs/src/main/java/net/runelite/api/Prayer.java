// Stand-in for the game client (not the real client): prayers.
package net.runelite.api;

public enum Prayer {
    PROTECT_FROM_MAGIC, PIETY
}
