package de.garberel.weaponsultimate.weapon;

import de.garberel.weaponsultimate.effect.EffectEntry;
import de.garberel.weaponsultimate.effect.EffectRegistry;
import de.garberel.weaponsultimate.util.Compat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.enchantments.Enchantment;

/** Builds the weapons from the {@code weapons} section and looks them up by id. */
public final class WeaponRegistry {

    private final EffectRegistry effects;
    private final Logger logger;
    private Map<String, Weapon> weapons = new LinkedHashMap<>();

    /**
     * Creates an empty registry.
     *
     * @param effects effect types used to parse ability effects
     * @param logger  logger for configuration mistakes
     */
    public WeaponRegistry(final EffectRegistry effects, final Logger logger) {
        this.effects = effects;
        this.logger = logger;
    }

    /**
     * Replaces all weapons by those of the section. A mistake skips only the part it affects.
     *
     * @param section section whose keys are weapon ids, may be null
     */
    public void load(final ConfigurationSection section) {
        // The new map is filled first and swapped in whole, so lookups never see it half built.
        final Map<String, Weapon> loaded = new LinkedHashMap<>();
        if (section != null) {
            for (final String id : section.getKeys(false)) {
                final Weapon weapon = weapon(id, section.getConfigurationSection(id));
                if (weapon != null) {
                    loaded.put(id, weapon);
                }
            }
        }
        weapons = loaded;
    }

    /** @return all weapons in configuration order */
    public Collection<Weapon> all() {
        return Collections.unmodifiableCollection(weapons.values());
    }

    /**
     * @param id weapon id, may be null
     * @return the weapon, or null if none has this id
     */
    public Weapon byId(final String id) {
        return weapons.get(id);
    }

    private Weapon weapon(final String id, final ConfigurationSection config) {
        final String materialName = config == null ? null : config.getString("material");
        final Material material = Compat.material(materialName);
        if (material == null) {
            warn(id, "unknown or missing material '" + materialName + "'");
            return null;
        }
        final Map<Enchantment, Integer> enchantments = new HashMap<>();
        final ConfigurationSection enchantSection = config.getConfigurationSection("enchantments");
        if (enchantSection != null) {
            for (final String name : enchantSection.getKeys(false)) {
                final Enchantment enchantment = Compat.enchantment(name);
                if (enchantment == null) {
                    warn(id, "unknown enchantment '" + name + "'");
                    continue;
                }
                enchantments.put(enchantment, enchantSection.getInt(name));
            }
        }
        // Weapon copies the abilities into an EnumMap, which only accepts an empty map if it is an
        // EnumMap itself.
        final Map<Trigger, Ability> abilities = new EnumMap<>(Trigger.class);
        final ConfigurationSection abilitySection = config.getConfigurationSection("abilities");
        if (abilitySection != null) {
            for (final String key : abilitySection.getKeys(false)) {
                final Trigger trigger = Trigger.fromKey(key);
                final ConfigurationSection abilityConfig = abilitySection.getConfigurationSection(key);
                if (trigger == null || abilityConfig == null) {
                    warn(id, "unknown trigger or no settings for ability '" + key + "'");
                    continue;
                }
                abilities.put(trigger, ability(id, trigger, abilityConfig));
            }
        }
        return new Weapon(id, config.getString("name", id), material, config.getStringList("lore"),
                enchantments, config.getBoolean("unbreakable", false), config.getBoolean("hide-attributes", false),
                config.contains("custom-model-data") ? config.getInt("custom-model-data") : null,
                config.getDouble("damage-bonus", 0), config.getString("permission"),
                config.getBoolean("show-in-gui", true), abilities, config.getConfigurationSection("recipe"));
    }

    private Ability ability(final String id, final Trigger trigger, final ConfigurationSection config) {
        final List<EffectEntry> entries = new ArrayList<>();
        // Effects are a YAML list of maps, so each map is turned into a section for the parser.
        for (final Map<?, ?> map : config.getMapList("effects")) {
            final EffectEntry entry = effects.parse(new MemoryConfiguration().createSection("effect", map));
            if (entry == null) {
                warn(id, "unknown or invalid effect '" + map.get("type") + "' in ability '" + trigger.key() + "'");
                continue;
            }
            entries.add(entry);
        }
        return new Ability(trigger, config.getString("name", trigger.key()), config.getStringList("description"),
                config.getDouble("cooldown", 0), config.getDouble("chance", 1.0), config.getString("permission"),
                config.getBoolean("cancel-event", false), config.getInt("durability-cost", 0), entries);
    }

    private void warn(final String id, final String problem) {
        logger.warning("Weapon '" + id + "': " + problem + ", skipped.");
    }
}
