// Stand-in for the crash-reporting library: logs the message.
package yb;

import android.util.Log;

public final class g_2 {
    private static final g_2 INSTANCE = new g_2();

    public static g_2 a() {
        return INSTANCE;
    }

    /** Records a message. */
    public void b(String message) {
        Log.w("CrashReport", message);
    }
}
