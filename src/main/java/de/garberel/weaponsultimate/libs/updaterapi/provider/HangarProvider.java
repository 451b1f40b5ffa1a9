/*
 * Fetches one page of up to 25 versions for the author/slug project from the Hangar API and keeps
 * only versions whose channel is accepted and that offer a PAPER download with a version name and
 * a usable URL. Each survivor becomes an UpdateVersion carrying an optional SHA-256 hash and size.
 * The newest one by Versions.compare is returned, or null when none qualifies or the response
 * lacks a result array.
 */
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
 * Update provider for the Hangar (https://hangar.papermc.io) plugin repository.
 *
 * <p>A project is addressed by its {@code author/slug} path, so both are required.
 * Only the PAPER downloads of each version are considered, filtered by channel.
 * The Minecraft version is not checked here.
 */
public final class HangarProvider implements UpdateProvider {

    private final String author;
    private final String slug;
    private final String userAgent;

    /**
     * @param author    the Hangar project owner
     * @param slug      the Hangar project slug
     * @param userAgent the User-Agent header to send
     */
    public HangarProvider(String author, String slug, String userAgent) {
        this.author = author;
        this.slug = slug;
        this.userAgent = userAgent;
    }

    @Override
    public String name() {
        return "Hangar";
    }

    @Override
    public UpdateVersion fetchLatest(String minecraftVersion, Set<String> acceptedTypes) throws Exception {
        // Only the first page is requested, so any version past the first 25 entries the API
        // returns is never compared.
        String url = "https://hangar.papermc.io/api/v1/projects/" + author + "/" + slug
                + "/versions?limit=25&offset=0";
        JsonObject page = Http.getJson(url, userAgent, null).getAsJsonObject();
        JsonArray result = page.getAsJsonArray("result");
        // A response without a result array is treated the same as one with no qualifying version:
        // null, not an exception.
        if (result == null) {
            return null;
        }

        // Holds the highest version seen so far; because the comparison below must be strictly
        // greater, an equal version later in the list never replaces an earlier one.
        UpdateVersion best = null;
        for (JsonElement el : result) {
            JsonObject v = el.getAsJsonObject();
            // The channel name is lowercased with Locale.ROOT, so acceptedTypes must hold
            // lowercase names; a channel named Release matches an entry release, and a version
            // with no channel counts as release.
            String channel = optChannelName(v).toLowerCase(Locale.ROOT);
            if (!acceptedTypes.contains(channel)) {
                continue;
            }

            JsonObject downloads = v.getAsJsonObject("downloads");
            if (downloads == null) {
                continue;
            }
            JsonObject paper = downloads.getAsJsonObject("PAPER");
            if (paper == null) {
                continue;
            }

            String downloadUrl = Http.optString(paper, "downloadUrl", null);
            if (downloadUrl == null) {
                // Fall back to the external URL when no direct download is given.
                downloadUrl = Http.optString(paper, "externalUrl", null);
            }
            String fileName = null;
            String sha256 = null;
            JsonObject fileInfo = paper.getAsJsonObject("fileInfo");
            if (fileInfo != null) {
                fileName = Http.optString(fileInfo, "name", null);
                sha256 = Http.optString(fileInfo, "sha256Hash", null);
            }
            // A size of -1 marks an unknown size, used when fileInfo or its sizeBytes field is
            // absent.
            long size = (fileInfo != null && fileInfo.has("sizeBytes"))
                    ? fileInfo.get("sizeBytes").getAsLong() : -1L;

            String versionNumber = Http.optString(v, "name", null);
            // Checked only after the file fields are read, so a version with no name, or with
            // neither downloadUrl nor externalUrl, is skipped here.
            if (versionNumber == null || downloadUrl == null) {
                continue;
            }
            if (fileName == null) {
                // For slug WeaponsUltimate and version 2.1.0 with no file name given, this yields
                // WeaponsUltimate-2.1.0.jar.
                fileName = slug + "-" + versionNumber + ".jar";
            }

            // The algorithm name is set only when a hash exists, so hash and algorithm are either
            // both present or both null.
            UpdateVersion candidate = new UpdateVersion(versionNumber, fileName, downloadUrl, sha256,
                    sha256 != null ? "SHA-256" : null, size, name());

            if (best == null || Versions.compare(candidate.versionNumber(), best.versionNumber()) > 0) {
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Falls back to release both when the channel object is missing and when it has no name.
     */
    private static String optChannelName(JsonObject v) {
        JsonObject channel = v.getAsJsonObject("channel");
        return channel == null ? "release" : Http.optString(channel, "name", "release");
    }
}
