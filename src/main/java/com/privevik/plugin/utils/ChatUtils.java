/*
 * Turns ampersand color codes into Minecraft chat formatting.
 */
package com.privevik.plugin.utils;

import org.bukkit.ChatColor;

public class ChatUtils {

	public static String color(String str) {
		// Only '&' followed by a valid code character is replaced.
		return ChatColor.translateAlternateColorCodes('&', str);
	}
}
