// Stand-in for the Bukkit type of this name: whatever can shoot a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
