// Stand-in server part: arrows and tridents, which stay stuck in blocks.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.SpectralArrow;

public class StandInArrow extends StandInProjectile implements AbstractArrow {

    private double damage;
    private PickupStatus pickupStatus = PickupStatus.ALLOWED;

    StandInArrow(StandInWorld world, EntityType type, Location location) {
        super(world, type, location);
        this.damage = kind.impact();
    }

    /** An arrow's damage grows with its speed; a trident's does not. */
    @Override
    double impactDamage(double speed) {
        return getType() == EntityType.TRIDENT ? damage : Math.ceil(speed * damage);
    }

    @Override
    void land() {
        // Stuck in the block, still in the world.
    }

    @Override
    public double getDamage() {
        return damage;
    }

    @Override
    public void setDamage(double damage) {
        this.damage = damage;
    }

    @Override
    public PickupStatus getPickupStatus() {
        return pickupStatus;
    }

    @Override
    public void setPickupStatus(PickupStatus status) {
        pickupStatus = status;
    }

    /** A plain arrow. */
    static final class Plain extends StandInArrow implements Arrow {

        Plain(StandInWorld world, Location location) {
            super(world, EntityType.ARROW, location);
        }
    }

    /** A spectral arrow. */
    static final class Spectral extends StandInArrow implements SpectralArrow {

        Spectral(StandInWorld world, Location location) {
            super(world, EntityType.SPECTRAL_ARROW, location);
        }
    }
}
