package de.garberel.weaponsultimate.util;

import java.lang.reflect.Method;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

/** Teleport compatibility between Bukkit API versions. */
public final class Teleports {

    /**
     * Looked up once. It is null on servers without teleportAsync.
     */
    private static final Method ASYNC = findAsync();

    private Teleports() {
    }

    /**
     * Teleports an entity, preferring teleportAsync when available.
     *
     * @param entity   entity to move
     * @param location destination
     */
    public static void to(final Entity entity, final Location location) {
        if (ASYNC != null) {
            try {
                // The returned future is ignored. Any reflective or runtime failure falls through
                // to the synchronous teleport.
                ASYNC.invoke(entity, location);
                return;
            } catch (final ReflectiveOperationException | RuntimeException ignored) {
                // Fall back to the synchronous Bukkit method.
            }
        }
        entity.teleport(location);
    }

    private static Method findAsync() {
        try {
            return Entity.class.getMethod("teleportAsync", Location.class);
        } catch (final NoSuchMethodException ignored) {
            return null;
        }
    }
}
