package de.garberel.weaponsultimate.cooldown;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Verwaltet Abklingzeiten je Spieler und Schlüssel. */
public final class CooldownManager {

    // Spieler -> (Schlüssel -> Ablaufzeitpunkt in Millisekunden)
    private final Map<UUID, Map<String, Long>> expiries = new ConcurrentHashMap<>();

    /** Prüft ob eine Fähigkeit bereit ist. */
    public boolean isReady(UUID player, String key) {
        // A key that has never been set counts as ready.
        return remainingMillis(player, key) <= 0;
    }

    /** Verbleibende Wartezeit in Millisekunden (0 wenn bereit). */
    public long remainingMillis(UUID player, String key) {
        Map<String, Long> byKey = expiries.get(player);
        if (byKey == null) return 0;
        Long expiry = byKey.get(key);
        if (expiry == null) return 0;
        // Expired entries are removed only when read, so stale entries stay until they are queried
        // or cleared.
        long remaining = expiry - System.currentTimeMillis();
        if (remaining <= 0) {
            byKey.remove(key);
            return 0;
        }
        return remaining;
    }

    public double remainingSeconds(UUID player, String key) {
        // For example, 2500 ms remaining gives 2.5.
        return remainingMillis(player, key) / 1000.0;
    }

    /** Setzt eine Abklingzeit von der gegebenen Länge in Sekunden. */
    public void set(UUID player, String key, double seconds) {
        // A non-positive length is ignored and leaves any running cooldown untouched.
        if (seconds <= 0) return;
        // Seconds are truncated to whole milliseconds; for example, 1.5 s gives 1500 ms.
        expiries.computeIfAbsent(player, k -> new ConcurrentHashMap<>())
                .put(key, System.currentTimeMillis() + (long) (seconds * 1000));
    }

    /** Verkürzt die verbleibende Abklingzeit um einen Betrag in Sekunden. */
    public void reduce(UUID player, String key, double seconds) {
        Map<String, Long> byKey = expiries.get(player);
        if (byKey == null) return;
        byKey.computeIfPresent(key, (k, expiry) -> {
            long reduced = expiry - (long) (seconds * 1000);
            // Returning null removes the entry once the reduced expiry reaches the current time or
            // earlier.
            return reduced <= System.currentTimeMillis() ? null : reduced;
        });
    }

    public void clear(UUID player) {
        expiries.remove(player);
    }

    public void clearAll() {
        expiries.clear();
    }
}
