/*
 * Maps names from configuration to materials, particles, entity types, enchantments, potion
 * effects and attributes. Each lookup upper-cases the name with Locale.ROOT and asks the running
 * API for a constant of that name through the private reflective helpers. Where that fails, some
 * lookups try one alternative spelling: particles, enchantments and potions use alias tables,
 * materials have two substitutes and entity types have none. A constant the server lacks comes
 * back as null, so callers must handle null.
 */
package de.garberel.weaponsultimate.util;

import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.potion.PotionEffectType;

/**
 * Resolves the version-sensitive parts of the API to whatever constants the running server
 * actually has. Lookups go through reflection and fall back to alternative names, so a missing
 * constant yields null instead of a NoSuchFieldError.
 */
public final class Compat {

    private Compat() {}

    /** A material by name, with substitutes for a few items the server may not know. */
    public static Material material(String name) {
        if (name == null) return null;
        // The substitutes below are tried only when the server has no material by this name; for
        // example mace on a server without MACE resolves to NETHERITE_AXE, or to null if that is
        // missing too.
        Material material = Material.matchMaterial(name.toUpperCase(Locale.ROOT));
        if (material != null) return material;
        return switch (name.toUpperCase(Locale.ROOT)) {
            case "MACE" -> Material.matchMaterial("NETHERITE_AXE");
            case "WIND_CHARGE" -> Material.matchMaterial("FIRE_CHARGE");
            default -> null;
        };
    }

    public static Particle particle(String name) {
        if (name == null) return null;
        String key = name.toUpperCase(Locale.ROOT);
        Particle found = constant(Particle.class, key);
        if (found != null) return found;
        // Each name gets one alternative spelling, tried once, because aliases are not chained:
        // SCULK_SOUL tries SOUL but never the SMOKE that SOUL itself maps to. Most entries come in
        // pairs, so a name from either naming scheme finds the other.
        String alias = switch (key) {
            case "SMOKE" -> "SMOKE_NORMAL";
            case "SMOKE_NORMAL" -> "SMOKE";
            case "LARGE_SMOKE" -> "SMOKE_LARGE";
            case "SMOKE_LARGE" -> "LARGE_SMOKE";
            case "EXPLOSION" -> "EXPLOSION_NORMAL";
            case "EXPLOSION_NORMAL" -> "EXPLOSION";
            case "EXPLOSION_EMITTER" -> "EXPLOSION_HUGE";
            case "EXPLOSION_HUGE" -> "EXPLOSION_EMITTER";
            case "ENCHANTED_HIT" -> "CRIT_MAGIC";
            case "CRIT_MAGIC" -> "ENCHANTED_HIT";
            case "TOTEM_OF_UNDYING" -> "TOTEM";
            case "TOTEM" -> "TOTEM_OF_UNDYING";
            case "HAPPY_VILLAGER" -> "VILLAGER_HAPPY";
            case "VILLAGER_HAPPY" -> "HAPPY_VILLAGER";
            case "ANGRY_VILLAGER" -> "VILLAGER_ANGRY";
            case "WITCH" -> "SPELL_WITCH";
            case "SPELL_WITCH" -> "WITCH";
            case "INSTANT_EFFECT" -> "SPELL_INSTANT";
            case "SPELL_INSTANT" -> "INSTANT_EFFECT";
            case "EFFECT" -> "SPELL";
            case "SPELL" -> "EFFECT";
            case "ENTITY_EFFECT" -> "SPELL_MOB";
            case "SPELL_MOB" -> "ENTITY_EFFECT";
            case "DUST" -> "REDSTONE";
            case "REDSTONE" -> "DUST";
            case "DRAGON_BREATH" -> "FLAME";
            case "SOUL_FIRE_FLAME" -> "FLAME";
            case "ELECTRIC_SPARK" -> "CRIT";
            case "SCULK_SOUL" -> "SOUL";
            case "SOUL" -> "SMOKE";
            case "GUST" -> "CLOUD";
            case "TRIAL_SPAWNER_DETECTION" -> "FLAME";
            default -> null;
        };
        return alias == null ? null : constant(Particle.class, alias);
    }

    public static EntityType entityType(String name) {
        if (name == null) return null;
        // There is no alias table here, so the name must match a constant exactly after
        // upper-casing.
        return constant(EntityType.class, name.toUpperCase(Locale.ROOT));
    }

