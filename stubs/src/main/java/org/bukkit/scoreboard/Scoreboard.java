// Stand-in for the Spigot API.
package org.bukkit.scoreboard;

public interface Scoreboard {
    /** Null when no team has that name. */
    Team getTeam(String name);
    /** Throws IllegalArgumentException when the name is taken. */
    Team registerNewTeam(String name);
}
