// Stand-in for the Bukkit type of this name: the base of every event the stand-in server fires.
package org.bukkit.event;

public abstract class Event {

    public String getEventName() {
        return getClass().getSimpleName();
    }

    /** Whether an action happens: denied, left to the server, or allowed. */
    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
