// Stand-in for the Bukkit type of this name: a root section that can carry defaults.
package org.bukkit.configuration;

public class MemoryConfiguration extends MemorySection {

    private MemoryConfiguration defaults;

    public MemoryConfiguration() {
    }

    public void setDefaults(MemoryConfiguration defaults) {
        this.defaults = defaults;
    }

    public MemoryConfiguration getDefaults() {
        return defaults;
    }
}
