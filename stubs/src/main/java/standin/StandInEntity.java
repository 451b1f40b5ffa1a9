// Stand-in server part: a plain entity with position, stored velocity, fire and freeze ticks and metadata.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.util.Vector;

public class StandInEntity implements Entity {

    protected final StandInServer server;
    protected final Kind kind;
    private final EntityType type;
    private final String handle;
    private final UUID uuid;
    protected StandInWorld world;
    protected Location location;
    protected Vector velocity = new Vector();
    protected boolean gravity = true;
    private int fireTicks;
    private int freezeTicks;
    protected boolean dead;
    protected boolean removed;
    private String customName;
    private boolean customNameVisible;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    StandInEntity(StandInWorld world, EntityType type, Location location) {
        this(world, type, location, world.nextHandle(type));
    }

    StandInEntity(StandInWorld world, EntityType type, Location location, String handle) {
        this.server = world.server();
        this.world = world;
        this.type = type;
        this.kind = Kind.of(type);
        this.handle = handle;
        // The id is derived from the handle, so the same handle always gives the same UUID. In the
        // game, entity ids are random.
        this.uuid = UUID.nameUUIDFromBytes(("entity:" + handle).getBytes(StandardCharsets.UTF_8));
        this.location = location.clone();
        this.location.setWorld(world);
    }

    /** The stand-in's own name for the entity (zombie1); a player's is the player name. */
    public String handle() {
        return handle;
    }

    /** Fire and freeze count down each tick. */
    void tick() {
        // Freeze ticks drop by 1 per tick here. In the game, a living entity that is out of powder
        // snow thaws by 2 per tick.
        fireTicks = Math.max(0, fireTicks - 1);
        freezeTicks = Math.max(0, freezeTicks - 1);
    }

    /** Distance along a unit ray to this entity's box grown by the given size; -1 when missed. */
    double hitDistance(Location start, Vector unit, double grow) {
        double half = kind.width() / 2 + grow;
        double[] origin = {start.getX(), start.getY(), start.getZ()};
        double[] direction = {unit.getX(), unit.getY(), unit.getZ()};
        double[] min = {location.getX() - half, location.getY() - grow, location.getZ() - half};
        double[] max = {location.getX() + half, location.getY() + kind.height() + grow, location.getZ() + half};
        double near = 0;
        double far = Double.MAX_VALUE;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(direction[axis]) < 1e-9) {
                if (origin[axis] < min[axis] || origin[axis] > max[axis]) {
                    return -1;
                }
                continue;
            }
            double t1 = (min[axis] - origin[axis]) / direction[axis];
            double t2 = (max[axis] - origin[axis]) / direction[axis];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return far < near ? -1 : near;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public StandInWorld getWorld() {
        return world;
    }

    /** Moves and turns the entity, into another world if the location says so. */
    @Override
    public boolean teleport(Location target) {
        // Always moves the entity and returns true, unlike Bukkit, where teleporting an entity
        // that is removed or carries passengers does nothing and returns false.
        StandInWorld to = (StandInWorld) target.getWorld();
        if (to != null && to != world) {
            world.remove(this);
            to.add(this);
            world = to;
        }
        location = target.clone();
        location.setWorld(world);
        server.print("[teleport] " + handle + " to " + location);
        return true;
    }

    @Override
    public Vector getVelocity() {
        return velocity.clone();
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    @Override
    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    @Override
    public int getFireTicks() {
        return fireTicks;
    }

    @Override
    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    @Override
    public int getFreezeTicks() {
        return freezeTicks;
    }

    @Override
    public void setFreezeTicks(int ticks) {
        freezeTicks = ticks;
    }

    @Override
    public void setFallDistance(float distance) {
        // The flat world has no falls, so there is no fall distance to keep.
    }

    @Override
    public boolean isDead() {
        return dead || removed;
    }

    @Override
    public boolean isValid() {
        return !dead && !removed;
    }

    @Override
    public void remove() {
        removed = true;
        world.remove(this);
    }

    @Override
    public boolean isInvulnerable() {
        // Always false, unlike Bukkit, where an entity can be made invulnerable.
        return false;
    }

    public String getCustomName() {
        return customName;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    @Override
    public void setCustomName(String name) {
        customName = name;
    }

    @Override
    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    @Override
    public void playEffect(EntityEffect effect) {
        server.print("[effect] " + handle + " " + effect);
    }

    /** A plugin's new value replaces its old one under the same key. */
    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(old -> old.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, List.of()));
    }

    @Override
    public boolean hasMetadata(String key) {
        return !metadata.getOrDefault(key, List.of()).isEmpty();
    }

    @Override
    public String toString() {
        return handle;
    }
}
