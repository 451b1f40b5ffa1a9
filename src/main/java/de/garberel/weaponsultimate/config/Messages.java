package de.garberel.weaponsultimate.config;

import de.garberel.weaponsultimate.util.Text;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Holt und formatiert alle Nachrichten aus der Nachrichtenkonfiguration. Verschachtelte
 * Schlüssel werden über Punkt-Notation angesprochen.
 * Leere Texte werden nicht gesendet, fehlende Schlüssel ergeben einen Hinweis.
 */
public final class Messages {

    private final Map<String, String> values = new HashMap<>();
    private final String prefix;

    public Messages(FileConfiguration config) {
        // Alle Schlüssel (auch verschachtelte) in einen flachen Lookup packen
        for (String key : config.getKeys(true)) {
            // Only string values enter the lookup; section nodes and non-string values such as
            // numbers or lists are skipped, so they count as missing keys.
            if (config.isString(key)) {
                values.put(key, config.getString(key));
            }
        }
        // The prefix is colored once here, and get() prepends it unchanged.
        this.prefix = Text.color(values.getOrDefault("prefix", "&5&lWU &8» &r"));
    }

    public String prefix() {
        return prefix;
    }

    /** Holt eine Nachricht ohne Präfix. */
    public String raw(String key, String... placeholders) {
        String value = values.get(key);
        if (value == null) {
            // A missing key yields a visible hint instead of null, so callers never receive null.
            return Text.color("&cMissing message: " + key);
        }
        return Text.color(Text.replace(value, placeholders));
    }

    /** Prüft ob ein Schlüssel in der Nachrichtenkonfiguration existiert (auch verschachtelt). */
    public boolean has(String key) {
        return values.containsKey(key);
    }

    /** Holt eine optionale Nachricht – mit Fallback-Text wenn sie fehlt. */
    public String rawOr(String key, String fallback, String... placeholders) {
        String value = values.getOrDefault(key, fallback);
        return Text.color(Text.replace(value, placeholders));
    }

    /** Holt eine Nachricht mit Präfix. */
    public String get(String key, String... placeholders) {
        String value = values.get(key);
        if (value == null) {
            return prefix + Text.color("&cMissing message: " + key);
        }
        // An empty configured text returns "" without the prefix, which send() treats as "send
        // nothing".
        if (value.isEmpty()) {
            return "";
        }
        return prefix + Text.color(Text.replace(value, placeholders));
    }

    /** Sendet eine Nachricht, sofern sie nicht leer ist. */
    public void send(CommandSender target, String key, String... placeholders) {
        String message = get(key, placeholders);
        if (!message.isEmpty()) {
            target.sendMessage(message);
        }
    }
}
