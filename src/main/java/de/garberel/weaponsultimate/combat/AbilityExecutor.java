/*
 * Runs one ability after checking a fixed chain of guards: world, silence, ability permission,
 * per-weapon permission, cooldown and chance roll. The first guard that fails returns false, and
 * nothing is changed by the guards apart from optional feedback messages. Once every guard passes,
 * it starts the cooldown, charges durability, announces the ability, and then schedules each
 * effect entry. An entry runs at once, once after a delay, or repeatedly through the scheduler.
 * Each application is wrapped, so one failing effect is logged without stopping the rest.
 */
package de.garberel.weaponsultimate.combat;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.config.Settings;
import de.garberel.weaponsultimate.effect.EffectContext;
import de.garberel.weaponsultimate.effect.EffectEntry;
import de.garberel.weaponsultimate.util.Feedback;
import de.garberel.weaponsultimate.util.SchedulerAdapter;
import de.garberel.weaponsultimate.util.Text;
import de.garberel.weaponsultimate.weapon.Ability;
import de.garberel.weaponsultimate.weapon.Trigger;
import de.garberel.weaponsultimate.weapon.Weapon;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The single funnel through which every ability fires. It enforces all
 * preconditions — world, silence, permission, cooldown and chance — pays the
 * durability cost, sends feedback, and finally hands each effect to the
 * scheduler so it runs on the right thread after its configured delay.
 */
public final class AbilityExecutor {

    private final WeaponsUltimate plugin;

    public AbilityExecutor(WeaponsUltimate plugin) {
        this.plugin = plugin;
    }

    /**
     * Attempts to run one ability.
     *
     * @return {@code true} if the ability actually fired, {@code false} if
     *         any precondition blocked it.
     */
    public boolean run(EffectContext context) {
        Player player = context.caster();
        Ability ability = context.ability();
        Weapon weapon = context.weapon();
        Settings settings = plugin.settings();

        // A disallowed world blocks the ability without any message.
        if (!settings.worldAllowed(player.getWorld().getName())) {
            return false;
        }
        // Only non-combat triggers tell the player they are silenced; ATTACK and ATTACKED fail
        // without a message.
        if (plugin.combatState().isSilenced(player.getUniqueId())) {
            if (context.trigger() != Trigger.ATTACK && context.trigger() != Trigger.ATTACKED) {
                plugin.messages().send(player, "silenced");
            }
            return false;
        }
        // A null permission means the ability is unrestricted.
        if (ability.permission() != null && !player.hasPermission(ability.permission())) {
            plugin.messages().send(player, "no-ability-permission", "ability", Text.strip(ability.name()));
            return false;
        }
        // Weapon permissions are only enforced when perWeaponPermission is enabled in the
        // settings.
        if (settings.perWeaponPermission() && weapon.permission() != null
                && !player.hasPermission(weapon.permission())) {
            plugin.messages().send(player, "no-weapon-permission", "weapon", Text.strip(weapon.displayName()));
            return false;
        }
        // Cooldowns are tracked per player under the key the ability derives from the weapon.
        String cooldownKey = ability.cooldownKey(weapon);
        double remaining = plugin.cooldowns().remainingSeconds(player.getUniqueId(), cooldownKey);
        if (remaining > 0) {
            notifyCooldown(player, ability, remaining, context.trigger());
            return false;
        }
        // The chance roll comes after the cooldown check, so a failed roll neither starts the
        // cooldown nor costs durability. A passed roll sets the cooldown to cooldownSeconds times
        // the level multiplier, for example 10 s × 0.8 = 8 s.
        if (!ability.roll()) {
            return false;
        }

        // Cooldown, durability cost and announcement happen once per fire, even if some effect
        // entries then fail their own rolls.
        // Higher weapon levels shorten the cooldown that is set.
        plugin.cooldowns().set(player.getUniqueId(), cooldownKey,
                ability.cooldownSeconds() * plugin.levels().cooldownMultiplier(context.item()));
        // Can remove the item entirely, but the effects below still fire.
        applyDurabilityCost(player, context.item(), ability);
        announce(player, ability);

        for (EffectEntry entry : ability.effects()) {
            schedule(context, entry);
        }
        return true;
    }

