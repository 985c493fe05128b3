/*
 * Builds the choices afresh on each call from the sender's admin permission and, for a player, the
 * role manager's hunter check, then keeps only those that begin with the last typed word in lower
 * case.
 */
package com.privevik.plugin.commands;

import com.privevik.plugin.PriveVik;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Offers the /mh subcommands the sender may use, and "add" after hunter, runner or lead.
 */
public class ManhuntTabCompleter implements TabCompleter {
    private final PriveVik plugin;

    public ManhuntTabCompleter(PriveVik plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        boolean isAdmin = sender.hasPermission("privevik.admin");
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            options.add("help");
            // Same rule as the compass line in ManhuntCommand.showHelp.
            boolean isHunter = (sender instanceof Player && plugin.getRoleManager().isHunter((Player) sender));
            if (isHunter || isAdmin) options.add("compass");
            if (isAdmin) options.addAll(Arrays.asList("start", "stop", "hunter", "runner", "lead"));
        } else if (args.length == 2 && isAdmin && Arrays.asList("hunter", "runner", "lead").contains(args[0].toLowerCase())) {
            options.add("add");
        }
        // The word being typed is always the last one: an admin typing "/mh LEAD " sends ["LEAD",
        // ""], and the empty last word keeps add.
        String typed = args[args.length - 1].toLowerCase();
        // An admin's "H" becomes "h" and keeps help and hunter.
        options.removeIf(option -> !option.startsWith(typed));
        return options;
    }
}
