package de.garberel.weaponsultimate.combat;

import org.bukkit.entity.Projectile;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/**
 * Records which weapon launched a projectile so that hits and landings can
 * recover the weapon definition without inspecting the shooter's hand, which
 * may already point at a different item by the time the projectile lands.
 */
public final class ProjectileTag {

    /**
     * Other plugins may attach values under the same key; only this plugin's own value is read.
     */
    private static final String KEY = "weaponsultimate-weapon";

    private ProjectileTag() {
    }

    public static void tag(Plugin plugin, Projectile projectile, String weaponId) {
        projectile.setMetadata(KEY, new FixedMetadataValue(plugin, weaponId));
    }

    /** @return the weapon id that launched this projectile, or {@code null}. */
    public static String weaponOf(Plugin plugin, Projectile projectile) {
        // Untagged projectiles give null. Metadata is held in memory only, so it does not survive
        // a restart.
        if (!projectile.hasMetadata(KEY)) {
            return null;
        }
        for (MetadataValue value : projectile.getMetadata(KEY)) {
            // The identity check skips values other plugins stored under this key.
            if (value.getOwningPlugin() == plugin) {
                return value.asString();
            }
        }
        return null;
    }
}
