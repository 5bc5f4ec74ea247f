// Stands in for one of the Google Mobile Ads SDK's interfaces merged into ads.AppHelper by R8:
// gives a mediation adapter's version.
package sdk;

import version.VersionInfo;

public interface NativeAdOptionsListener {
    VersionInfo getAdapterVersion();
}
