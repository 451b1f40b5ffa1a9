/*
 * Turns clicks made with a weapon item into one of four click triggers and runs the matching
 * ability. A sneak trigger with no ability of its own falls back to the plain click ability. The
 * event is cancelled when the run succeeds and the ability asks for it. Separately, it empties the
 * anvil result whenever a weapon sits in the anvil and the protection setting is on.
 */
package de.garberel.weaponsultimate.listener;

import de.garberel.weaponsultimate.WeaponsUltimate;
import de.garberel.weaponsultimate.effect.EffectContext;
import de.garberel.weaponsultimate.weapon.Ability;
import de.garberel.weaponsultimate.weapon.Trigger;
import de.garberel.weaponsultimate.weapon.Weapon;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/** Translates player interaction into abilities and blocks weapons in anvils. */
public final class InteractListener implements Listener {

    private final WeaponsUltimate plugin;

    public InteractListener(WeaponsUltimate plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent event) {
        // Only main-hand interactions count when offhand use is blocked.
        if (plugin.settings().blockOffhandUse() && event.getHand() != EquipmentSlot.HAND) return;
        // Cancelled events are not skipped wholesale; only an explicit denial of item use, for
        // example from an earlier handler, stops the ability.
        if (event.useItemInHand() == Event.Result.DENY) return;

        ItemStack item = event.getItem();
        Weapon weapon = plugin.weaponOf(item);
        if (weapon == null) return;

        Trigger trigger = triggerFor(event);
        if (trigger == null) return;

        Ability ability = weapon.ability(trigger);
        // The trigger variable is replaced as well, so the context carries the trigger whose
        // ability actually runs.
        if (ability == null && trigger == Trigger.SNEAK_RIGHT_CLICK) {
            trigger = Trigger.RIGHT_CLICK;
            ability = weapon.ability(trigger);
        }
        // This fallback can only apply to sneaking left clicks, because after the branch above the
        // trigger is no longer a sneak variant for right clicks.
        if (ability == null && trigger == Trigger.SNEAK_LEFT_CLICK) {
            trigger = Trigger.LEFT_CLICK;
            ability = weapon.ability(trigger);
        }
        if (ability == null) return;

        EffectContext context = new EffectContext(plugin, event.getPlayer(), weapon, ability, trigger, item)
                .origin(event.getPlayer().getLocation());
        // A run that reports false leaves the event untouched, even when the ability wants to
        // cancel it.
        if (plugin.abilities().run(context) && ability.cancelEvent()) {
            event.setCancelled(true);
        }
    }

    /** Anvils produce no result while a weapon is among their contents. */
    @EventHandler(ignoreCancelled = true)
    public void onAnvil(PrepareAnvilEvent event) {
        // The setting gates anvil blocking.
        if (!plugin.settings().protectFromGrindstone()) return;
        // Every slot is checked, so a weapon in either input slot clears the result.
        for (ItemStack item : event.getInventory().getContents()) {
            if (plugin.weaponOf(item) != null) {
                event.setResult(null);
                return;
            }
        }
    }

    private Trigger triggerFor(PlayerInteractEvent event) {
        Action action = event.getAction();
        // Sneaking is read at the moment of the click, which picks the sneak or plain variant.
        boolean sneaking = event.getPlayer().isSneaking();
        return switch (action) {
            case RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK -> sneaking ? Trigger.SNEAK_RIGHT_CLICK : Trigger.RIGHT_CLICK;
            case LEFT_CLICK_AIR, LEFT_CLICK_BLOCK -> sneaking ? Trigger.SNEAK_LEFT_CLICK : Trigger.LEFT_CLICK;
            // Actions that are not clicks, such as PHYSICAL, produce no trigger.
            default -> null;
        };
    }
}
