// Stands in for the builder of Tink's proto KeyTemplate (the copy shipped inside the Google Mobile
// Ads SDK).
package sdk;

import com.google.android.gms.internal.ads.a2_2;
import com.google.android.gms.internal.ads.p2_2;

public final class KeyBuilder extends p2_2 {
    public KeyBuilder(a2_2 template) {
        super(template);
    }

    public void setTypeUrl(String typeUrl) {
        ((a2_2) d).typeUrl = typeUrl;
    }

    public void setValue(byte[] value) {
        ((a2_2) d).value = value;
    }

    public void setOutputPrefixType(OutputPrefixType outputPrefixType) {
        ((a2_2) d).outputPrefixType = outputPrefixType;
    }
}
