// Stands in for one of the ad SDKs' R8-merged lambda classes, built with the number of the lambda
// it stands for.
package sdk;

public final class AdLoaderHelper {
    public AdLoaderHelper(int classId) {
    }
}
