// Stand-in for the game client (not the real client): an event that the host posts.
package net.runelite.api.events;

import lombok.Value;

import net.runelite.api.Actor;

@Value
public class ActorDeath {
    Actor actor;
}
