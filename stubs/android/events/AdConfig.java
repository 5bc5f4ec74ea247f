// Stands in for the flag list class of Play services measurement (Firebase Analytics).
package events;

import java.util.ArrayList;
import java.util.List;

public final class AdConfig {
    public static final List flags = new ArrayList();
}
