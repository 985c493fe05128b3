// Stand-in for the Spigot API.
package org.bukkit;

public interface World {
    String getName();
}