    public static Enchantment enchantment(String name) {
        if (name == null) return null;
        String key = name.toUpperCase(Locale.ROOT);
        // The lookup has three stages: a static field of the upper-cased name, then the minecraft
        // namespaced key in lower case, then a legacy name from the table through getByName. For
        // example, sharpness tries SHARPNESS, then minecraft:sharpness, then DAMAGE_ALL.
        Enchantment found = constant(Enchantment.class, key);
        if (found != null) return found;
        found = Enchantment.getByKey(NamespacedKey.minecraft(name.toLowerCase(Locale.ROOT)));
        if (found != null) return found;
        String alias = switch (key) {
            case "SHARPNESS" -> "DAMAGE_ALL";
            case "SMITE" -> "DAMAGE_UNDEAD";
            case "BANE_OF_ARTHROPODS" -> "DAMAGE_ARTHROPODS";
            case "PROTECTION" -> "PROTECTION_ENVIRONMENTAL";
            case "UNBREAKING" -> "DURABILITY";
            case "POWER" -> "ARROW_DAMAGE";
            case "PUNCH" -> "ARROW_KNOCKBACK";
            case "FLAME" -> "ARROW_FIRE";
            case "INFINITY" -> "ARROW_INFINITE";
            case "EFFICIENCY" -> "DIG_SPEED";
            case "FORTUNE" -> "LOOT_BONUS_BLOCKS";
            case "LOOTING" -> "LOOT_BONUS_MOBS";
            case "SWEEPING_EDGE" -> "SWEEPING";
            case "VANISHING_CURSE" -> "VANISHING_CURSE";
            default -> null;
        };
        return alias == null ? null : Enchantment.getByName(alias);
    }

    public static PotionEffectType potion(String name) {
        if (name == null) return null;
        String key = name.toUpperCase(Locale.ROOT);
        PotionEffectType found = constant(PotionEffectType.class, key);
        if (found != null) return found;
        // The second stage is the lookup by the same upper-cased name, used when no public field
        // matched.
        found = PotionEffectType.getByName(key);
        if (found != null) return found;
        // Every entry has its reverse, so strength and INCREASE_DAMAGE each resolve to whichever
        // name the server knows.
        String alias = switch (key) {
            case "SLOWNESS" -> "SLOW";
            case "SLOW" -> "SLOWNESS";
            case "HASTE" -> "FAST_DIGGING";
            case "FAST_DIGGING" -> "HASTE";
            case "MINING_FATIGUE" -> "SLOW_DIGGING";
            case "SLOW_DIGGING" -> "MINING_FATIGUE";
            case "STRENGTH" -> "INCREASE_DAMAGE";
            case "INCREASE_DAMAGE" -> "STRENGTH";
            case "INSTANT_HEALTH" -> "HEAL";
            case "HEAL" -> "INSTANT_HEALTH";
            case "INSTANT_DAMAGE" -> "HARM";
            case "HARM" -> "INSTANT_DAMAGE";
            case "JUMP_BOOST" -> "JUMP";
            case "JUMP" -> "JUMP_BOOST";
            case "NAUSEA" -> "CONFUSION";
            case "CONFUSION" -> "NAUSEA";
            case "RESISTANCE" -> "DAMAGE_RESISTANCE";
            case "DAMAGE_RESISTANCE" -> "RESISTANCE";
            default -> null;
        };
        return alias == null ? null : PotionEffectType.getByName(alias);
    }

    /**
     * An attribute constant resolved reflectively, trying the name as given and then with or
     * without the {@code GENERIC_} prefix, so an unknown constant is a null rather than a
     * NoSuchFieldError.
     */
    public static Object attribute(String name) {
        String key = name.toUpperCase(Locale.ROOT);
        Object attribute = constantRaw("org.bukkit.attribute.Attribute", key);
        if (attribute != null) return attribute;
        // For example GENERIC_ARMOR falls back to ARMOR, and MAX_HEALTH falls back to
        // GENERIC_MAX_HEALTH.
        if (key.startsWith("GENERIC_")) {
            return constantRaw("org.bukkit.attribute.Attribute", key.substring("GENERIC_".length()));
        }
        return constantRaw("org.bukkit.attribute.Attribute", "GENERIC_" + key);
    }

    /**
     * getField finds public fields, enum constants included, and get(null) reads a static one. The
     * isInstance check turns a field of another type into null, and the RuntimeException catch
     * covers failures such as reading an instance field without a target.
     */
    @SuppressWarnings("unchecked")
    private static <T> T constant(Class<T> type, String name) {
        try {
            Object value = type.getField(name).get(null);
            return type.isInstance(value) ? (T) value : null;
        } catch (ReflectiveOperationException | RuntimeException missing) {
            return null;
        }
    }

    /**
     * Resolves the class by name at call time, so the caller never links against it. A missing
     * class or field yields null, and unlike constant there is no type check on the value.
     */
    private static Object constantRaw(String className, String name) {
        try {
            return Class.forName(className).getField(name).get(null);
        } catch (ReflectiveOperationException | RuntimeException missing) {
            return null;
        }
    }
}
