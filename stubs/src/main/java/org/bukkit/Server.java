// Stand-in for the Spigot API.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(UUID id);
    int broadcastMessage(String message);
    ScoreboardManager getScoreboardManager();
    BukkitScheduler getScheduler();
    Inventory createInventory(InventoryHolder owner, int size, String title);
    PluginManager getPluginManager();
    PluginCommand getPluginCommand(String name);
}
