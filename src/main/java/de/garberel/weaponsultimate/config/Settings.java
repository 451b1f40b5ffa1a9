/*
 * Reads the plugin configuration once in the constructor into final fields. Each missing key gets
 * a fixed default, and a few numbers are clamped. The values are then exposed through plain
 * accessors. Nothing is read again later, so a changed file only takes effect through a newly
 * built instance. World checks go through worldAllowed, which combines the configured list with
 * the whitelist or blacklist mode.
 */
package de.garberel.weaponsultimate.config;

import java.util.List;
import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;

/** Schlanker Lesezugriff auf die Plugin-Konfiguration mit festgelegten Standardwerten. */
public final class Settings {

    public enum Feedback { CHAT, ACTIONBAR, TITLE, NONE;
        /**
         * A null input, or any text that matches no constant after upper-casing with the root
         * locale, yields ACTIONBAR. A typo such as "titel" therefore falls back to the action bar
         * without any error.
         */
        static Feedback parse(String raw) {
            if (raw == null) return ACTIONBAR;
            try { return valueOf(raw.toUpperCase(Locale.ROOT)); }
            catch (IllegalArgumentException ignored) { return ACTIONBAR; }
        }
    }

    private final List<String> worldList;
    private final boolean worldListIsWhitelist;
    private final boolean perWeaponPermission;
    private final boolean abilitiesInLore;
    private final String loreAbilityFormat;
    private final String loreDescriptionFormat;
    private final String loreCooldownFormat;
    private final Feedback cooldownFeedback;
    private final Feedback abilityFeedback;
    private final boolean showAbilityNames;
    private final boolean cooldownOnlyOnClick;
    private final long holdIntervalTicks;
    private final boolean recipesEnabled;
    private final boolean pvpOnly;
    private final boolean protectFromGrindstone;
    private final boolean blockOffhandUse;
    private final int guiRows;
    private final String guiTitle;
    private final String guiFiller;
    private final boolean guiTakeRequiresPermission;
    private final boolean debugEffects;
    private final double globalDamageScale;

    public Settings(FileConfiguration c) {
        this.worldList = c.getStringList("worlds.list");
        // Any mode other than "whitelist" (ignoring case), including a misspelled one, makes the
        // world list act as a blacklist.
        this.worldListIsWhitelist = c.getString("worlds.mode", "blacklist").equalsIgnoreCase("whitelist");
        this.perWeaponPermission = c.getBoolean("permissions.per-weapon", true);
        this.abilitiesInLore = c.getBoolean("lore.generate-abilities", true);
        this.loreAbilityFormat = c.getString("lore.ability-format", "&d&l%ability% &8| &7%trigger%");
        this.loreDescriptionFormat = c.getString("lore.description-format", "&8 &7%line%");
        this.loreCooldownFormat = c.getString("lore.cooldown-format", "&8 &8Cooldown: &f%cooldown%s");
        this.cooldownFeedback = Feedback.parse(c.getString("feedback.cooldown", "ACTIONBAR"));
        this.abilityFeedback = Feedback.parse(c.getString("feedback.ability", "ACTIONBAR"));
        this.showAbilityNames = c.getBoolean("feedback.announce-abilities", true);
        this.cooldownOnlyOnClick = c.getBoolean("feedback.cooldown-only-on-click", true);
        // Values below 5 ticks are raised to 5, so 1 becomes 5 while the default 20 stays 20.
        this.holdIntervalTicks = Math.max(5L, c.getLong("combat.hold-interval-ticks", 20L));
        this.recipesEnabled = c.getBoolean("crafting.enabled", true);
        this.pvpOnly = c.getBoolean("combat.abilities-need-player-target", false);
        this.protectFromGrindstone = c.getBoolean("protection.block-grindstone", true);
        this.blockOffhandUse = c.getBoolean("combat.block-offhand-abilities", true);
        // Clamped to the range 1 to 6 rows, so 0 becomes 1 and 8 becomes 6.
        this.guiRows = Math.min(6, Math.max(1, c.getInt("gui.rows", 5)));
        this.guiTitle = c.getString("gui.title", "&5&lWeapons&d&lUltimate &8| &7Arsenal");
        this.guiFiller = c.getString("gui.filler", "BLACK_STAINED_GLASS_PANE");
        this.guiTakeRequiresPermission = c.getBoolean("gui.take-requires-permission", true);
        this.debugEffects = c.getBoolean("debug", false);
        // Read as is, with no range check.
        this.globalDamageScale = c.getDouble("combat.global-damage-scale", 1.0);
    }

    public List<String> worldList() { return worldList; }

    public boolean worldAllowed(String world) {
        // Matches the world name case-insensitively against the list. The comparison of the mode
        // with the match result then decides the outcome. In whitelist mode with ["world"],
        // "WORLD" is listed, and true == true allows it. In blacklist mode the same name gives
        // true != false and is refused. An empty list in whitelist mode allows no world at all.
        boolean listed = worldList.stream().anyMatch(w -> w.equalsIgnoreCase(world));
        return worldListIsWhitelist == listed;
    }

    public boolean perWeaponPermission() { return perWeaponPermission; }
    public boolean abilitiesInLore() { return abilitiesInLore; }
    public String loreAbilityFormat() { return loreAbilityFormat; }
    public String loreDescriptionFormat() { return loreDescriptionFormat; }
    public String loreCooldownFormat() { return loreCooldownFormat; }
    public Feedback cooldownFeedback() { return cooldownFeedback; }
    public Feedback abilityFeedback() { return abilityFeedback; }
    public boolean showAbilityNames() { return showAbilityNames; }
    public boolean cooldownOnlyOnClick() { return cooldownOnlyOnClick; }
    public long holdIntervalTicks() { return holdIntervalTicks; }
    public boolean recipesEnabled() { return recipesEnabled; }
    public boolean pvpOnly() { return pvpOnly; }
    public boolean protectFromGrindstone() { return protectFromGrindstone; }
    public boolean blockOffhandUse() { return blockOffhandUse; }
    public int guiRows() { return guiRows; }
    public String guiTitle() { return guiTitle; }
    public String guiFiller() { return guiFiller; }
    public boolean guiTakeRequiresPermission() { return guiTakeRequiresPermission; }
    public boolean debugEffects() { return debugEffects; }
    public double globalDamageScale() { return globalDamageScale; }
}
