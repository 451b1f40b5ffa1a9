package de.garberel.weaponsultimate.util;

import java.util.Locale;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Particle shape helpers and sound playback. Particle data is resolved from the particle's
 * declared data type so particles that require data still spawn.
 */
public final class Fx {

    private Fx() {}

    /** Spawns a particle, supplying default data for colour or size based particles. */
    public static void spawn(Location location, Particle particle, int count, double spread, double speed, Color color) {
        World world = location.getWorld();
        if (world == null || particle == null) return;
        Class<?> dataType = particle.getDataType();
        // Particles without a data type must be spawned without data.
        if (dataType == null || dataType == Void.class) {
            world.spawnParticle(particle, location, count, spread, spread, spread, speed);
            return;
        }
        Object data = particleData(dataType, color);
        // A data type with no default below skips the particle rather than spawning it with
        // mismatched data.
        if (data == null) return;
        world.spawnParticle(particle, location, count, spread, spread, spread, speed, data);
    }

    /** Points evenly spaced around a horizontal ring. */
    public static void circle(Location center, Particle particle, double radius, int points, Color color) {
        for (int i = 0; i < points; i++) {
            // With points = 4 the angles are 0, π/2, π and 3π/2. With points ≤ 0 nothing is drawn.
            double angle = (Math.PI * 2D * i) / points;
            Location point = center.clone().add(Math.cos(angle) * radius, 0, Math.sin(angle) * radius);
            spawn(point, particle, 1, 0, 0, color);
        }
    }

    /** Points spread over the surface of a sphere with the Fibonacci lattice for even coverage. */
    public static void sphere(Location center, Particle particle, double radius, int points, Color color) {
        for (int i = 0; i < points; i++) {
            // y steps from just under 1 to just over -1. With points = 2 that gives 0.5 and -0.5,
            // so no point sits exactly on a pole.
            double y = 1D - (2D * (i + 0.5D) / points);
            double ring = Math.acos(y);
            // π(1+√5) ≈ 10.17 rad per point, which modulo 2π is the golden angle turned the other
            // way, so successive points never line up in columns.
            double golden = Math.PI * (1D + Math.sqrt(5D)) * i;
            double x = Math.sin(ring) * Math.cos(golden) * radius;
            double height = Math.cos(ring) * radius;
            double z = Math.sin(ring) * Math.sin(golden) * radius;
            spawn(center.clone().add(x, height, z), particle, 1, 0, 0, color);
        }
    }

    /** Points spread over the upper half of a sphere with the Fibonacci lattice. */
    public static void dome(Location center, Particle particle, double radius, int points, Color color) {
        for (int i = 0; i < points; i++) {
            // y only spans (0, 1], so points cover the upper hemisphere alone.
            double y = 1D - ((i + 0.5D) / points);
            double ring = Math.acos(y);
            double golden = Math.PI * (1D + Math.sqrt(5D)) * i;
            double x = Math.sin(ring) * Math.cos(golden) * radius;
            // Heights are never below the centre.
            double height = Math.abs(Math.cos(ring)) * radius;
            double z = Math.sin(ring) * Math.sin(golden) * radius;
            spawn(center.clone().add(x, height, z), particle, 1, 0, 0, color);
        }
    }

    /** Interpolates points along the straight segment between two locations. */
    public static void line(Location from, Location to, Particle particle, double step, Color color) {
        World world = from.getWorld();
        if (world == null || to.getWorld() == null || !world.equals(to.getWorld())) return;
        Vector delta = to.toVector().subtract(from.toVector());
        double length = delta.length();
        // Also guards normalize(), which would yield NaN components for a zero-length delta.
        if (length < 0.01D) return;
        Vector increment = delta.normalize().multiply(step);
        Location position = from.clone();
        // step must be positive, or the loop never ends. For length 5 and step 2, points fall at
        // 0, 2 and 4, and the end point is drawn only when length is an exact multiple of step.
        for (double travelled = 0; travelled < length; travelled += step) {
            spawn(position, particle, 1, 0, 0, color);
            position.add(increment);
        }
    }

    /** Rising points wound around a vertical axis for a spiralling beam. */
    public static void helix(Location base, Particle particle, double radius, double height, int points, Color color) {
        for (int i = 0; i < points; i++) {
            double fraction = (double) i / points;
            // 6π spreads three full turns over the height.
            double angle = Math.PI * 6D * fraction;
            Location point = base.clone().add(
                    Math.cos(angle) * radius, fraction * height, Math.sin(angle) * radius);
            spawn(point, particle, 1, 0, 0, color);
        }
    }

    /** Plays a sound by its lower-cased key; blank keys are skipped. */
    public static void sound(Location location, String name, float volume, float pitch) {
        World world = location.getWorld();
        if (world == null || name == null || name.isEmpty()) return;
        // The key goes to the world as a string, so any namespaced sound key works, including ones
        // without a Sound constant.
        world.playSound(location, name.toLowerCase(Locale.ROOT), volume, pitch);
    }

    private static Object particleData(Class<?> dataType, Color color) {
        Color tint = color == null ? Color.WHITE : color;
        if (dataType == Color.class) return tint;
        // A dust size of 1.2 is used for every dust particle.
        if (dataType == Particle.DustOptions.class) return new Particle.DustOptions(tint, 1.2F);
        if (dataType == Particle.DustTransition.class) return new Particle.DustTransition(tint, Color.WHITE, 1.2F);
        if (dataType == BlockData.class) return Material.STONE.createBlockData();
        if (dataType == ItemStack.class) {
            return new ItemStack(Material.FLINT);
        }
        if (dataType == Float.class) return 0F;
        if (dataType == Integer.class) return 0;
        return null;
    }
}
