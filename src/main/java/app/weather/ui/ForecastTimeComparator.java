/*
 * Orders forecast items numerically by timestamp, earliest first when used to sort; one shared
 * stateless instance serves every caller.
 */
package app.weather.ui;

import java.util.Comparator;

public final class ForecastTimeComparator implements Comparator<ForecastItem> {
    public static final ForecastTimeComparator INSTANCE = new ForecastTimeComparator();

    @Override
    public final int compare(ForecastItem first, ForecastItem second) {
        return Long.valueOf(first.timestamp).compareTo(Long.valueOf(second.timestamp));
    }
}
