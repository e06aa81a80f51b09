// Stand-in for the game client (not the real client): the client's game states.
package net.runelite.api;

public enum GameState {
    LOGIN_SCREEN, LOGGED_IN, HOPPING, CONNECTION_LOST
}
