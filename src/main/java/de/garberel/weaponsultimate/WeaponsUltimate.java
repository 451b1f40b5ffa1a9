/*
 * Wires the plugin together and owns the shared state. onEnable builds each service, copies
 * bundled data files into the data folder when they are absent, loads everything, then registers
 * listeners, the command, the optional placeholder expansion and the static API handle.
 * loadEverything is the one load path for both enable and reload: it replaces the Settings and
 * Messages objects and reloads levels, weapons, recipes and the hold task in place. Callers should
 * fetch settings() and messages() through the accessors each time rather than keeping them,
 * because reload swaps those two objects.
 */
package de.garberel.weaponsultimate;

import de.garberel.weaponsultimate.api.WeaponsUltimateApi;
import de.garberel.weaponsultimate.combat.AbilityExecutor;
import de.garberel.weaponsultimate.combat.CombatState;
import de.garberel.weaponsultimate.combat.HoldTask;
import de.garberel.weaponsultimate.command.WeaponsCommand;
import de.garberel.weaponsultimate.config.Messages;
import de.garberel.weaponsultimate.config.Settings;
import de.garberel.weaponsultimate.cooldown.CooldownManager;
import de.garberel.weaponsultimate.effect.EffectRegistry;
import de.garberel.weaponsultimate.levels.WeaponLevels;
import de.garberel.weaponsultimate.listener.CombatListener;
import de.garberel.weaponsultimate.listener.GuiListener;
import de.garberel.weaponsultimate.listener.InteractListener;
import de.garberel.weaponsultimate.listener.ProjectileListener;
import de.garberel.weaponsultimate.placeholder.WeaponsExpansion;
import de.garberel.weaponsultimate.recipe.RecipeManager;
import de.garberel.weaponsultimate.util.SchedulerAdapter;
import de.garberel.weaponsultimate.weapon.Weapon;
import de.garberel.weaponsultimate.weapon.WeaponItem;
import de.garberel.weaponsultimate.weapon.WeaponRegistry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class. All core services are created here and exposed through
 * accessors so listeners, the command, the API and {@code /weaponsultimate
 * reload} share one coherent state.
 */
public final class WeaponsUltimate extends JavaPlugin {

    private SchedulerAdapter scheduler;
    private Settings settings;
    private Messages messages;
    private EffectRegistry effects;
    private WeaponRegistry weapons;
    private WeaponItem items;
    private CooldownManager cooldowns;
    private CombatState combatState;
    private AbilityExecutor abilities;
    private RecipeManager recipes;
    private HoldTask holdTask;
    private WeaponLevels levels;

    @Override
    public void onEnable() {
        // All services are created before loadEverything runs, because loading calls levels.load,
        // weapons.load, recipes.registerAll and holdTask.start on these instances.
        scheduler = new SchedulerAdapter(this);
        items = new WeaponItem(this);
        cooldowns = new CooldownManager();
        combatState = new CombatState();
        abilities = new AbilityExecutor(this);
        effects = new EffectRegistry();
        // The weapon registry takes the effect registry, so effects has to be built first.
        weapons = new WeaponRegistry(effects, getLogger());
        recipes = new RecipeManager(this);
        holdTask = new HoldTask(this);
        levels = new WeaponLevels(this);

        // The default files must exist on disk before loadEverything reads them on a first start.
        saveDefaultConfig();
        saveResourceIfMissing("weapons.yml");
        saveResourceIfMissing("messages.yml");
        loadEverything();

        // Listeners are registered after loadEverything, so settings() and messages() are already
        // set by then.
        getServer().getPluginManager().registerEvents(new CombatListener(this), this);
        getServer().getPluginManager().registerEvents(new InteractListener(this), this);
        getServer().getPluginManager().registerEvents(new ProjectileListener(this), this);
        getServer().getPluginManager().registerEvents(new GuiListener(this), this);

        // getCommand returns null when the command is not declared in plugin.yml; one handler
        // serves as both executor and tab completer.
        PluginCommand command = getCommand("weaponsultimate");
        if (command != null) {
            WeaponsCommand handler = new WeaponsCommand(this);
            command.setExecutor(handler);
            command.setTabCompleter(handler);
        }
        // The expansion class needs PlaceholderAPI on the class path, so it is only touched when
        // that plugin is present.
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new WeaponsExpansion(this).register();
        }

