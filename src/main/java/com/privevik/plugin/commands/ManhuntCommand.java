/*
 * Handles /manhunt and /manhuntanc. The second broadcasts its arguments as a title to everyone,
 * and the first dispatches on its first argument. Admin subcommands need privevik.admin and either
 * drive the game through GameManager or open a player-selection inventory from GUIManager, while
 * compass hands a tracking compass to a hunter. Replies go through sendError, sendSuccess or
 * showHelp, which colour the text and play a matching sound for players. No path returns false, so
 * Bukkit never prints the command's usage text itself.
 */
package com.privevik.plugin.commands;

import com.privevik.plugin.PriveVik;
import com.privevik.plugin.utils.ChatUtils;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ManhuntCommand implements CommandExecutor {
    private final PriveVik plugin;

    public ManhuntCommand(PriveVik plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("manhuntanc")) {
            if (!sender.hasPermission("privevik.admin")) {
                sendError(sender, "You do not have permission.");
                return true;
            }
            if (args.length == 0) {
                sendError(sender, "Usage: /manhuntanc <message>");
                return true;
            }
            // Arguments are rejoined with single spaces, so /manhuntanc hello world sends "hello
            // world" as a red subtitle under an empty title.
            String msg = String.join(" ", args);
            // Exp Orb Sound attached to the announcement
            plugin.getGameManager().broadcastTitle("", "&c" + msg, Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
            return true;
        }

        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            showHelp(sender);
            return true;
        }

        // Lower-casing makes the match case-insensitive, so START and start both reach the start
        // case.
        String sub = args[0].toLowerCase();
        
        // Admin Commands Logic
        if (isAdminCommand(sub)) {
            if (!sender.hasPermission("privevik.admin")) {
                // Senders without the permission get the same text as for an unknown word, so
                // admin subcommands are not revealed to them.
                sendError(sender, "Unknown command or insufficient permissions.");
                return true;
            }
            
            switch (sub) {
                case "start":
                    plugin.getGameManager().startGame();
                    sendSuccess(sender, "Manhunt sequence initiated.");
                    break;
                case "stop":
                    plugin.getGameManager().stopGame();
                    sendSuccess(sender, "Manhunt sequence aborted.");
                    break;
                case "hunter":
                    // checkArg confirms the sender is a Player, which makes the cast below valid,
                    // and requires at least two arguments; only the count is tested, so the second
                    // word is not compared with add.
                    if(checkArg(sender, args, 2, "/mh hunter add")) {
                        // This title is what openPlayerSelector matches on to decide which players
                        // to list.
                        plugin.getGuiManager().openPlayerSelector((Player)sender, "PriveVik: Add Hunter");
                    }
                    break;
                case "runner":
                    if(checkArg(sender, args, 2, "/mh runner add")) {
                        plugin.getGuiManager().openPlayerSelector((Player)sender, "PriveVik: Add Runner");
                    }
                    break;
                case "lead":
                    if(checkArg(sender, args, 2, "/mh lead add")) {
                        plugin.getGuiManager().openPlayerSelector((Player)sender, "PriveVik: Set Lead");
                    }
                    break;
            }
            return true;
        }

        // Player Commands
        if (sub.equals("compass")) {
            if (!(sender instanceof Player)) {
                sendError(sender, "Console cannot use this.");
                return true;
            }
            Player p = (Player) sender;
            
            if (plugin.getRoleManager().isHunter(p)) {
                // A compass is added on every request, so repeated use gives one more compass each
                // time the inventory has room.
                plugin.getCompassManager().giveCompass(p);
                // Sound: Equip Gold
                p.playSound(p.getLocation(), Sound.ITEM_ARMOR_EQUIP_GOLD, 1f, 1f);
                p.sendMessage(ChatUtils.color("&aCompass received."));
            } else {
                sendError(sender, "Only Hunters can request a tracking compass.");
            }
            return true;
        }

        showHelp(sender);
        return true;
    }

    /**
     * This list decides both the permission check and entry to the switch, so a new admin
     * subcommand has to be added here and as a case.
     */
    private boolean isAdminCommand(String sub) {
        return sub.equals("start") || sub.equals("stop") || sub.equals("hunter") || sub.equals("runner") || sub.equals("lead");
    }

    /**
     * Returns false after telling the sender why; console senders are stopped before the length
     * check and never see the usage line.
     */
    private boolean checkArg(CommandSender sender, String[] args, int length, String usage) {
        if (!(sender instanceof Player)) {
             sender.sendMessage(ChatColor.RED + "This command is player-only.");
             return false;
        }
        if (args.length < length) {
            sendError(sender, "Usage: " + usage);
            return false;
        }
        return true;
    }

    private void showHelp(CommandSender sender) {
        sender.sendMessage(ChatUtils.color("&8&m----------------&r &c&lPriveVik &7v1.1 &8&m----------------"));
        if (sender.hasPermission("privevik.admin")) {
            sendHelpLine(sender, "start", "Start the manhunt timer");
            sendHelpLine(sender, "stop", "Stop game & reset teams");
            sendHelpLine(sender, "hunter add", "Select Hunters");
            sendHelpLine(sender, "runner add", "Select Runners");
            sendHelpLine(sender, "lead add", "Set the Lead Runner");
            sendHelpLine(sender, "anc <msg>", "Broadcast title alert");
        }
        // The compass line is shown to hunters and to admins, while the admin lines above need
        // privevik.admin.
        boolean isHunter = (sender instanceof Player && plugin.getRoleManager().isHunter((Player)sender));
        if (isHunter || sender.hasPermission("privevik.admin")) {
             sendHelpLine(sender, "compass", "Get tracker compass");
        }
        sender.sendMessage(ChatUtils.color("&8&m---------------------------------------------"));
        
        if(sender instanceof Player) {
            ((Player)sender).playSound(((Player)sender).getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1f);
        }
    }

    private void sendHelpLine(CommandSender sender, String cmd, String desc) {
        sender.sendMessage(ChatUtils.color(" &c/mh " + cmd + " &8- &7" + desc));
    }

    /**
     * Players also hear a villager refusal sound; console senders only get the text.
     */
    private void sendError(CommandSender sender, String msg) {
        sender.sendMessage(ChatUtils.color("&c&l✕ &c" + msg));
        if(sender instanceof Player) {
            ((Player)sender).playSound(((Player)sender).getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
        }
    }

    private void sendSuccess(CommandSender sender, String msg) {
        sender.sendMessage(ChatUtils.color("&a&l✔ &7" + msg));
        if(sender instanceof Player) {
            ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 2f);
        }
    }
}
