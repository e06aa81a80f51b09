// Stand-in for the game client (not the real client): skills.
package net.runelite.api;

public enum Skill {
    PRAYER, STRENGTH
}
