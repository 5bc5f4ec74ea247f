// Stands in for com.google.android.gms.internal.ads.h1_2, the Google Mobile Ads SDK's renamed Tink
// proto AesCmacParams: y = newBuilder, B = setTagSize.
package com.google.android.gms.internal.ads;

public final class h1_2 {
    int tagSize;

    public static p2_2 y() {
        return new p2_2(new h1_2());
    }

    public static void B(h1_2 params, int tagSize) {
        params.tagSize = tagSize;
    }
}
