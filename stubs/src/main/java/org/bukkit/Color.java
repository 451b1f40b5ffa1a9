// Stand-in for the Bukkit type of this name: an RGB colour with the named colours the plugin uses.
package org.bukkit;

public final class Color {

    public static final Color WHITE = fromRGB(0xFFFFFF);
    public static final Color GRAY = fromRGB(0x808080);
    public static final Color RED = fromRGB(0xFF0000);
    public static final Color AQUA = fromRGB(0x00FFFF);
    public static final Color TEAL = fromRGB(0x008080);
    public static final Color PURPLE = fromRGB(0x800080);
    public static final Color FUCHSIA = fromRGB(0xFF00FF);
    public static final Color ORANGE = fromRGB(0xFFA500);

    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    public static Color fromRGB(int rgb) {
        if ((rgb & ~0xFFFFFF) != 0) {
            throw new IllegalArgumentException("Extraneous data in: " + rgb);
        }
        return new Color(rgb);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Color c && c.rgb == rgb;
    }

    @Override
    public int hashCode() {
        return rgb;
    }

    @Override
    public String toString() {
        // Gives # plus six upper-case hex digits, e.g. #FFA500 for ORANGE. Bukkit's own Color
        // prints a different form.
        return String.format("#%06X", rgb);
    }
}