        // The API handle is published last, after loading and registration have finished, and is
        // cleared again in onDisable.
        WeaponsUltimateApi.set(this);
        getLogger().info("Loaded " + weapons.all().size() + " weapons and " + effects.types().size()
                + " effect types on " + (scheduler.isFolia() ? "Folia" : "Bukkit/Spigot/Paper") + ".");
    }

    @Override
    public void onDisable() {
        // Each field is null-checked, so teardown still works if onEnable stopped before assigning
        // it; the hold timer is stopped before the scheduler's remaining tasks are cancelled.
        if (holdTask != null) {
            holdTask.stop();
        }
        if (recipes != null) {
            recipes.unregisterAll();
        }
        if (scheduler != null) {
            scheduler.cancelAll();
        }
        if (cooldowns != null) {
            cooldowns.clearAll();
        }
        if (combatState != null) {
            combatState.clear();
        }
        // Afterwards WeaponsUltimateApi.isAvailable reports false and its lookups return null or
        // empty.
        WeaponsUltimateApi.set(null);
    }

    /** Re-reads all configuration files and applies them live. */
    public void reload() {
        // reloadConfig re-reads config.yml first; without it, getConfig() in loadEverything would
        // still hold the old values.
        reloadConfig();
        loadEverything();
    }

    private void loadEverything() {
        // Settings and Messages are built as new objects, while levels and weapons reload their
        // existing instances.
        settings = new Settings(getConfig());
        messages = new Messages(loadFile("messages.yml"));
        levels.load(getConfig().getConfigurationSection("levels"));
        weapons.load(loadFile("weapons.yml").getConfigurationSection("weapons"));
        recipes.registerAll();
        // Runs after weapons.load because start checks the loaded weapons for a HOLD ability;
        // start stops any earlier timer, so repeated reloads do not stack timers.
        holdTask.start();
    }

    /** Loads a data file, falling back to the bundled defaults for missing keys. */
    private FileConfiguration loadFile(String name) {
        // The user's copy in the data folder is the primary source.
        File file = new File(getDataFolder(), name);
        YamlConfiguration configuration = YamlConfiguration.loadConfiguration(file);
        // The copy bundled in the jar becomes the defaults, so a key missing from the user's file
        // reads the bundled value; try-with-resources closes the jar stream.
        try (InputStream stream = getResource(name)) {
            if (stream != null) {
                configuration.setDefaults(YamlConfiguration.loadConfiguration(
                        new InputStreamReader(stream, StandardCharsets.UTF_8)));
            }
        } catch (IOException exception) {
            // A read failure only logs a warning, and the user's file is returned without
            // defaults.
            getLogger().warning("Could not read bundled " + name + ": " + exception.getMessage());
        }
        return configuration;
    }

    private void saveResourceIfMissing(String name) {
        // Only copies when absent, so edits to an existing file are never overwritten.
        if (!new File(getDataFolder(), name).exists()) {
            saveResource(name, false);
        }
    }

    /** Resolves the weapon definition behind an ItemStack, or {@code null}. */
    public Weapon weaponOf(ItemStack item) {
        // A null id means the item is not a weapon item; byId can still return null for an id that
        // the current weapons.yml no longer defines.
        String id = items.idOf(item);
        return id == null ? null : weapons.byId(id);
    }

    public SchedulerAdapter scheduler() {
        return scheduler;
    }

    /**
     * Replaced on each reload, so a reference kept from an earlier call can hold stale values.
     */
    public Settings settings() {
        return settings;
    }

    public Messages messages() {
        return messages;
    }

    public EffectRegistry effects() {
        return effects;
    }

    public WeaponRegistry weapons() {
        return weapons;
    }

    public WeaponItem items() {
        return items;
    }

    public CooldownManager cooldowns() {
        return cooldowns;
    }

    public CombatState combatState() {
        return combatState;
    }

    public AbilityExecutor abilities() {
        return abilities;
    }

    public RecipeManager recipes() {
        return recipes;
    }

    public WeaponLevels levels() {
        return levels;
    }
}
