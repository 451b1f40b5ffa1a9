package de.garberel.weaponsultimate.libs.updaterapi.provider;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.garberel.weaponsultimate.libs.updaterapi.UpdateProvider;
import de.garberel.weaponsultimate.libs.updaterapi.UpdateVersion;
import de.garberel.weaponsultimate.libs.updaterapi.Versions;
import de.garberel.weaponsultimate.libs.updaterapi.internal.Http;

import java.util.Locale;
import java.util.Set;

/**
 * Update provider backed by the Modrinth v2 API.
 *
 * <p>Resolves the newest version of an accepted type whose loaders match the
 * accepted loaders (defaulting to the server loaders below), optionally whose game
 * versions contain the server's Minecraft version, and optionally whose primary
 * file carries a SHA-512 hash.
 */
public final class ModrinthProvider implements UpdateProvider {

    /** Loaders that indicate a Minecraft server plugin, not a proxy plugin. */
    public static final Set<String> SERVER_LOADERS = Set.of("paper", "bukkit", "spigot", "folia", "purpur");
    /** Loaders that indicate a proxy (Velocity/BungeeCord) plugin. */
    public static final Set<String> PROXY_LOADERS = Set.of("bungeecord", "velocity", "waterfall");

    private final String projectId;
    private final String userAgent;
    private final boolean requireMatchingGameVersion;
    private final boolean requireHash;
    /**
     * Lowercase loader names; each feed entry is lowercased before the lookup, so an uppercase
     * entry here would never match.
     */
    private final Set<String> acceptedLoaders;

    public ModrinthProvider(String projectId, String userAgent) {
        this(projectId, userAgent, true);
    }

    public ModrinthProvider(String projectId, String userAgent, boolean requireMatchingGameVersion) {
        // Goes through the builder, so requireHash stays true and the loaders stay SERVER_LOADERS.
        this(builder(projectId).userAgent(userAgent).requireMatchingGameVersion(requireMatchingGameVersion));
    }

    private ModrinthProvider(Builder b) {
        this.projectId = b.projectId;
        this.userAgent = b.userAgent;
        this.requireMatchingGameVersion = b.requireMatchingGameVersion;
        this.requireHash = b.requireHash;
        // Set.copyOf throws NullPointerException for a null set or null elements.
        this.acceptedLoaders = Set.copyOf(b.loaders);
    }

    /**
     * Starts building a provider for the given Modrinth project id or slug.
     *
     * @param projectId the Modrinth project id or slug
     * @return a new {@link Builder}
     */
    public static Builder builder(String projectId) {
        return new Builder(projectId);
    }

    /** Fluent builder for {@link ModrinthProvider}. All fields but the project id are optional. */
    public static final class Builder {
        private final String projectId;
        private String userAgent = "updater-api";
        private boolean requireMatchingGameVersion = true;
        private boolean requireHash = true;
        /**
         * By default only server loaders qualify, so a release built only for a proxy loader is
         * skipped.
         */
        private Set<String> loaders = SERVER_LOADERS;

        private Builder(String projectId) {
            this.projectId = projectId;
        }

        /** @param userAgent the User-Agent header; defaults to {@code updater-api}. */
        public Builder userAgent(String userAgent) { this.userAgent = userAgent; return this; }
        /** @param v whether the game versions must list the server's version; defaults to {@code true}. */
        public Builder requireMatchingGameVersion(boolean v) { this.requireMatchingGameVersion = v; return this; }
        /** @param v whether to reject releases without a SHA-512 hash; defaults to {@code true}. */
        public Builder requireHash(boolean v) { this.requireHash = v; return this; }
        /** @param loaders the loaders that qualify; defaults to {@link ModrinthProvider#SERVER_LOADERS}. */
        public Builder loaders(Set<String> loaders) { this.loaders = Set.copyOf(loaders); return this; }
        /** @return the configured {@link ModrinthProvider} */
        public ModrinthProvider build() { return new ModrinthProvider(this); }
    }

    @Override
    public String name() {
        return "Modrinth";
    }

