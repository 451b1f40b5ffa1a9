// Stand-in for the Bukkit type of this name.
package org.bukkit.entity;

public interface SpectralArrow extends AbstractArrow {
}
