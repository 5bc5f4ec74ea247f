// Stands in for Tink's ParametersSerializer interface (the copy shipped inside the Google Mobile
// Ads SDK), merged into ads.AppHelper by R8: turns key parameters into a key template.
package requests;

import java.security.GeneralSecurityException;

import sdk.Keyset;
import serialization.SerializedKey;

public interface AdRequestListener {
    Keyset serializeKey(SerializedKey key) throws GeneralSecurityException;
}
