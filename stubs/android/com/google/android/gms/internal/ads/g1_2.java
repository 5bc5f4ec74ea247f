// Stands in for com.google.android.gms.internal.ads.g1_2, the Google Mobile Ads SDK's renamed Tink
// proto AesCmacKeyFormat: y = newBuilder, D = setParams, C = setKeySize, a = toByteString (the
// protobuf wire form: key_size = 1, params = 2 holding tag_size = 1; sizes are below 128).
package com.google.android.gms.internal.ads;

public final class g1_2 {
    int keySize;
    h1_2 params;

    public static p2_2 y() {
        return new p2_2(new g1_2());
    }

    public static void D(g1_2 format, h1_2 params) {
        format.params = params;
    }

    public static void C(g1_2 format, int keySize) {
        format.keySize = keySize;
    }

    public byte[] a() {
        return new byte[] {8, (byte) keySize, 18, 2, 8, (byte) params.tagSize};
    }
}
