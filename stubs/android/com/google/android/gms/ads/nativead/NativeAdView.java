// Stands in for com.google.android.gms.ads.nativead.NativeAdView of the Google Mobile Ads SDK:
// the frame that holds a native ad's asset views and the ad bound to them.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import nativeads.LoadedNativeAd;

public class NativeAdView extends FrameLayout {
    private View headlineView, storeView, advertiserView, bodyView, starRatingView, iconView, callToActionView;
    private MediaView mediaView;
    private LoadedNativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) { headlineView = view; }
    public void setStoreView(View view) { storeView = view; }
    public void setAdvertiserView(View view) { advertiserView = view; }
    public void setBodyView(View view) { bodyView = view; }
    public void setStarRatingView(View view) { starRatingView = view; }
    public void setMediaView(MediaView view) { mediaView = view; }
    public void setIconView(View view) { iconView = view; }
    public void setCallToActionView(View view) { callToActionView = view; }
    /**
     * Only stores the ad; the SDK's NativeAdView also registers it so impressions and clicks are
     * tracked.
     */
    public void setNativeAd(LoadedNativeAd ad) { nativeAd = ad; }
}
