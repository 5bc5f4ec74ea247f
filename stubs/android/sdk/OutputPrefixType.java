// Stands in for Tink's proto enum OutputPrefixType (the copy shipped inside the Google Mobile Ads
// SDK).
package sdk;

public enum OutputPrefixType {
    /**
     * Tink's proto enum also has UNKNOWN_PREFIX as its zero value, and protobuf adds UNRECOGNIZED.
     * Neither exists here.
     */
    TINK, LEGACY, RAW, CRUNCHY
}
