// Stands in for the Tink class (the copy shipped inside the Google Mobile Ads SDK) that holds the
// registry of parameter serializations.
package sdk;

public final class TinkRegistry {
    public static final ParametersHolder parametersHolder = new ParametersHolder();
}
