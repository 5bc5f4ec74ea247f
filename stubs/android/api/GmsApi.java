// Stands in for com.google.android.gms.common.api.Api of Play services base; GmsClient = its
// AnyClient, a connected client of a Play services API.
package api;

public final class GmsApi {
    public interface GmsClient {
    }
}
