// Stand-in for the Spigot API.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
    private final Material type;
    private Meta meta = new Meta();

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }

    /** Returns a copy: changes apply only once handed back to setItemMeta. */
    public ItemMeta getItemMeta() { return meta.copy(); }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = ((Meta) meta).copy();
        return true;
    }

    /**
     * Every item's meta is a SkullMeta here; in Spigot only a head's is.
     */
    private static class Meta implements SkullMeta {
        private String displayName;
        private List<String> lore;
        private OfflinePlayer owner;

        Meta copy() {
            Meta copy = new Meta();
            copy.displayName = displayName;
            // Copies share the lore list; Spigot's meta copies it.
            copy.lore = lore;
            copy.owner = owner;
            return copy;
        }

        public String getDisplayName() { return displayName; }
        public void setDisplayName(String name) { displayName = name; }
        public List<String> getLore() { return lore; }
        public void setLore(List<String> lore) { this.lore = lore; }
        public OfflinePlayer getOwningPlayer() { return owner; }

        public boolean setOwningPlayer(OfflinePlayer owner) {
            this.owner = owner;
            return true;
        }
    }
}
