// Stand-in for the Spigot API.
package org.bukkit.scoreboard;

import org.bukkit.ChatColor;

/** Every method throws IllegalStateException once the team is unregistered. */
public interface Team {
    void setPrefix(String prefix);
    void setColor(ChatColor color);
    void addEntry(String entry);
    boolean removeEntry(String entry);
    void unregister();
}
