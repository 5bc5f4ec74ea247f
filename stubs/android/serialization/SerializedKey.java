// Stands in for Tink's com.google.crypto.tink.Parameters (the copy shipped inside the Google Mobile
// Ads SDK): the parameters of a kind of key.
package serialization;

public abstract class SerializedKey {
}
