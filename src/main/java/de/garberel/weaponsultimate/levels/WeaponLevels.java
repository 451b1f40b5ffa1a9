/*
 * Tracks weapon XP as an integer in each item's persistent data container and derives a level from
 * it by walking a linear cost curve. load must run first, because every tuning field is zero or
 * false until then. The level drives the damage and cooldown multipliers. addXp writes the new
 * total, rebuilds the lore through buildLore, puts the stack back in the main hand and announces
 * level-ups.
 */
package de.garberel.weaponsultimate.levels;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.util.Text;
import de.garberel.weaponsultimate.weapon.Weapon;

import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/** XP and level system for weapons. Level is derived from total XP; progress lives in the PDC. */
public final class WeaponLevels {

    private final WeaponsUltimate plugin;
    private final NamespacedKey xpKey;

    private boolean enabled;
    private int baseXp;
    private int stepXp;
    private int maxLevel;
    private double damagePerLevel;
    private double cooldownPerLevel;
    private int hitXp;
    private int killXp;
    private int playerKillXp;
    private String loreFormat;

    public WeaponLevels(WeaponsUltimate plugin) {
        this.plugin = plugin;
        this.xpKey = new NamespacedKey(plugin, "weapon-xp");
    }

    public void load(ConfigurationSection s) {
        // A missing section disables levelling, while the other fields fall back to their
        // defaults. baseXp and maxLevel are clamped to at least 1 and the step to at least 0, so
        // level costs are positive and never shrink; the multipliers and XP amounts are not
        // clamped.
        enabled = s != null && s.getBoolean("enabled", true);
        baseXp = s == null ? 100 : Math.max(1, s.getInt("base-xp", 100));
        stepXp = s == null ? 50 : Math.max(0, s.getInt("xp-step", 50));
        maxLevel = s == null ? 10 : Math.max(1, s.getInt("max-level", 10));
        damagePerLevel = s == null ? 0.03 : s.getDouble("damage-bonus-per-level", 0.03);
        cooldownPerLevel = s == null ? 0.02 : s.getDouble("cooldown-reduction-per-level", 0.02);
        hitXp = s == null ? 1 : s.getInt("xp-per-hit", 1);
        killXp = s == null ? 10 : s.getInt("xp-per-kill", 10);
        playerKillXp = s == null ? 25 : s.getInt("xp-per-player-kill", 25);
        loreFormat = s == null ? "&7Level &f%level% &8(&7%xp%&8/&7%next%&8)" : s.getString("lore-format", "&7Level &f%level% &8(&7%xp%&8/&7%next%&8)");
    }

    public boolean enabled() { return enabled; }
    public int hitXp() { return hitXp; }
    public int killXp(boolean player) { return player ? playerKillXp : killXp; }

    public int xp(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return 0;
        // An item without the key counts as 0 XP.
        Integer v = item.getItemMeta().getPersistentDataContainer().get(xpKey, PersistentDataType.INTEGER);
        return v == null ? 0 : v;
    }

    /** XP needed to advance FROM {@code level} to {@code level + 1}. */
    public int needed(int level) {
        // With base 100 and step 50: needed(1)=100, needed(2)=150, needed(3)=200.
        return baseXp + (level - 1) * stepXp;
    }

    public int levelOf(int totalXp) {
        int level = 1;
        int remaining = totalXp;
        // With those costs, 260 XP becomes 160 at level 2, then 10 at level 3, and stops because
        // 10 < 200, giving level 3. The walk halts at maxLevel, so XP beyond the cap stays
        // unconsumed.
        while (level < maxLevel && remaining >= needed(level)) {
            remaining -= needed(level);
            level++;
        }
        return level;
    }

    /** XP progress into the current level. */
    public int xpIntoLevel(int totalXp) {
        // Same walk as levelOf, but it returns the leftover; 260 XP yields 10.
        int level = 1;
        int remaining = totalXp;
        while (level < maxLevel && remaining >= needed(level)) {
            remaining -= needed(level);
            level++;
        }
        return remaining;
    }

    public int level(ItemStack item) {
        // When disabled, every item is level 1, so both multipliers come out as exactly 1.0.
        if (!enabled) return 1;
        return levelOf(xp(item));
    }

    public double damageMultiplier(ItemStack item) {
        // Level 5 with 0.03 per level gives 1 + 4 * 0.03 = 1.12.
        return 1.0 + (level(item) - 1) * damagePerLevel;
    }

    public double cooldownMultiplier(ItemStack item) {
        // Floored at 0.1; level 5 with 0.02 per level gives 0.92.
        return Math.max(0.1, 1.0 - (level(item) - 1) * cooldownPerLevel);
    }

    /** Grant XP to the weapon held in the player's main hand, refresh lore, and announce level-ups. */
    public void addXp(Player player, ItemStack item, Weapon weapon, int amount) {
        // Items without meta never gain XP.
        if (!enabled || amount <= 0 || item == null || !item.hasItemMeta()) return;
        int before = xp(item);
        int oldLevel = levelOf(before);
        // Once capped, the stored total stops growing.
        if (oldLevel >= maxLevel) return;
        int after = before + amount;
        int newLevel = levelOf(after);

        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(xpKey, PersistentDataType.INTEGER, after);
        meta.setLore(buildLore(weapon, after));
        item.setItemMeta(meta);
        // The updated stack is written into the main-hand slot, so the item passed in is expected
        // to be the one held there.
        player.getInventory().setItemInMainHand(item);

        // A grant that skips several levels sends one message naming only the final level.
        if (newLevel > oldLevel) {
            plugin.messages().send(player, "level-up",
                    "weapon", Text.strip(weapon.displayName()), "level", String.valueOf(newLevel));
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.7f, 1.4f);
        }
    }

    public List<String> buildLore(Weapon weapon, int totalXp) {
        List<String> lore = plugin.items().buildLore(weapon, plugin.settings(), plugin.messages());
        int level = levelOf(totalXp);
        // At max level both placeholders read "max" instead of numbers.
        String next = level >= maxLevel ? "max" : String.valueOf(needed(level));
        String into = level >= maxLevel ? "max" : String.valueOf(xpIntoLevel(totalXp));
        // Blank line separates the level line from the base weapon lore.
        lore.add("");
        lore.add(Text.color(Text.replace(loreFormat, "level", String.valueOf(level), "xp", into, "next", next)));
        return lore;
    }
}
