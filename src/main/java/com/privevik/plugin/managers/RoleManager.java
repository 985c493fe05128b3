/*
 * Tracks hunters and runners by UUID and mirrors them in two scoreboard teams by player name. It
 * also names one runner as lead for compass tracking and coordinate reveals. addHunter and
 * addRunner move a player out of the other role first, so each player holds at most one role. When
 * the lead stops being a runner another runner takes over, and when the last runner goes the game
 * is stopped. As a listener it also keeps head items for online players, built on join and dropped
 * on quit.
 */
package com.privevik.plugin.managers;

import com.privevik.plugin.PriveVik;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class RoleManager implements Listener {

    private final PriveVik plugin;
    private final Set<UUID> hunters = new HashSet<>();
    private final Set<UUID> runners = new HashSet<>();
    
    // HEAD CACHE: pre-made head items per player
    private final Map<UUID, ItemStack> headCache = new HashMap<>();

    private UUID leadRunner;
    private Team hunterTeam;
    private Team runnerTeam;

    public RoleManager(PriveVik plugin) {
        this.plugin = plugin;
        setupTeams();
        // Cache heads for already online players
        for (Player p : Bukkit.getOnlinePlayers()) cacheHead(p);
    }

    public void setupTeams() {
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        
        // An existing team of this name is reused, so repeated calls do not fail on a duplicate
        // name; prefix and colour are applied again each time.
        hunterTeam = board.getTeam("PriveVik_Hunters");
        if (hunterTeam == null) hunterTeam = board.registerNewTeam("PriveVik_Hunters");
        hunterTeam.setPrefix(ChatColor.RED + "[Hunter] " + ChatColor.RESET);
        hunterTeam.setColor(ChatColor.RED);

        runnerTeam = board.getTeam("PriveVik_Runners");
        if (runnerTeam == null) runnerTeam = board.registerNewTeam("PriveVik_Runners");
        runnerTeam.setPrefix(ChatColor.GREEN + "[Runner] " + ChatColor.RESET);
        runnerTeam.setColor(ChatColor.GREEN);
    }

    private void cacheHead(Player p) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setOwningPlayer(p);
        meta.setDisplayName(ChatColor.YELLOW + p.getName());
        head.setItemMeta(meta);
        headCache.put(p.getUniqueId(), head);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        cacheHead(e.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        headCache.remove(e.getPlayer().getUniqueId());
        // Leaving drops both roles, which can hand the lead to another runner or, for the last
        // runner, stop the game.
        removeRunner(e.getPlayer());
        removeHunter(e.getPlayer());
    }

    public ItemStack getCachedHead(UUID uuid) {
        return headCache.get(uuid);
    }

    public void addHunter(Player p) {
        if (runners.contains(p.getUniqueId())) removeRunner(p);
        hunters.add(p.getUniqueId());
        hunterTeam.addEntry(p.getName());
        p.sendMessage(ChatColor.GREEN + "You are now a HUNTER.");
    }

    public void addRunner(Player p) {
        if (hunters.contains(p.getUniqueId())) removeHunter(p);
        runners.add(p.getUniqueId());
        runnerTeam.addEntry(p.getName());
        p.sendMessage(ChatColor.GREEN + "You are now a RUNNER.");
        // Only a runner added while no lead is set becomes lead automatically.
        if (leadRunner == null) setLeadRunner(p);
    }

    public void setLeadRunner(Player p) {
        // Non-runners are ignored, so the lead is always a runner or null.
        if (!runners.contains(p.getUniqueId())) return;
        this.leadRunner = p.getUniqueId();
        Bukkit.broadcastMessage(ChatColor.YELLOW + "New LEAD RUNNER: " + p.getName());
        plugin.getCompassManager().updateTarget(p.getLocation());
    }

    public void removeHunter(Player p) {
        hunters.remove(p.getUniqueId());
        hunterTeam.removeEntry(p.getName());
    }

    public void removeRunner(Player p) {
        if (!runners.contains(p.getUniqueId())) return;
        runners.remove(p.getUniqueId());
        runnerTeam.removeEntry(p.getName());
        if (p.getUniqueId().equals(leadRunner)) {
            leadRunner = null;
            if (!runners.isEmpty()) {
                 // The next lead is whichever UUID the HashSet yields first; if that player is not
                 // online, no lead is set and the compasses show signal lost.
                 UUID nextLead = runners.iterator().next();
                 Player nextPlayer = Bukkit.getPlayer(nextLead);
                 if(nextPlayer != null) setLeadRunner(nextPlayer);
            } else {
                 Bukkit.broadcastMessage(ChatColor.RED + "No runners left!");
                 // stopGame returns early when no game runs, but the broadcast above is still
                 // sent.
                 plugin.getGameManager().stopGame();
            }
        }
    }

    public boolean isHunter(Player p) { return hunters.contains(p.getUniqueId()); }
    public boolean isRunner(Player p) { return runners.contains(p.getUniqueId()); }
    /**
     * Copies are returned, so callers can iterate while roles change and cannot alter these sets.
     */
    public Set<UUID> getHunters() { return new HashSet<>(hunters); }
    public Set<UUID> getRunners() { return new HashSet<>(runners); }
    public UUID getLeadRunner() { return leadRunner; }

    /**
     * Teams are unregistered but the fields still point at them, so setupTeams has to run before
     * roles are assigned again. The head cache is emptied too, so getCachedHead returns null until
     * a player joins again.
     */
    public void cleanup() {
        hunters.clear();
        runners.clear();
        headCache.clear();
        leadRunner = null;
        if(hunterTeam != null) hunterTeam.unregister();
        if(runnerTeam != null) runnerTeam.unregister();
    }
}
