// Stands in for ExoPlayer's com.google.android.exoplayer2.util.Log (shipped inside the AppLovin
// SDK): log = Log.w.
package sdk;

import android.util.Log;

public final class Logger {
    public static void log(String tag, String message) {
        Log.w(tag, message);
    }
}
