// Stand-in for the Bukkit type of this name: only what the plugin calls; standin.StandInWorld implements it.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public interface World {

    String getName();

    List<Player> getPlayers();

    Block getBlockAt(int x, int y, int z);

    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

    RayTraceResult rayTrace(Location start, Vector direction, double maxDistance, FluidCollisionMode fluidCollisionMode,
                            boolean ignorePassableBlocks, double raySize, Predicate<? super Entity> filter);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                       double offsetZ, double extra);

    <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                           double offsetZ, double extra, T data);

    void playSound(Location location, String sound, float volume, float pitch);

    /**
     * Both lightning calls return a plain Entity here, where Bukkit's World declares
     * LightningStrike as their return type.
     */
    Entity strikeLightning(Location location);

    Entity strikeLightningEffect(Location location);

    boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks, Entity source);

    Entity spawnEntity(Location location, EntityType type);

    Item dropItemNaturally(Location location, ItemStack item);
}
