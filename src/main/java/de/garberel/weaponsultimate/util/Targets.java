package de.garberel.weaponsultimate.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.FluidCollisionMode;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/** Shared math helpers for targeting, cones and collision style movement. */
public final class Targets {

    private Targets() {
    }

    /**
     * Finds hostile entities around a point, ignoring non targets.
     *
     * @param center      area centre
     * @param radius      spherical reach in blocks
     * @param source      entity that initiates the ability, excluded from results
     * @param playersOnly true to exclude mobs
     * @return living entities sorted from closest to farthest
     */
    public static List<LivingEntity> around(final Location center, final double radius,
                                            final LivingEntity source, final boolean playersOnly) {
        final List<LivingEntity> found = new ArrayList<>();
        if (center.getWorld() == null) {
            return found;
        }
        // getNearbyEntities searches a box. The distance check below trims the result to a sphere.
        for (final Entity entity : center.getWorld().getNearbyEntities(center, radius, radius, radius)) {
            if (!(entity instanceof LivingEntity living)) {
                continue;
            }
            if (!isHostileTarget(source, living, playersOnly)) {
                continue;
            }
            // Box corners fall outside the sphere. With radius 4, a corner is about 6.9 blocks
            // away and is dropped.
            if (living.getLocation().distanceSquared(center) > radius * radius) {
                continue;
            }
            found.add(living);
        }
        // Results are sorted by squared distance, closest first, which avoids square roots.
        found.sort(Comparator.comparingDouble(candidate -> candidate.getLocation().distanceSquared(center)));
        return found;
    }

    /**
     * Checks whether an entity is allowed to receive weapon damage.
     *
     * @param source      entity that initiates the ability
     * @param candidate   entity under evaluation
     * @param playersOnly true to exclude mobs
     * @return true if the entity can be affected
     */
    public static boolean isHostileTarget(final LivingEntity source, final LivingEntity candidate, final boolean playersOnly) {
        // The source itself and dead entities are never targets.
        if (candidate.equals(source) || candidate.isDead()) {
            return false;
        }
        if (playersOnly && !(candidate instanceof Player)) {
            return false;
        }
        if (candidate instanceof Player player) {
            final GameMode mode = player.getGameMode();
            // Players in spectator or creative mode and offline players are never targets,
            // whatever their invulnerable flag says.
            return mode != GameMode.SPECTATOR && mode != GameMode.CREATIVE && player.isOnline();
        }
        return !candidate.isInvulnerable();
    }

    /**
     * Ray traces the living entity the player is directly aiming at.
     *
     * @param player source player
     * @param range  maximum ray length in blocks
     * @return targeted entity, or null
     */
    public static LivingEntity lookingAt(final Player player, final double range) {
        final Location eye = player.getEyeLocation();
        final RayTraceResult result = player.getWorld().rayTrace(eye, eye.getDirection(), range,
                FluidCollisionMode.NEVER, true, 0.6,
                entity -> entity instanceof LivingEntity living && isHostileTarget(player, living, false));
        if (result != null && result.getHitEntity() != null) {
            return (LivingEntity) result.getHitEntity();
        }
        return null;
    }

    /**
     * Collects living entities within a directed cone in front of the player.
     *
     * @param player  source player
     * @param range   cone length in blocks
     * @param degrees half opening angle in degrees
     * @return hostile entities inside the cone
     */
    public static List<LivingEntity> cone(final Player player, final double range, final double degrees) {
        final List<LivingEntity> found = new ArrayList<>();
        final Vector direction = player.getEyeLocation().getDirection().normalize();
        // Dot-product threshold: 45 degrees gives about 0.707, and 180 degrees gives -1, which
        // accepts every direction.
        final double threshold = Math.cos(Math.toRadians(degrees));
        // Only entities inside the sphere of the given range around the player's feet are
        // considered.
        for (final LivingEntity candidate : around(player.getLocation(), range, player, false)) {
            // The angle is measured between feet positions, while the aim direction comes from the
            // eyes.
            final Vector toTarget = candidate.getLocation().toVector().subtract(player.getLocation().toVector());
            // A near-zero vector cannot be normalised, so an entity standing on the player counts
            // as inside the cone.
            if (toTarget.lengthSquared() < 0.0001) {
                found.add(candidate);
                continue;
            }
            if (toTarget.normalize().dot(direction) >= threshold) {
                found.add(candidate);
            }
        }
        return found;
    }

    /**
     * Walks forward in small steps and stops right before colliding with solid terrain.
     *
     * @param origin    starting location
     * @param direction direction of travel
     * @param distance  maximum distance
     * @return last passable spot
     */
    public static Location safeSpot(final Location origin, final Vector direction, final double distance) {
        final Location cursor = origin.clone();
        // The walk moves in half-block steps and checks both the feet block and the head block.
        final Vector step = direction.clone().normalize().multiply(0.5);
        Location last = origin.clone();
        // The step count rounds up. A distance of 3 gives 6 steps, and 2.2 gives 5 steps, which is
        // 2.5 blocks.
        for (double travelled = 0; travelled < distance; travelled += 0.5) {
            cursor.add(step);
            if (!cursor.getBlock().isPassable() || !cursor.clone().add(0, 1, 0).getBlock().isPassable()) {
                // The previous spot is returned, or the origin if the first step is already
                // blocked, so the entity never lands inside a block.
                return last;
            }
            last = cursor.clone();
        }
        return last;
    }
}
