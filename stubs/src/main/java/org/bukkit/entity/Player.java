// Stand-in for the Spigot API.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;

public interface Player extends HumanEntity, OfflinePlayer {
    World getWorld();
    Location getLocation();
    boolean teleport(Location location);
    void setCompassTarget(Location location);
    void playSound(Location location, Sound sound, float volume, float pitch);
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    Spigot spigot();

    class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            // This throws, whereas Spigot sends the message.
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
