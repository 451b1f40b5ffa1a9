// Stand-in Minecraft server (not the real one): loads plugins the way a server does and keeps a plain world, so
// that a plugin's jobs can be run and seen. See ../shared/STANDIN.md for what it lets run.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer implements Server {

    private final File folder;
    private final PrintStream out;
    private final List<String> printed = new ArrayList<>();
    private final Logger logger;
    private final StandInPluginManager pluginManager = new StandInPluginManager(this);
    private final StandInScheduler scheduler = new StandInScheduler(this);
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new TreeMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final Map<Particle, Integer> particles = new TreeMap<>();
    private final List<JarLoader> jarLoaders = new ArrayList<>();
    private final Console console = new Console(this);
    private final ConsoleCommandSender consoleSender = new ConsoleSender();
    private long tickMillis;

    /** A server working in the given folder, printing to the given stream. */
    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.logger = new PluginLogger("Server", this);
        Bukkit.setServer(this);
        enable(new PlaceholderAPIPlugin(), description("name: PlaceholderAPI\nversion: stand-in\n"
                + "main: me.clip.placeholderapi.PlaceholderAPIPlugin\n"), getClass().getClassLoader());
    }

    // ---------------------------------------------------------------- output

    /** Prints one line of output and keeps it for tests. */
    public synchronized void print(String line) {
        printed.add(line);
        out.println(line);
    }

    public synchronized List<String> printed() {
        return new ArrayList<>(printed);
    }

    void particle(Particle particle, int count) {
        particles.merge(particle, Math.max(1, count), Integer::sum);
    }

    /** Particles spawned since the last call, by type. */
    public Map<Particle, Integer> takeParticles() {
        Map<Particle, Integer> taken = new TreeMap<>(particles);
        particles.clear();
        return taken;
    }

    // ---------------------------------------------------------------- plugins

    private static PluginDescriptionFile description(String yaml) {
        return new PluginDescriptionFile(new StringReader(yaml));
    }

    /** Loads and enables every jar of plugins/, in depend order. */
    public void loadPlugins() {
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        Map<String, Object[]> found = new LinkedHashMap<>();
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                JarLoader loader = new JarLoader(jar.toURI().toURL());
                jarLoaders.add(loader);
                URL yml = loader.findResource("plugin.yml");
                if (yml == null) {
                    logger.severe("Could not load " + jar + ": no plugin.yml");
                    continue;
                }
                try (Reader reader = new InputStreamReader(yml.openStream(), StandardCharsets.UTF_8)) {
                    PluginDescriptionFile description = new PluginDescriptionFile(reader);
                    found.put(description.getName(), new Object[]{description, loader});
                }
            } catch (IOException | RuntimeException exception) {
                logger.log(Level.SEVERE, "Could not load " + jar, exception);
            }
        }
        List<String> order = new ArrayList<>();
        for (String name : found.keySet()) {
            addInDependOrder(name, found, order, new ArrayList<>());
        }
        // Each plugin is enabled right after it is loaded, before the next one loads, whereas a
        // real server loads every plugin first and enables them afterwards.
        for (String name : order) {
            Object[] entry = found.get(name);
            load((PluginDescriptionFile) entry[0], (ClassLoader) entry[1]);
        }
    }

    /** A plugin jar's class loader that also finds the other plugin jars' classes, as a server's loaders do. */
    private final class JarLoader extends URLClassLoader {

        JarLoader(URL jar) {
            super(new URL[]{jar}, StandInServer.class.getClassLoader());
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            try {
                return own(name);
            } catch (ClassNotFoundException missing) {
                for (JarLoader other : jarLoaders) {
                    try {
                        if (other != this) {
                            return other.own(name);
                        }
                    } catch (ClassNotFoundException ignored) {
                        // Try the next plugin.
                    }
                }
                throw missing;
            }
        }

        private Class<?> own(String name) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : super.findClass(name);
            }
        }
    }

    private void addInDependOrder(String name, Map<String, Object[]> found, List<String> order, List<String> visiting) {
        if (order.contains(name) || visiting.contains(name)) {
            return;
        }
        visiting.add(name);
        PluginDescriptionFile description = (PluginDescriptionFile) found.get(name)[0];
        List<String> before = new ArrayList<>(description.getDepend());
        before.addAll(description.getSoftDepend());
        for (String other : before) {
            if (found.containsKey(other)) {
                addInDependOrder(other, found, order, visiting);
            }
        }
        order.add(name);
    }

    /** Loads and enables the plugin whose plugin.yml the class loader holds (tests load the build's classes). */
    public Plugin loadPlugin(ClassLoader loader) {
        try (Reader reader = new InputStreamReader(loader.getResource("plugin.yml").openStream(), StandardCharsets.UTF_8)) {
            return load(new PluginDescriptionFile(reader), loader);
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private Plugin load(PluginDescriptionFile description, ClassLoader loader) {
        for (String dependency : description.getDepend()) {
            if (!(pluginManager.getPlugin(dependency) instanceof JavaPlugin other && other.isEnabled())) {
                logger.severe("Could not load " + description.getName() + ": unknown dependency " + dependency);
                return null;
            }
        }
        try {
            Object main = Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
            return enable((JavaPlugin) main, description, loader);
        } catch (ReflectiveOperationException | ClassCastException exception) {
            logger.log(Level.SEVERE, "Could not load " + description.getName(), exception);
            return null;
        }
    }

    private Plugin enable(JavaPlugin plugin, PluginDescriptionFile description, ClassLoader loader) {
        Map<String, PluginCommand> own = new HashMap<>();
        ConfigurationSection declared = description.getCommands();
        if (declared != null) {
            for (String name : declared.getKeys(false)) {
                ConfigurationSection section = declared.getConfigurationSection(name);
                PluginCommand command = new PluginCommand(name, section == null ? null : section.getString("usage"),
                        section == null ? List.of() : section.getStringList("aliases"), plugin);
                own.put(name, command);
            }
        }
        File dataFolder = new File(new File(folder, "plugins"), description.getName());
        plugin.init(this, description, dataFolder, loader, new PluginLogger(description.getName(), this), own);
        pluginManager.add(plugin);
        for (PluginCommand command : own.values()) {
            // Only the bare name and the aliases are registered, not the plugin:name labels a real
            // server adds; a later plugin's command with the same name replaces the earlier one
            // here, where a real server keeps the first and leaves the later one reachable only as
            // plugin:name.
            commands.put(command.getName().toLowerCase(Locale.ROOT), command);
            command.getAliases().forEach(alias -> commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command));
        }
        plugin.getLogger().info("Enabling " + description.getName() + " v" + description.getVersion());
        try {
            plugin.setEnabled(true);
        } catch (RuntimeException | LinkageError exception) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + description.getName(), exception);
            disable(plugin);
        }
        return plugin;
    }

    private void disable(JavaPlugin plugin) {
        try {
            plugin.setEnabled(false);
        } catch (RuntimeException | LinkageError exception) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), exception);
        }
        pluginManager.forget(plugin);
        scheduler.cancelTasks(plugin);
        commands.values().removeIf(command -> command.getPlugin() == plugin);
    }

    /** Disables every plugin, the last enabled first, and lets go of the Bukkit facade. */
    public void stop() {
        List<JavaPlugin> enabled = pluginManager.plugins();
        for (int i = enabled.size() - 1; i >= 0; i--) {
            if (enabled.get(i).isEnabled()) {
                enabled.get(i).getLogger().info("Disabling " + enabled.get(i).getName());
                disable(enabled.get(i));
            }
        }
        if (Bukkit.getServer() == this) {
            Bukkit.setServer(null);
        }
    }

    /** plugin.yml's default for a permission: op, true, false or "not op"; undeclared permissions are op-only. */
    boolean permissionDefault(String node, boolean op) {
        for (JavaPlugin plugin : pluginManager.plugins()) {
            ConfigurationSection permissions = plugin.getDescription().getPermissions();
            if (permissions != null && permissions.getConfigurationSection(node) != null) {
                String value = permissions.getConfigurationSection(node).getString("default", "op");
                // Only these spellings are told apart; any other value, including Bukkit's other
                // not-op forms such as "!operator", counts as op here, where Bukkit reads those as
                // not op.
                return switch (value.toLowerCase(Locale.ROOT)) {
                    case "true" -> true;
                    case "false" -> false;
                    case "not op", "!op", "notop" -> !op;
                    default -> op;
                };
            }
        }
        return op;
    }

    // ---------------------------------------------------------------- commands

    /** Runs a plugin command as the sender; false when no plugin declares the first word. */
    boolean runPluginCommand(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            return false;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException exception) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, "Unhandled exception executing '" + line + "' in " + command.getPlugin().getName(),
                    exception);
        }
        return true;
    }

    /** The console runs plugin commands and the stand-in's own lines; players run plugin commands only. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (sender == consoleSender) {
            console.run(commandLine);
            return true;
        }
        if (runPluginCommand(sender, commandLine)) {
            return true;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    public PluginCommand command(String name) {
        return commands.get(name);
    }

    public Console console() {
        return console;
    }

    // ---------------------------------------------------------------- world and players

    public StandInWorld world(String name) {
        return worlds.computeIfAbsent(name, key -> new StandInWorld(this, key));
    }

    Collection<StandInWorld> worlds() {
        return worlds.values();
    }

    /** A player joins at 0 0 0 of the world. */
    public StandInPlayer join(String name, boolean op, String world) {
        if (player(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        StandInPlayer player = new StandInPlayer(this, world(world), name, op);
        players.put(name.toLowerCase(Locale.ROOT), player);
        world(world).add(player);
        print(name + " joined the game");
        return player;
    }

    void quit(StandInPlayer player) {
        pluginManager.callEvent(new org.bukkit.event.player.PlayerQuitEvent(player));
        player.goOffline();
        players.remove(player.getName().toLowerCase(Locale.ROOT));
        print(player.getName() + " left the game");
    }

    public StandInPlayer player(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    /** A player by name, or another entity by its stand-in name (zombie1). */
    public StandInEntity entity(String name) {
        StandInPlayer player = player(name);
        if (player != null) {
            return player;
        }
        for (StandInWorld world : worlds.values()) {
            for (StandInEntity entity : world.all()) {
                if (entity.handle().equalsIgnoreCase(name)) {
                    return entity;
                }
            }
        }
        return null;
    }

    /** Advances the world by the given number of ticks: due tasks, then projectiles and timers of entities. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            long start = System.currentTimeMillis();
            scheduler.tick();
            for (StandInWorld world : new ArrayList<>(worlds.values())) {
                world.tick();
            }
            // Ticks happen only when tick is called, and with tickMillis left at 0 they run back
            // to back with no wait, where a real server advances on its own and aims at 50 ms per
            // tick.
            long rest = tickMillis - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** How long a tick lasts at least; 50 ms keeps ticks in step with wall-clock cooldowns. */
    public void setTickMillis(long millis) {
        tickMillis = millis;
    }

    public Map<NamespacedKey, Recipe> recipes() {
        return recipes;
    }

    // ---------------------------------------------------------------- Server

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public Player getPlayerExact(String name) {
        StandInPlayer player = player(name);
        // The name must match in case too, whereas Bukkit's getPlayerExact ignores case and only
        // rules out partial names.
        return player != null && player.getName().equals(name) ? player : null;
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new StandInInventory(size, holder, title);
    }

    /** A second recipe under the same key is refused, as on a real server. */
    @Override
    public boolean addRecipe(Recipe recipe) {
        if (recipes.containsKey(recipe.getKey())) {
            throw new IllegalStateException("Duplicate recipe ignored with ID " + recipe.getKey());
        }
        recipes.put(recipe.getKey(), recipe);
        return true;
    }

    @Override
    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return consoleSender;
    }

    public Logger getLogger() {
        return logger;
    }

    /** The console: every permission, messages printed. */
    private final class ConsoleSender implements ConsoleCommandSender {

        @Override
        public void sendMessage(String message) {
            print("[Console] " + Colors.strip(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    }

    /** A plugin's logger printing "[Name] LEVEL: message" through the server's output. */
    private static final class PluginLogger extends Logger {

        PluginLogger(String name, StandInServer server) {
            super(name, null);
            setUseParentHandlers(false);
            addHandler(new Handler() {
                @Override
                public void publish(LogRecord record) {
                    String line = "[" + name + "] " + record.getLevel() + ": " + record.getMessage();
                    if (record.getThrown() != null) {
                        StringWriter trace = new StringWriter();
                        record.getThrown().printStackTrace(new PrintWriter(trace));
                        line += System.lineSeparator() + trace.toString().stripTrailing();
                    }
                    server.print(line);
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
        }
    }
}
