// Stands in for a Play services measurement (Firebase Analytics) flag holder: a supplier of the
// flags, read as one value. No flag is set here.
package provider;

public final class SdkProvider {
    public static final SdkProvider instance = new SdkProvider();

    public SdkProvider get() {
        return this;
    }

    public Object readValue() {
        return Boolean.FALSE;
    }
}