    @Override
    public UpdateVersion fetchLatest(String minecraftVersion, Set<String> acceptedTypes) throws Exception {
        String url = "https://api.modrinth.com/v2/project/" + projectId + "/version";
        // The endpoint must return a JSON array; any other shape throws, and the exception leaves
        // fetchLatest.
        JsonArray versions = Http.getJson(url, userAgent, null).getAsJsonArray();
        return pickBest(versions, minecraftVersion, acceptedTypes);
    }

    /**
     * Picks the newest qualifying release from a Modrinth versions feed.
     * Package-private so it can be called directly within the package.
     */
    UpdateVersion pickBest(JsonArray versions, String minecraftVersion, Set<String> acceptedTypes) {
        UpdateVersion best = null;
        for (JsonElement el : versions) {
            // Entries that are not objects are ignored rather than failing the whole feed.
            if (!el.isJsonObject()) {
                continue;
            }
            JsonObject v = el.getAsJsonObject();
            // A missing version_type counts as "release"; the type is lowercased to match
            // acceptedTypes.
            String type = Http.optString(v, "version_type", "release").toLowerCase(Locale.ROOT);
            if (!acceptedTypes.contains(type)) {
                continue;
            }
            if (!hasAcceptedLoader(v)) {
                continue;
            }
            // With the flag off, game versions are ignored entirely.
            if (requireMatchingGameVersion && !supportsGameVersion(v, minecraftVersion)) {
                continue;
            }

            JsonArray files = v.getAsJsonArray("files");
            if (files == null || files.isEmpty()) {
                continue;
            }
            JsonObject file = primaryFile(files);
            if (file == null) {
                continue;
            }

            JsonObject hashes = file.getAsJsonObject("hashes");
            String sha512 = hashes == null ? null : Http.optString(hashes, "sha512", null);
            // An empty hash string is rejected the same way as a missing one.
            if (requireHash && (sha512 == null || sha512.isEmpty())) {
                continue;
            }

            String versionNumber = Http.optString(v, "version_number", null);
            String downloadUrl = Http.optString(file, "url", null);
            String fileName = Http.optString(file, "filename", null);
            if (versionNumber == null || downloadUrl == null || fileName == null) {
                continue;
            }

            // Size is -1 when the file has no size field.
            UpdateVersion candidate = new UpdateVersion(
                    versionNumber,
                    fileName,
                    downloadUrl,
                    sha512,
                    sha512 != null ? "SHA-512" : null,
                    file.has("size") ? file.get("size").getAsLong() : -1L,
                    name());

            // Only a strictly greater version replaces the best, so on a tie the earlier feed
            // entry is kept.
            if (best == null || Versions.compare(candidate.versionNumber(), best.versionNumber()) > 0) {
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Returns the first file flagged primary, otherwise the first file. The caller must pass a
     * non-empty array, and a non-object entry throws.
     */
    private static JsonObject primaryFile(JsonArray files) {
        for (JsonElement f : files) {
            JsonObject o = f.getAsJsonObject();
            if (o.has("primary") && o.get("primary").getAsBoolean()) {
                return o;
            }
        }
        return files.get(0).getAsJsonObject();
    }

    /**
     * A version without a loaders array is rejected; one matching loader is enough.
     */
    private boolean hasAcceptedLoader(JsonObject v) {
        JsonArray loaders = v.getAsJsonArray("loaders");
        if (loaders == null) {
            return false;
        }
        for (JsonElement l : loaders) {
            if (acceptedLoaders.contains(l.getAsString().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null server version accepts every release. Matching is exact apart from case, so "1.21"
     * does not match "1.21.1".
     */
    private static boolean supportsGameVersion(JsonObject v, String serverMc) {
        if (serverMc == null) {
            return true;
        }
        JsonArray gameVersions = v.getAsJsonArray("game_versions");
        if (gameVersions == null) {
            // A release that lists no game versions is rejected when a server version is known.
            return false;
        }
        for (JsonElement g : gameVersions) {
            if (g.getAsString().equalsIgnoreCase(serverMc)) {
                return true;
            }
        }
        return false;
    }
}
