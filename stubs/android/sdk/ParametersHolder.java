// Stands in for Tink's registry of parameter serializations (the copy shipped inside the Google
// Mobile Ads SDK).
package sdk;

public final class ParametersHolder {
}
