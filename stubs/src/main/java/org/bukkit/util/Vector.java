// Stand-in for the Bukkit type of this name: a mutable 3D vector with the arithmetic the plugin uses.
package org.bukkit.util;

import java.util.Locale;

/**
 * Equality and hash code are the ones inherited from Object, so two vectors with the same parts
 * are not equal here, unlike Bukkit's Vector, which compares parts within a small epsilon.
 */
public class Vector implements Cloneable {

    private double x;
    private double y;
    private double z;

    public Vector() {
        this(0, 0, 0);
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vector setX(double x) {
        this.x = x;
        return this;
    }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    public Vector setZ(double z) {
        this.z = z;
        return this;
    }

    public Vector add(Vector other) {
        x += other.x;
        y += other.y;
        z += other.z;
        return this;
    }

    public Vector subtract(Vector other) {
        x -= other.x;
        y -= other.y;
        z -= other.z;
        return this;
    }

    public Vector multiply(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }

    public double lengthSquared() {
        return x * x + y * y + z * z;
    }

    public double length() {
        return Math.sqrt(lengthSquared());
    }

    public Vector normalize() {
        return multiply(1 / length());
    }

    public double dot(Vector other) {
        return x * other.x + y * other.y + z * other.z;
    }

    @Override
    public Vector clone() {
        return new Vector(x, y, z);
    }

    @Override
    public String toString() {
        // Rounds each part to two decimals, unlike Bukkit's Vector, which prints the full double
        // values.
        return String.format(Locale.ROOT, "%.2f,%.2f,%.2f", x, y, z);
    }
}
