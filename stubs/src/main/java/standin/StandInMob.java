// Stand-in server part: a mob, a living entity that can target another.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;

public final class StandInMob extends StandInLiving implements Mob {

    private LivingEntity target;

    StandInMob(StandInWorld world, EntityType type, Location location) {
        super(world, type, location);
    }

    @Override
    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    @Override
    public LivingEntity getTarget() {
        return target;
    }
}
