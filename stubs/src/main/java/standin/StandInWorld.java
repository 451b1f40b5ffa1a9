// Stand-in server part: a flat world (STONE below y=0, AIR above, unless set) holding entities, with box search,
// ray traces, lightning, explosions and dropped items.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public final class StandInWorld implements World {

    private final StandInServer server;
    private final String name;
    private final List<StandInEntity> entities = new ArrayList<>();
    private final Map<String, Material> blocks = new HashMap<>();
    private final Map<EntityType, Integer> counters = new HashMap<>();

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    StandInServer server() {
        return server;
    }

    String nextHandle(EntityType type) {
        return type.name().toLowerCase() + counters.merge(type, 1, Integer::sum);
    }

    void add(StandInEntity entity) {
        entities.add(entity);
    }

    void remove(StandInEntity entity) {
        entities.remove(entity);
    }

    public List<StandInEntity> all() {
        return new ArrayList<>(entities);
    }

    void tick() {
        for (StandInEntity entity : all()) {
            if (entity.isValid()) {
                entity.tick();
            }
        }
    }

    // ---------------------------------------------------------------- blocks

    /** A plain block: its type is looked up in the world each time. */
    record StandInBlock(StandInWorld world, int x, int y, int z) implements Block {

        @Override
        public Material getType() {
            return world.blocks.getOrDefault(x + "," + y + "," + z, y < 0 ? Material.STONE : Material.AIR);
        }

        @Override
        public boolean isPassable() {
            Material type = getType();
            // Only air, water and lava are passable here; grass, flowers, signs and other blocks
            // without collision, which Bukkit reports passable, count as solid.
            return type.isAir() || type == Material.WATER || type == Material.LAVA;
        }

        @Override
        public Location getLocation() {
            return new Location(world, x, y, z);
        }
    }

    public void setBlock(int x, int y, int z, Material type) {
        blocks.put(x + "," + y + "," + z, type);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    // ---------------------------------------------------------------- World

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (StandInEntity entity : entities) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Entities whose position lies in the box around the location. */
    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> found = new ArrayList<>();
        for (StandInEntity entity : entities) {
            Location at = entity.getLocation();
            if (entity.isValid() && Math.abs(at.getX() - location.getX()) <= x
                    && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
                found.add(entity);
            }
        }
        return found;
    }

    /** The nearest entity box (grown by raySize) or solid block along the ray, or null. */
    @Override
    public RayTraceResult rayTrace(Location start, Vector direction, double maxDistance,
                                   FluidCollisionMode fluidCollisionMode, boolean ignorePassableBlocks,
                                   double raySize, Predicate<? super Entity> filter) {
        // fluidCollisionMode and ignorePassableBlocks are ignored: water and lava never stop the
        // ray and every other block counts as a full cube found by sampling every 0.05 blocks,
        // unlike Bukkit, which honours both and traces exact block shapes.
        Vector unit = direction.clone().normalize();
        Block block = null;
        double reach = maxDistance;
        for (double travelled = 0; travelled <= maxDistance; travelled += 0.05) {
            Location point = start.clone().add(unit.clone().multiply(travelled));
            Block candidate = point.getBlock();
            if (!candidate.isPassable()) {
                block = candidate;
                reach = travelled;
                break;
            }
        }
        Entity hit = null;
        for (StandInEntity entity : entities) {
            if (!entity.isValid() || (filter != null && !filter.test(entity))) {
                continue;
            }
            double distance = entity.hitDistance(start, unit, raySize);
            if (distance >= 0 && distance <= reach) {
                hit = entity;
                reach = distance;
            }
        }
        if (hit == null && block == null) {
            return null;
        }
        return new RayTraceResult(start.toVector().add(unit.clone().multiply(reach)), hit == null ? block : null, hit);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        // Only the particle type and count are recorded; location, offsets and extra are ignored.
        server.particle(particle, count);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        // Null data is refused here even for particles whose data type is Void, which Bukkit
        // accepts with null.
        if (data == null || !particle.getDataType().isInstance(data)) {
            throw new IllegalArgumentException("data should be " + particle.getDataType() + " for " + particle);
        }
        server.particle(particle, count);
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        server.print("[sound] " + sound + " at " + location);
    }

    /** Real lightning: 5 damage and fire to living entities within 3 blocks. */
    @Override
    public Entity strikeLightning(Location location) {
        StandInEntity bolt = new StandInEntity(this, EntityType.LIGHTNING_BOLT, location);
        server.print("[lightning] at " + location);
        for (Entity entity : getNearbyEntities(location, 3, 3, 3)) {
            if (entity instanceof StandInLiving living && entity.getLocation().distance(location) <= 3) {
                living.damage(5, bolt);
                living.setFireTicks(Math.max(living.getFireTicks(), 160));
            }
        }
        return bolt;
    }

    @Override
    public Entity strikeLightningEffect(Location location) {
        server.print("[lightning] effect at " + location);
        return new StandInEntity(this, EntityType.LIGHTNING_BOLT, location);
    }

    /** Damage falls off with distance up to twice the power; power 0 is a harmless blast. */
    @Override
    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks,
                                   Entity source) {
        // Blocks never break and no fire blocks appear here, whatever breakBlocks and setFire say;
        // only the printed line and burning entities show them, and no block shields an entity
        // from the blast as it does in Minecraft.
        server.print("[explosion] power " + power + (setFire ? " fire" : "") + (breakBlocks ? " breaks blocks" : "")
                + " at " + location);
        double reach = power * 2.0;
        for (Entity entity : getNearbyEntities(location, reach, reach, reach)) {
            double distance = entity.getLocation().distance(location);
            if (entity instanceof StandInLiving living && entity != source && distance < reach) {
                double impact = 1 - distance / reach;
                living.damage((impact * impact + impact) * 7 * power + 1, source);
                if (setFire) {
                    living.setFireTicks(Math.max(living.getFireTicks(), 100));
                }
            }
        }
        return true;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        StandInEntity entity = switch (type) {
            case PLAYER, ITEM -> throw new IllegalArgumentException("Cannot spawn " + type + " this way");
            case LIGHTNING_BOLT -> null;
            case ARROW -> new StandInArrow.Plain(this, location);
            case SPECTRAL_ARROW -> new StandInArrow.Spectral(this, location);
            case TRIDENT -> new StandInArrow(this, type, location);
            case ARMOR_STAND -> new StandInLiving(this, type, location);
            default -> Kind.isProjectile(type) ? new StandInProjectile(this, type, location)
                    : new StandInMob(this, type, location);
        };
        if (entity == null) {
            return strikeLightning(location);
        }
        add(entity);
        server.print("[spawn] " + entity.handle() + " at " + entity.getLocation());
        return entity;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        StandInItem dropped = new StandInItem(this, location);
        add(dropped);
        server.print("[drop] " + dropped.handle() + ": " + item + " at " + location);
        return dropped;
    }

    @Override
    public String toString() {
        return name;
    }
}
