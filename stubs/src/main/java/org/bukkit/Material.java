// Stand-in for the Spigot API.
package org.bukkit;

public enum Material {
    COMPASS, PLAYER_HEAD
}