    /** Runs one effect entry now or after its delay/repeat schedule. */
    private void schedule(EffectContext context, EffectEntry entry) {
        // Each entry rolls its own chance, and a failed roll skips only that entry.
        if (!entry.roll()) {
            return;
        }
        // With no delay and a single run, the effect is applied right away on the current thread.
        if (entry.delayTicks() == 0 && entry.repeat() == 1) {
            apply(context, entry);
            return;
        }
        SchedulerAdapter scheduler = plugin.scheduler();
        if (entry.repeat() == 1) {
            // The caster's location is captured when the entry is scheduled, not when it runs.
            scheduler.runAtLater(context.caster().getLocation(),
                    () -> apply(context, entry), entry.delayTicks());
            return;
        }
        // The counter lives in an AtomicInteger because the lambda needs mutable state. The first
        // delay is at least one tick. With repeat 3, the callback applies the effect while runs is
        // 0, 1 and 2, and returns false on the next call; it also returns false once the caster is
        // offline.
        AtomicInteger runs = new AtomicInteger();
        scheduler.repeatAt(context.caster().getLocation(), Math.max(1L, entry.delayTicks()),
                entry.periodTicks(), () -> {
                    if (!context.caster().isOnline() || runs.get() >= entry.repeat()) {
                        return false;
                    }
                    runs.incrementAndGet();
                    apply(context, entry);
                    return true;
                });
    }

    private void apply(EffectContext context, EffectEntry entry) {
        // Only RuntimeExceptions are caught and logged, with the effect type and weapon id, so
        // later entries and the repeating task keep going.
        try {
            entry.effect().apply(context);
        } catch (RuntimeException exception) {
            plugin.getLogger().log(Level.WARNING,
                    "Effect '" + entry.type() + "' of weapon '" + context.weapon().id() + "' failed", exception);
        }
    }

    private void notifyCooldown(Player player, Ability ability, double remaining, Trigger trigger) {
        Settings settings = plugin.settings();
        // With cooldownOnlyOnClick enabled, only manual triggers report the cooldown.
        if (settings.cooldownOnlyOnClick() && !trigger.isManual()) {
            return;
        }
        // The remaining time is clamped so any value below 0.1 s is shown as 0.1; only the chat
        // channel adds the message prefix.
        String message = plugin.messages().raw("cooldown",
                "ability", ability.name(), "time", Text.number(Math.max(0.1, remaining)));
        switch (settings.cooldownFeedback()) {
            case CHAT -> Feedback.chat(player, plugin.messages().prefix() + message);
            case ACTIONBAR -> Feedback.actionBar(player, message);
            case TITLE -> Feedback.title(player, "", message, 0, 20, 5);
            default -> { /* explicitly silent */ }
        }
    }

    private void announce(Player player, Ability ability) {
        // Gated by showAbilityNames, then sent on the channel chosen by abilityFeedback, the same
        // way as cooldown messages.
        if (!plugin.settings().showAbilityNames()) {
            return;
        }
        String message = plugin.messages().raw("ability-used", "ability", ability.name());
        switch (plugin.settings().abilityFeedback()) {
            case CHAT -> Feedback.chat(player, plugin.messages().prefix() + message);
            case ACTIONBAR -> Feedback.actionBar(player, message);
            case TITLE -> Feedback.title(player, "", message, 0, 20, 5);
            default -> { /* explicitly silent */ }
        }
    }

    private void applyDurabilityCost(Player player, ItemStack item, Ability ability) {
        // Skipped for a non-positive cost, a missing item, non-damageable or unbreakable meta, and
        // item types without a maximum durability.
        if (ability.durabilityCost() <= 0 || item == null) {
            return;
        }
        ItemMeta meta = item.getItemMeta();
        if (!(meta instanceof Damageable damageable) || meta.isUnbreakable()) {
            return;
        }
        int max = item.getType().getMaxDurability();
        if (max <= 0) {
            return;
        }
        int damage = damageable.getDamage() + ability.durabilityCost();
        // For example, damage 240 plus a cost of 10 on a 250-durability item reaches 250, so the
        // item is removed instead of being damaged.
        if (damage >= max) {
            // Break it: remove the item from the inventory.
            player.getInventory().removeItem(item);
            return;
        }
        damageable.setDamage(damage);
        // getItemMeta returns a copy, so the changed meta has to be written back.
        item.setItemMeta(meta);
    }
}
