// Stands in for com.google.android.gms.internal.ads.a2_2, the Google Mobile Ads SDK's renamed Tink
// proto KeyTemplate: type URL, serialized key format and output prefix type; x = newBuilder.
package com.google.android.gms.internal.ads;

import sdk.KeyBuilder;
import sdk.OutputPrefixType;

public final class a2_2 {
    public String typeUrl;
    public byte[] value;
    public OutputPrefixType outputPrefixType;

    public static KeyBuilder x() {
        return new KeyBuilder(new a2_2());
    }
}
