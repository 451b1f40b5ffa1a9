// Stand-in helper (no Bukkit counterpart): the cancellation flag shared by the stand-in's cancellable entity events.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public abstract class CancellableEntityEvent extends EntityEvent implements Cancellable {

    private boolean cancelled;

    protected CancellableEntityEvent(Entity entity) {
        super(entity);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
