// Stands in for com.google.android.gms.ads.VersionInfo of the Google Mobile Ads SDK.
package version;

/**
 * Empty here, whereas the SDK's VersionInfo holds major, minor and micro version numbers with
 * getters for each.
 */
public final class VersionInfo {
}
