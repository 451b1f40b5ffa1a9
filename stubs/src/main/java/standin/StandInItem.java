// Stand-in server part: a dropped item lying in the world.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;

public final class StandInItem extends StandInEntity implements Item {

    StandInItem(StandInWorld world, Location location) {
        super(world, EntityType.ITEM, location);
    }
}
