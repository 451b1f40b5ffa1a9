/*
 * Maps lower-cased effect type names to factories that build WeaponEffect instances from YAML
 * sections. The constructor fills the map by passing itself to each effect group's register
 * method. parse looks up the section's type and builds the effect. It then wraps the effect in an
 * EffectEntry with delay, chance, repeat and period read from the same section.
 */
package de.garberel.weaponsultimate.effect;

import de.garberel.weaponsultimate.effect.impl.AreaEffects;
import de.garberel.weaponsultimate.effect.impl.CombatEffects;
import de.garberel.weaponsultimate.effect.impl.MovementEffects;
import de.garberel.weaponsultimate.effect.impl.ProjectileEffects;
import de.garberel.weaponsultimate.effect.impl.StatusEffects;
import de.garberel.weaponsultimate.effect.impl.UtilityEffects;
import de.garberel.weaponsultimate.effect.impl.VisualEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Registry aller Effekttypen. Weitere Typen können über register(...)
 * ergänzt werden.
 */
public final class EffectRegistry {

    /** Baut ein Effekt-Objekt aus einem Konfigurationsabschnitt. */
    @FunctionalInterface
    public interface Factory {
        WeaponEffect create(ConfigurationSection section);
    }

    /**
     * The TreeMap keeps type names sorted, so types() lists them alphabetically. Registering the
     * same name again replaces the earlier factory.
     */
    private final Map<String, Factory> factories = new TreeMap<>();

    public EffectRegistry() {
        CombatEffects.register(this);
        MovementEffects.register(this);
        StatusEffects.register(this);
        AreaEffects.register(this);
        ProjectileEffects.register(this);
        VisualEffects.register(this);
        UtilityEffects.register(this);
    }

    public void register(String type, Factory factory) {
        factories.put(type.toLowerCase(Locale.ROOT), factory);
    }

    public boolean has(String type) {
        return type != null && factories.containsKey(type.toLowerCase(Locale.ROOT));
    }

    /**
     * Returns a new list, so changing it does not change the registry.
     */
    public List<String> types() { return new ArrayList<>(factories.keySet()); }

    /** Parst einen Effekteintrag eines YAML-Abschnitts. */
    public EffectEntry parse(ConfigurationSection section) {
        String type = section.getString("type");
        // parse returns null for a missing type, an unknown type, or a factory that returns null,
        // so callers must check the result.
        if (type == null) return null;
        Factory factory = factories.get(type.toLowerCase(Locale.ROOT));
        if (factory == null) return null;
        WeaponEffect effect = factory.create(section);
        if (effect == null) return null;
        // The type is stored lower-cased. Absent keys give delay 0, chance 1.0 (always fires),
        // repeat 1 and period 10 ticks, which EffectEntry then clamps.
        return new EffectEntry(type.toLowerCase(Locale.ROOT), effect,
                section.getLong("delay", 0),
                section.getDouble("chance", 1.0),
                section.getInt("repeat", 1),
                section.getLong("period", 10));
    }
}
