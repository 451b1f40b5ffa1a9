/*
 * Static helpers that read a colour or a lower-cased string from a configuration section, falling
 * back when a value is absent or a colour cannot be parsed.
 */
package de.garberel.weaponsultimate.effect.impl;

import java.util.Locale;

import org.bukkit.Color;
import org.bukkit.configuration.ConfigurationSection;

final class Params {

    private Params() {
    }

    static Color color(ConfigurationSection section, String path, Color fallback) {
        String raw = section.getString(path);
        if (raw == null) return fallback;
        try {
            // Hex with or without '#', so "#FF8800" gives 0xFF8800.
            return Color.fromRGB(Integer.parseInt(raw.trim().replace("#", ""), 16) & 0xFFFFFF);
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    static String lower(ConfigurationSection section, String path, String fallback) {
        String value = section.getString(path, fallback);
        return value == null ? null : value.toLowerCase(Locale.ROOT);
    }
}
