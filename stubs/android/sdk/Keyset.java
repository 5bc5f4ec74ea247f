// Stands in for Tink's ProtoParametersSerialization (the copy shipped inside the Google Mobile Ads
// SDK): parameters serialized as a key template.
package sdk;

import com.google.android.gms.internal.ads.a2_2;

public final class Keyset {
    public final a2_2 keyTemplate;

    public Keyset(a2_2 keyTemplate) {
        this.keyTemplate = keyTemplate;
    }
}
