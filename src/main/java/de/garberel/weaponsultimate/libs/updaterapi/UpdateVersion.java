package de.garberel.weaponsultimate.libs.updaterapi;

/**
 * A single version reported by an {@link UpdateProvider}.
 *
 * @param versionNumber version number
 * @param fileName      jar file name
 * @param downloadUrl   direct download url
 * @param hash          expected file hash for integrity verification, or null if unknown
 * @param hashAlgorithm algorithm for {@link #hash}, or null
 * @param fileSize      file size in bytes
 * @param sourceName    name of the {@link UpdateProvider} that reported this version
 */
public record UpdateVersion(
        String versionNumber,
        String fileName,
        String downloadUrl,
        String hash,
        String hashAlgorithm,
        long fileSize,
        String sourceName
) {

    /**
     * Constructor without integrity data.
     */
    public UpdateVersion(String versionNumber, String fileName, String downloadUrl, long fileSize, String sourceName) {
        // Leaves the hash and algorithm null, so hasHash() is false and AutoUpdater downloads this
        // version again on every stage call.
        this(versionNumber, fileName, downloadUrl, null, null, fileSize, sourceName);
    }

    /** Whether this version carries a hash for integrity verification. */
    public boolean hasHash() {
        // Both values must be present. A blank string counts as missing.
        return hash != null && !hash.isBlank() && hashAlgorithm != null && !hashAlgorithm.isBlank();
    }
}
