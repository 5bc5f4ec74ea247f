// Stands in for com.google.android.gms.ads.nativead.NativeAd.Image of the Google Mobile Ads SDK:
// one image asset of a native ad.
package sdk;

import android.graphics.drawable.Drawable;

public class AdImage {
    /**
     * A plain public field here, whereas the SDK's NativeAd.Image is abstract and offers
     * getDrawable(), getUri() and getScale().
     */
    public Drawable drawable;
}
