// Stand-in for the game client (not the real client): base of a plug-in's settings.
package net.runelite.client.config;

public interface Config {
}
