// Stand-in server part: a projectile that flies each tick (gravity, drag); reaching a living entity gives
// ProjectileHitEvent then EntityDamageByEntityEvent from the projectile, reaching a block gives ProjectileHitEvent.
package standin;

import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class StandInProjectile extends StandInEntity implements Projectile {

    private ProjectileSource shooter;
    private boolean landed;

    StandInProjectile(StandInWorld world, EntityType type, Location location) {
        super(world, type, location);
    }

    @Override
    public ProjectileSource getShooter() {
        return shooter;
    }

    @Override
    public void setShooter(ProjectileSource source) {
        shooter = source;
    }

    /** Damage dealt on reaching an entity at the given speed. */
    double impactDamage(double speed) {
        // The speed is ignored, giving a fixed damage per type; in the game an arrow's damage
        // grows with its speed.
        return kind.impact();
    }

    /** A projectile that reached a block: arrows stay stuck, others are gone. */
    void land() {
        remove();
    }

    @Override
    void tick() {
        super.tick();
        if (landed || !isValid()) {
            return;
        }
        double speed = velocity.length();
        if (speed > 1e-9) {
            RayTraceResult hit = world.rayTrace(location, velocity, speed, FluidCollisionMode.NEVER, true, 0.1,
                    entity -> entity instanceof LivingEntity && entity != shooter);
            if (hit != null) {
                Vector at = hit.getHitPosition().subtract(velocity.clone().normalize().multiply(0.05));
                location = new Location(world, at.getX(), at.getY(), at.getZ(), location.getYaw(), location.getPitch());
                ProjectileHitEvent event = new ProjectileHitEvent(this, hit.getHitEntity(), hit.getHitBlock());
                server.print("[hit] " + handle() + " reached "
                        + (hit.getHitEntity() != null ? hit.getHitEntity() : hit.getHitBlock().getType()));
                server.getPluginManager().callEvent(event);
                if (hit.getHitEntity() instanceof StandInLiving living && !event.isCancelled()) {
                    living.damage(impactDamage(speed), this);
                    remove();
                    return;
                }
                if (hit.getHitBlock() != null) {
                    landed = true;
                    velocity = new Vector();
                    land();
                    return;
                }
            }
            location.add(velocity);
            location.setDirection(velocity);
        }
        velocity.multiply(0.99);
        if (gravity) {
            velocity.setY(velocity.getY() - kind.gravity());
        }
        if (location.getY() < -64) {
            remove();
        }
    }
}
