// Stands in for one of the ad SDKs' callback interfaces merged into ads.AppHelper by R8: releases
// an ad wrapper.
package sdk;

public interface AdLifecycleCallbacks {
    void release(Object obj);
}
