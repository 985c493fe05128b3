/*
 * Runs the timed manhunt. startGame reads the length from config, announces the start, turns on
 * compass tracking and schedules a once-per-second task that counts timeRemaining down. On each
 * tick, handleTimerLogic decides on time announcements and coordinate reveals, and at zero endGame
 * stops the game and gathers runners at a hunter. stopGame is the single shutdown path: it clears
 * roles, rebuilds teams and stops tracking, and isRunning keeps it from running twice.
 */
package com.privevik.plugin.managers;

import com.privevik.plugin.PriveVik;
import com.privevik.plugin.utils.ChatUtils;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class GameManager {

    private final PriveVik plugin;
    private BukkitTask gameTask;
    private int timeRemaining; 
    private int duration;
    private boolean isRunning = false;

    public GameManager(PriveVik plugin) {
        this.plugin = plugin;
    }

    public void startGame() {
        if (isRunning) return;
        isRunning = true;
        duration = plugin.getConfig().getInt("timers.max-duration-seconds", 7200);
        timeRemaining = duration;
        
        // Start Sound: Ender Dragon Growl
        for(Player p : Bukkit.getOnlinePlayers()) {
            p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1f, 1f);
            p.sendTitle(ChatUtils.color("&c&lMANHUNT START"), ChatUtils.color("&eHunters released!"), 10, 70, 20);
        }

        plugin.getCompassManager().startTracking();

        gameTask = new BukkitRunnable() {
            @Override
            public void run() {
                if (!isRunning) { this.cancel(); return; }
                // This check comes before the countdown logic, so with duration 7200
                // handleTimerLogic runs for 7200 down to 1, and the tick that sees 0 ends the game
                // with no announcement or reveal.
                if (timeRemaining <= 0) { endGame(); return; }
                handleTimerLogic();
                timeRemaining--;
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    private void handleTimerLogic() {
        // Example with duration 7200: at 5400 left, elapsed is 1800 and the title shows 90:00,
        // since minutes are not wrapped into hours; from 1800 down, the else branch announces
        // 30:00, 25:00 and so on to 05:00.
        int elapsed = duration - timeRemaining;
        boolean announce = false;

        if (timeRemaining > 1800) { // Before the last 30 mins: Every 30 mins
            if (elapsed > 0 && elapsed % 1800 == 0) announce = true;
        } else { // Last 30 mins: Every 5 mins
            if (timeRemaining % 300 == 0) announce = true;
        }

        if (announce) {
            String timeStr = String.format("%02d:%02d", timeRemaining / 60, timeRemaining % 60);
            // Clock/Note sound
            broadcastTitle("&eTime Remaining", "&c" + timeStr, Sound.BLOCK_NOTE_BLOCK_PLING);
        }

        // Coord Reveal
        int revealStart = plugin.getConfig().getInt("timers.coord-reveal-start-seconds", 1800);
        if (timeRemaining <= revealStart && timeRemaining % 300 == 0) {
            revealCoords();
        }
    }

    private void revealCoords() {
        UUID leadId = plugin.getRoleManager().getLeadRunner();
        if (leadId != null) {
            Player lead = Bukkit.getPlayer(leadId);
            if(lead != null && lead.isOnline()) {
                String coords = String.format("X:%d Y:%d Z:%d", lead.getLocation().getBlockX(), lead.getLocation().getBlockY(), lead.getLocation().getBlockZ());
                // Lightning Bolt Sound
                broadcastTitle("&c&lRUNNER COORDS", "&e" + coords, Sound.ENTITY_LIGHTNING_BOLT_THUNDER);
            }
        }
    }

    public void stopGame() {
        // Returns early when no game runs, so nothing is cleaned or broadcast then.
        if (!isRunning) return;
        isRunning = false;
        if (gameTask != null) gameTask.cancel();
        plugin.getRoleManager().cleanup();
        // cleanup unregisters the teams, so they are set up again for the next game's roles.
        plugin.getRoleManager().setupTeams();
        plugin.getCompassManager().stopTracking();
        Bukkit.broadcastMessage(ChatUtils.color("&cManhunt stopped."));
    }

    private void endGame() {
        // stopGame clears the roles, so take copies first
        Set<UUID> hunterIds = plugin.getRoleManager().getHunters();
        Set<UUID> runnerIds = plugin.getRoleManager().getRunners();
        stopGame();
        // Teleport runners to the first online hunter
        Player targetHunter = null;
        // The hunter chosen is the first online one in set iteration order, which is not a fixed
        // order; with no hunter online, runners stay where they are.
        for(UUID uid : hunterIds) {
            Player p = Bukkit.getPlayer(uid);
            if(p != null) { targetHunter = p; break; }
        }
        
        if(targetHunter != null) {
            Location loc = targetHunter.getLocation();
            for(UUID uid : runnerIds) {
                Player p = Bukkit.getPlayer(uid);
                if(p != null) p.teleport(loc);
            }
        }
    }

    public void broadcastTitle(String title, String subtitle, Sound sound) {
        for(Player p : Bukkit.getOnlinePlayers()) {
            // Timings are in ticks: 10 to fade in, 70 to stay and 20 to fade out. A null sound
            // sends the title silently.
            p.sendTitle(ChatUtils.color(title), ChatUtils.color(subtitle), 10, 70, 20);
            if(sound != null) p.playSound(p.getLocation(), sound, 1f, 1f);
        }
    }
}
