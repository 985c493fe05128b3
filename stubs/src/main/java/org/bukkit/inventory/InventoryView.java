// Stand-in for the Spigot API.
package org.bukkit.inventory;

/** An inventory as one player sees it open. */
public abstract class InventoryView {
    public abstract String getTitle();
}
