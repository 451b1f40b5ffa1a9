// Stand-in for the Bukkit type of this name: an entity's value of one attribute.
package org.bukkit.attribute;

public interface AttributeInstance {

    double getValue();
}
