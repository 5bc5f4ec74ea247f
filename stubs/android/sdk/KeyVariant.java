// Stands in for Tink's AesCmacParameters.Variant (the copy shipped inside the Google Mobile Ads
// SDK): which prefix a key's outputs carry; RAW is Tink's NO_PREFIX.
package sdk;

public final class KeyVariant {
    public static final KeyVariant TINK = new KeyVariant("TINK");
    public static final KeyVariant CRUNCHY = new KeyVariant("CRUNCHY");
    public static final KeyVariant LEGACY = new KeyVariant("LEGACY");
    public static final KeyVariant RAW = new KeyVariant("RAW");

    private final String name;

    private KeyVariant(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
