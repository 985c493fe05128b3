/*
 * Builds a 54-slot chest of player heads for the online players an admin action can pick from, and
 * opens it for the viewer. Which players appear depends only on a substring of the title. Add
 * Hunter and Add Runner list players with no role, Set Lead lists only runners, and any other
 * title lists everyone.
 */
package com.privevik.plugin.managers;

import com.privevik.plugin.PriveVik;
import com.privevik.plugin.utils.ChatUtils;

import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class GUIManager {

    private final PriveVik plugin;

    public GUIManager(PriveVik plugin) {
        this.plugin = plugin;
    }

    public void openPlayerSelector(Player viewer, String title) {
        // With more than 54 eligible players, addItem finds no free slot and the extra heads are
        // left out.
        Inventory inv = Bukkit.createInventory(null, 54, title);

        for (Player p : Bukkit.getOnlinePlayers()) {
            boolean isHunter = plugin.getRoleManager().isHunter(p);
            boolean isRunner = plugin.getRoleManager().isRunner(p);

            // Skip players not eligible for this selector
            if (title.contains("Add Hunter") && (isRunner || isHunter)) continue;
            if (title.contains("Add Runner") && (isHunter || isRunner)) continue;
            if (title.contains("Set Lead") && !isRunner) continue;

            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            if(meta != null) {
                meta.setOwningPlayer(p);
                meta.setDisplayName(ChatUtils.color("&e" + p.getName()));
                if (isHunter) meta.setLore(Collections.singletonList(ChatUtils.color("&cRole: Hunter")));
                // A player holds at most one role, so at most one of these lore lines is set.
                if (isRunner) meta.setLore(Collections.singletonList(ChatUtils.color("&aRole: Runner")));
                
                head.setItemMeta(meta);
                inv.addItem(head);
            }
        }
        viewer.openInventory(inv);
    }
}
