package com.privevik.plugin.listeners;

import com.privevik.plugin.PriveVik;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Handles clicks in the player selector menus that GUIManager opens: a click on a head gives that
 * player the menu's role.
 */
public class GameListener implements Listener {

    private final PriveVik plugin;

    public GameListener(PriveVik plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent e) {
        // Titles are matched the same way GUIManager matches them.
        String title = e.getView().getTitle();
        // contains rather than equals, so the "PriveVik: " prefix in front of the words still
        // matches.
        if (!title.contains("Add Hunter") && !title.contains("Add Runner") && !title.contains("Set Lead")) return;
        // Cancelled so no head can be taken out of the menu.
        e.setCancelled(true);

        ItemStack item = e.getCurrentItem();
        // Empty slots and anything but a head return only after the cancel above, so they stay put
        // as well.
        if (item == null || item.getType() != Material.PLAYER_HEAD) return;
        Player target = Bukkit.getPlayer(((SkullMeta) item.getItemMeta()).getOwningPlayer().getUniqueId());
        // The head's player may have left since the menu was opened.
        if (target == null) return;

        if (title.contains("Add Hunter")) plugin.getRoleManager().addHunter(target);
        if (title.contains("Add Runner")) plugin.getRoleManager().addRunner(target);
        if (title.contains("Set Lead")) plugin.getRoleManager().setLeadRunner(target);

        // Reopened on the next tick, since an inventory must not be opened inside a click event, so
        // the menu lists who is still eligible.
        Player viewer = (Player) e.getWhoClicked();
        // The same title is passed back so that the same kind of menu reopens.
        Bukkit.getScheduler().runTask(plugin, () -> plugin.getGuiManager().openPlayerSelector(viewer, title));
    }
}
