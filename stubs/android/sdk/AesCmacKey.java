// Stands in for Tink's AesCmacParameters (the copy shipped inside the Google Mobile Ads SDK): key
// size and tag size in bytes, and the output prefix variant.
package sdk;

import serialization.SerializedKey;

public final class AesCmacKey extends SerializedKey {
    public final int keySize;
    public final int tagSize;
    public final KeyVariant variant;

    /**
     * Nothing is checked here, whereas Tink's builder throws GeneralSecurityException for key
     * sizes other than 16 or 32 bytes and for tag sizes outside 10 to 16.
     */
    public AesCmacKey(int keySize, int tagSize, KeyVariant variant) {
        this.keySize = keySize;
        this.tagSize = tagSize;
        this.variant = variant;
    }
}
