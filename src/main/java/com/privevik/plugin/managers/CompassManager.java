/*
 * Keeps hunters' compasses pointed at the lead runner. startTracking schedules a repeating task
 * that, once a second, reads the lead and the hunter list from RoleManager and either retargets
 * each online hunter's compass or shows an action-bar notice. stopTracking cancels that task.
 * updateTarget retargets at once when the lead changes between ticks. giveCompass only hands out a
 * named compass item, because a compass points wherever the holder's compass target is set.
 */
package com.privevik.plugin.managers;

import com.privevik.plugin.PriveVik;
import com.privevik.plugin.utils.ChatUtils;

import java.util.Collections;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class CompassManager {

    private final PriveVik plugin;
    private BukkitTask trackerTask;

    public CompassManager(PriveVik plugin) {
        this.plugin = plugin;
    }

    public void giveCompass(Player p) {
        ItemStack compass = new ItemStack(Material.COMPASS);
        ItemMeta meta = compass.getItemMeta();
        meta.setDisplayName(ChatUtils.color("&cTracker Compass"));
        meta.setLore(Collections.singletonList(ChatUtils.color("&7Points to the Lead Runner")));
        compass.setItemMeta(meta);
        p.getInventory().addItem(compass);
    }

    public void startTracking() {
        // This guard keeps a second call from starting a second timer while one is live;
        // stopTracking nulls the field so a later start can begin again.
        if (trackerTask != null && !trackerTask.isCancelled()) return;

        trackerTask = new BukkitRunnable() {
            @Override
            public void run() {
                UUID leadId = plugin.getRoleManager().getLeadRunner();
                // The lead is looked up once per tick and shared by all hunters; an offline lead
                // gives null and falls into the signal-lost branch.
                Player lead = (leadId != null) ? Bukkit.getPlayer(leadId) : null;

                for (UUID hunterId : plugin.getRoleManager().getHunters()) {
                    Player hunter = Bukkit.getPlayer(hunterId);
                    if (hunter == null) continue;

                    if (lead != null && lead.isOnline()) {
                        // A target in another world is not set, so the hunter sees the name of the
                        // runner's world instead.
                        if (hunter.getWorld().equals(lead.getWorld())) {
                            hunter.setCompassTarget(lead.getLocation());
                        } else {
                            // Cross-dimension warning
                            hunter.spigot().sendMessage(ChatMessageType.ACTION_BAR, 
                                new TextComponent(ChatUtils.color("&cRunner is in: " + lead.getWorld().getName())));
                        }
                    } else {
                        // Lead offline warning
                        hunter.spigot().sendMessage(ChatMessageType.ACTION_BAR, 
                            new TextComponent(ChatUtils.color("&cSignal Lost (Runner Offline)")));
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    public void stopTracking() {
        if (trackerTask != null) {
            trackerTask.cancel();
            trackerTask = null;
        }
    }

    public void updateTarget(Location loc) {
        for (UUID hunterId : plugin.getRoleManager().getHunters()) {
            Player hunter = Bukkit.getPlayer(hunterId);
            // Only retarget hunters in the same world as the location
            if (hunter != null && hunter.getWorld().equals(loc.getWorld())) {
                hunter.setCompassTarget(loc);
            }
        }
    }
}
