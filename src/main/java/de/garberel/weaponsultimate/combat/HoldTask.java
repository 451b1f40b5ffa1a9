/*
 * Fires the HOLD ability of each online player's main-hand weapon on a fixed interval. A global
 * timer fans out to one entity task per player, and each task resolves the weapon and hands the
 * ability to AbilityExecutor, which applies all guards and cooldowns. start calls stop first, so
 * restarting replaces the timer.
 */
package de.garberel.weaponsultimate.combat;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.effect.EffectContext;
import de.garberel.weaponsultimate.util.SchedulerAdapter;
import de.garberel.weaponsultimate.weapon.Ability;
import de.garberel.weaponsultimate.weapon.Trigger;
import de.garberel.weaponsultimate.weapon.Weapon;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Periodically fires the {@link Trigger#HOLD} ability of the weapon each online
 * player holds in the main hand. Implemented as per-player entity tasks so it
 * stays Folia-safe.
 */
public final class HoldTask {

    private final WeaponsUltimate plugin;
    private SchedulerAdapter.Task task;

    public HoldTask(WeaponsUltimate plugin) {
        this.plugin = plugin;
    }

    public void start() {
        stop();
        // No timer is scheduled when no loaded weapon defines a HOLD ability.
        if (plugin.weapons().all().stream().noneMatch(weapon -> weapon.ability(Trigger.HOLD) != null)) {
            return;
        }
        long interval = plugin.settings().holdIntervalTicks();
        task = plugin.scheduler().globalTimer(() -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                plugin.scheduler().runAtEntity(player, () -> tick(player));
            }
        }, interval, interval);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void tick(Player player) {
        // The player may have gone offline between queueing and running.
        if (!player.isOnline()) {
            return;
        }
        ItemStack item = player.getInventory().getItemInMainHand();
        Weapon weapon = plugin.weaponOf(item);
        if (weapon == null) {
            return;
        }
        Ability ability = weapon.ability(Trigger.HOLD);
        if (ability == null) {
            return;
        }
        plugin.abilities().run(new EffectContext(plugin, player, weapon, ability, Trigger.HOLD, item)
                .origin(player.getLocation()));
    }
}
