// Stands in for com.google.android.gms.internal.ads.p2_2, the Google Mobile Ads SDK's renamed
// protobuf GeneratedMessageLite.Builder: d = the message being built, g = copyOnWrite (the messages
// here are built in place, so there is nothing to copy), e = build.
package com.google.android.gms.internal.ads;

public class p2_2 {
    public final Object d;

    public p2_2(Object d) {
        this.d = d;
    }

    public void g() {
    }

    public Object e() {
        return d;
    }
}
