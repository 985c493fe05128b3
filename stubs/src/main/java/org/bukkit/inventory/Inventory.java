// Stand-in for the Spigot API.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    /** Returns the items that did not fit, by their index in items. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
