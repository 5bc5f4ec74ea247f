// Stands in for com.google.android.gms.ads.nativead.NativeAd of the Google Mobile Ads SDK: a loaded
// native ad's assets.
package nativeads;

import sdk.AdImage;

public abstract class LoadedNativeAd {
    public abstract String getHeadline();
    public abstract String getStore();
    public abstract String getAdvertiser();
    public abstract String getBody();
    public abstract Double getStarRating();
    public abstract AdImage getIcon();
    public abstract String getCallToAction();
}
