// Stand-in for the premium/billing helper library's settings arguments: keeps the support
// addresses for the settings page.
package settings;

import android.os.Bundle;

public final class SettingsParams {
    private final Object[] values;

    public SettingsParams(Object... values) {
        this.values = values;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("support_email", (String) values[0]);
        bundle.putString("support_email_vip", (String) values[1]);
        return bundle;
    }
}
