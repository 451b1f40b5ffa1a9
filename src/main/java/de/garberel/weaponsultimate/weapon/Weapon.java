package de.garberel.weaponsultimate.weapon;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;

/** Immutable blueprint of a weapon as read from the configuration. */
public final class Weapon {

    private final String id;
    private final String displayName;
    private final Material material;
    private final List<String> lore;
    private final Map<Enchantment, Integer> enchantments;
    private final boolean unbreakable;
    private final boolean hideAttributes;
    private final Integer customModelData;
    private final double damageBonus;
    private final String permission;
    private final boolean showInGui;
    private final Map<Trigger, Ability> abilities;
    private final ConfigurationSection recipe;

    /**
     * Creates an immutable weapon definition.
     *
     * @param id              unique identifier
     * @param displayName     display name with color codes
     * @param material        base material
     * @param lore            static lore lines
     * @param enchantments    enchantments
     * @param unbreakable     whether the item ignores durability
     * @param hideAttributes  whether attribute modifiers are hidden
     * @param customModelData model data for resource packs
     * @param damageBonus     damage bonus
     * @param permission      required permission node
     * @param showInGui       whether the gui lists this weapon
     * @param abilities       abilities by trigger
     * @param recipe          crafting recipe section
     */
    public Weapon(final String id, final String displayName, final Material material, final List<String> lore,
                  final Map<Enchantment, Integer> enchantments, final boolean unbreakable,
                  final boolean hideAttributes, final Integer customModelData, final double damageBonus,
                  final String permission, final boolean showInGui, final Map<Trigger, Ability> abilities,
                  final ConfigurationSection recipe) {
        this.id = id;
        this.displayName = displayName;
        this.material = material;
        // List.copyOf and Map.copyOf reject null collections, null elements, null keys and null
        // values.
        this.lore = List.copyOf(lore);
        this.enchantments = Map.copyOf(enchantments);
        this.unbreakable = unbreakable;
        this.hideAttributes = hideAttributes;
        // Null means no custom model data is set on the item.
        this.customModelData = customModelData;
        this.damageBonus = damageBonus;
        this.permission = permission;
        this.showInGui = showInGui;
        // The EnumMap copy iterates in Trigger declaration order. Its copy constructor throws
        // IllegalArgumentException for an empty map that is not itself an EnumMap.
        this.abilities = new EnumMap<>(abilities);
        // The configuration section is kept by reference, not copied.
        this.recipe = recipe;
    }

    /** @return unique identifier */
    public String id() {
        return id;
    }

    /** @return display name */
    public String displayName() {
        return displayName;
    }

    /** @return base material */
    public Material material() {
        return material;
    }

    /** @return static lore lines */
    public List<String> lore() {
        return lore;
    }

    /** @return enchantments applied to the item */
    public Map<Enchantment, Integer> enchantments() {
        return enchantments;
    }

    /** @return unbreakable flag */
    public boolean unbreakable() {
        return unbreakable;
    }

    /** @return hide attributes flag */
    public boolean hideAttributes() {
        return hideAttributes;
    }

    /** @return custom model data, may be null */
    public Integer customModelData() {
        return customModelData;
    }

    /** @return damage bonus */
    public double damageBonus() {
        return damageBonus;
    }

    /** @return required permission */
    public String permission() {
        return permission;
    }

    /** @return whether the gui lists this weapon */
    public boolean showInGui() {
        return showInGui;
    }

    /** @return abilities bound to triggers */
    public Map<Trigger, Ability> abilities() {
        return abilities;
    }

    /**
     * @param trigger trigger to look up
     * @return ability for the trigger, or null if unbound
     */
    public Ability ability(final Trigger trigger) {
        return abilities.get(trigger);
    }

    /** @return raw recipe section */
    public ConfigurationSection recipe() {
        return recipe;
    }
}
