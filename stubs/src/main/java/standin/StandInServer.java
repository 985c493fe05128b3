// Stand-in for a Spigot server: loads the plug-in that plugin.yml names and plays it from typed lines.
package standin;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.bukkit.scoreboard.*;
import org.yaml.snakeyaml.Yaml;

/**
 * One server with one main scoreboard. Every line a player or the console is shown goes to standard
 * output and to {@link #log}, prefixed with the receiver's name and without colour codes.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler, ScoreboardManager, Scoreboard {
    public final List<String> log = new ArrayList<>();
    private final File dataFolder;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, StandInTeam> teams = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<ScheduledTask> tasks = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { show("Console", message); }
        public boolean hasPermission(String name) { return true; }
        public String getName() { return "CONSOLE"; }
    };
    private JavaPlugin plugin;
    private long currentTick;

    /** dataFolder null means plugins/NAME under the working directory. */
    public StandInServer(File dataFolder) {
        this.dataFolder = dataFolder;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(null);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            try {
                server.line(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }

    /** Creates the main class that plugin.yml names, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, dataFolder != null ? dataFolder : new File("plugins", (String) description.get("name")));
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, properties) -> {
            PluginCommand command = new PluginCommand(name);
            commands.put(name, command);
            ((List<String>) properties.getOrDefault("aliases", List.of())).forEach(alias -> commands.put(alias, command));
        });
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
    }

    /** Carries out one typed line other than stop (see README). */
    public void line(String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "join":
                StandInPlayer joined = new StandInPlayer(words[1], words.length > 2 && words[2].equals("op"));
                players.put(joined.name, joined);
                fire(new PlayerJoinEvent(joined));
                break;
            case "quit":
                StandInPlayer quitting = player(words[1]);
                fire(new PlayerQuitEvent(quitting));
                players.remove(quitting.name);
                quitting.online = false;
                break;
            case "tab":
                show(words[1], "tab: " + String.join(" ", tab(player(words[1]), line.substring(line.indexOf('/') + 1))));
                break;
            case "click":
                player(words[1]).click(Integer.parseInt(words[2]));
                break;
            case "move":
                player(words[1]).location = new Location(world(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), Double.parseDouble(words[5]));
                break;
            case "tick":
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) tick();
                break;
            case "list":
                for (StandInPlayer p : players.values()) {
                    show("list", teams.values().stream().filter(t -> t.entries.contains(p.name)).map(t -> t.prefix)
                            .findFirst().orElse("") + p.name);
                }
                break;
            default:
                if (line.startsWith("/")) dispatch(console, line.substring(1));
                else if (words.length > 1 && words[1].startsWith("/")) dispatch(player(words[0]), line.substring(words[0].length() + 2));
                else if (!line.isEmpty()) System.out.println("Unknown line: " + line);
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        // onCommand's false result is ignored here; Spigot then sends the usage text from
        // plugin.yml.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private List<String> tab(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        // With no completer set, Spigot tries the executor if it is a TabCompleter and then
        // matching online player names; here the list is empty.
        if (command == null || command.getTabCompleter() == null || words.length < 2) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void tick() {
        currentTick++;
        for (ScheduledTask task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.nextTick > currentTick) continue;
            task.runnable.run();
            if (task.period > 0) task.nextTick += task.period;
            else task.cancelled = true;
        }
        tasks.removeIf(task -> task.cancelled);
    }

    /** Hands the event to every registered @EventHandler method that takes its type. */
    private void fire(Object event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                // Only public methods are found and handlers run in reflection order, unlike
                // Spigot, which also finds declared private handlers and orders them by
                // EventPriority.
                if (!method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    // A handler's exception reaches the caller here; Spigot logs it and carries on
                    // with the other handlers.
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e);
                }
            }
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private World world(String name) {
        // Any name yields a world, made on first use; Spigot's worlds exist only once loaded.
        return worlds.computeIfAbsent(name, n -> () -> n);
    }

    private void show(String receiver, String text) {
        String shown = receiver + ": " + ChatColor.stripColor(text);
        log.add(shown);
        System.out.println(shown);
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        String name = meta.getDisplayName() != null ? meta.getDisplayName() : item.getType().name();
        return meta.getLore() == null ? name : name + " (" + String.join(", ", meta.getLore()) + ")";
    }

    private static String describe(Location location) {
        return location.getWorld().getName() + " " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ();
    }

    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    public int broadcastMessage(String message) {
        players.values().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    /**
     * The holder is dropped and the size is not checked, unlike Spigot, which keeps the holder and
     * requires a multiple of 9 from 9 to 54.
     */
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(title, size, null);
    }

    public ScoreboardManager getScoreboardManager() { return this; }
    public Scoreboard getMainScoreboard() { return this; }
    public BukkitScheduler getScheduler() { return this; }
    public PluginManager getPluginManager() { return this; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }
    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 0, 0); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        ScheduledTask task = new ScheduledTask(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public Team getTeam(String name) { return teams.get(name); }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        StandInTeam team = new StandInTeam(name);
        teams.put(name, team);
        return team;
    }

    private static class ScheduledTask implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long nextTick;
        private boolean cancelled;

        ScheduledTask(Runnable runnable, long nextTick, long period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }

        public void cancel() { cancelled = true; }
        public boolean isCancelled() { return cancelled; }
    }

    private class StandInTeam implements Team {
        private final String name;
        private final Set<String> entries = new HashSet<>();
        private String prefix = "";
        private boolean registered = true;

        StandInTeam(String name) { this.name = name; }

        private void checkRegistered() {
            if (!registered) throw new IllegalStateException("Unregistered scoreboard component");
        }

        public void setPrefix(String prefix) {
            checkRegistered();
            this.prefix = prefix;
        }

        /**
         * The colour is ignored; Spigot applies it to the team's members.
         */
        public void setColor(ChatColor color) { checkRegistered(); }

        /** An entry is on one team at most, so it leaves any other. */
        public void addEntry(String entry) {
            checkRegistered();
            teams.values().forEach(t -> t.entries.remove(entry));
            entries.add(entry);
        }

        public boolean removeEntry(String entry) {
            checkRegistered();
            return entries.remove(entry);
        }

        public void unregister() {
            checkRegistered();
            teams.remove(name);
            registered = false;
        }
    }

    private class StandInInventory implements PlayerInventory {
        private final String title;
        private final ItemStack[] slots;
        private final StandInPlayer owner;

        StandInInventory(String title, int size, StandInPlayer owner) {
            this.title = title;
            this.slots = new ItemStack[size];
            this.owner = owner;
        }

        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            HashMap<Integer, ItemStack> leftOver = new HashMap<>();
            for (int i = 0; i < items.length; i++) {
                // Each item takes a fresh empty slot; Spigot first merges it into matching stacks.
                int free = Arrays.asList(slots).indexOf(null);
                if (free < 0) {
                    leftOver.put(i, items[i]);
                    continue;
                }
                slots[free] = items[i];
                if (owner != null) show(owner.name, "receives " + describe(items[i]));
            }
            return leftOver;
        }
    }

    /** Joins in world "world" at 0 64 0; an op holds every permission, anyone else none. */
    private class StandInPlayer implements Player {
        private final String name;
        private final boolean op;
        private final UUID id;
        private final StandInInventory inventory;
        private Location location = new Location(world("world"), 0, 64, 0);
        private boolean online = true;
        private StandInInventory menu;
        private InventoryView view;
        private String compassTarget;

        StandInPlayer(String name, boolean op) {
            this.name = name;
            this.op = op;
            this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
            this.inventory = new StandInInventory(null, 36, this);
        }

        /** A click that no listener cancels picks the item up out of the menu. */
        void click(int slot) {
            if (menu == null) throw new IllegalStateException(name + " has no menu open");
            StandInInventory clicked = menu;
            ItemStack item = clicked.slots[slot];
            InventoryClickEvent event = new InventoryClickEvent(view, this, item);
            fire(event);
            if (event.isCancelled() || item == null) return;
            clicked.slots[slot] = null;
            show(name, "picks up " + describe(item));
        }

        public UUID getUniqueId() { return id; }
        public String getName() { return name; }
        public boolean isOnline() { return online; }
        /**
         * An op holds every permission here and anyone else none; Spigot applies each permission's
         * default and any permissions granted.
         */
        public boolean hasPermission(String permission) { return op; }
        public void sendMessage(String message) { show(name, message); }
        public PlayerInventory getInventory() { return inventory; }
        public World getWorld() { return location.getWorld(); }
        public Location getLocation() { return location; }

        public InventoryView openInventory(Inventory inventory) {
            // No InventoryCloseEvent or InventoryOpenEvent fires, unlike Spigot.
            menu = (StandInInventory) inventory;
            show(name, "opens menu '" + menu.title + "'");
            for (int i = 0; i < menu.slots.length; i++) {
                if (menu.slots[i] != null) show(name, "  slot " + i + ": " + describe(menu.slots[i]));
            }
            String title = menu.title;
            return view = new InventoryView() {
                public String getTitle() { return title; }
            };
        }

        public boolean teleport(Location location) {
            // No PlayerTeleportEvent fires and the move always succeeds, unlike Spigot.
            this.location = location;
            show(name, "teleported to " + describe(location));
            return true;
        }

        public void setCompassTarget(Location location) {
            String target = describe(location);
            if (!target.equals(compassTarget)) show(name, "compass points at " + target);
            compassTarget = target;
        }

        public void playSound(Location location, Sound sound, float volume, float pitch) {
            // Location, volume and pitch are ignored, unlike Spigot, which plays the sound at that
            // location.
            show(name, "hears " + sound);
        }

        public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
            // Fade and stay times are ignored; Spigot uses them to time the title.
            show(name, "title '" + title + "' subtitle '" + subtitle + "'");
        }

        public Spigot spigot() {
            return new Spigot() {
                @Override
                public void sendMessage(ChatMessageType position, BaseComponent component) {
                    show(name, position + ": " + component.toPlainText());
                }
            };
        }
    }
}
