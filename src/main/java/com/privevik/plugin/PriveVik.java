/*
 * Plugin entry point that builds the four managers, binds the two commands to their handlers and
 * registers the event listeners. The managers are reached through this object's getters by the
 * other classes. All managers exist before any command or listener is registered, so no handler
 * can run against a missing manager. onDisable stops a running game and then unregisters the
 * scoreboard teams.
 */
package com.privevik.plugin;

import com.privevik.plugin.commands.ManhuntCommand;
import com.privevik.plugin.commands.ManhuntTabCompleter;
import com.privevik.plugin.listeners.GameListener;
import com.privevik.plugin.managers.CompassManager;
import com.privevik.plugin.managers.GUIManager;
import com.privevik.plugin.managers.GameManager;
import com.privevik.plugin.managers.RoleManager;

import org.bukkit.plugin.java.JavaPlugin;

public class PriveVik extends JavaPlugin {
    /**
     * Set in onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static PriveVik instance;
    private RoleManager roleManager;
    private GameManager gameManager;
    private CompassManager compassManager;
    private GUIManager guiManager;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();

        this.roleManager = new RoleManager(this);
        this.compassManager = new CompassManager(this);
        this.gameManager = new GameManager(this);
        this.guiManager = new GUIManager(this);

        // One executor serves both commands and tells them apart by the command's name.
        ManhuntCommand mhCmd = new ManhuntCommand(this);
        getCommand("manhunt").setExecutor(mhCmd);
        getCommand("manhunt").setTabCompleter(new ManhuntTabCompleter(this));
        getCommand("manhuntanc").setExecutor(mhCmd);

        getServer().getPluginManager().registerEvents(new GameListener(this), this);
        getServer().getPluginManager().registerEvents(roleManager, this);
        
        getLogger().info("PriveVik Premium enabled.");
    }

    @Override
    public void onDisable() {
        // stopGame cleans up roles and sets the teams up again for a next game.
        if (gameManager != null) gameManager.stopGame();
        // Unregisters the scoreboard teams, so none is left behind on the main scoreboard.
        if (roleManager != null) roleManager.cleanup();
    }
    
    public static PriveVik getInstance() { return instance; }
    public RoleManager getRoleManager() { return roleManager; }
    public GameManager getGameManager() { return gameManager; }
    public CompassManager getCompassManager() { return compassManager; }
    public GUIManager getGuiManager() { return guiManager; }
}
