/*
 * Holds a Volley request queue that caches to disk under the app's cache directory. The static
 * instance is not set by this class; callers create it once and store it there.
 */
package helpers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley request queue; callers create the instance once and keep it here.
 */
public final class RequestQueueSingleton {
    public static RequestQueueSingleton instance;
    public final RequestQueue requestQueue;

    public RequestQueueSingleton(Context context) {
        // Only the application context's cache path is used, and the context itself is not kept.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // The queue is started here, so requests added later are dispatched without a separate
        // start call.
        requestQueue.start();
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
