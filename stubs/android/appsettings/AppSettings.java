// Stand-in for the premium/billing helper library's entry to its configuration. Plain.
package appsettings;

import config.ConfigHolder;

public final class AppSettings {
    private static final ConfigHolder CONFIG = new ConfigHolder();

    public static ConfigHolder getConfig() {
        return CONFIG;
    }
}
