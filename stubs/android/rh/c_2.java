// Stand-in for the premium/billing helper library: shows the premium offer. There is no store
// here, so it only says so.
package rh;

import android.app.Activity;
import android.widget.Toast;

public final class c_2 {
    public static final class a_2 {
        /** Shows the premium offer for the given source and theme. */
        public static void a(Activity activity, String source, int theme) {
            Toast.makeText(activity, "Premium is not available", Toast.LENGTH_SHORT).show();
        }
    }
}
