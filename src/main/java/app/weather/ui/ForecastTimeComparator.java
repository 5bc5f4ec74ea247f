package app.weather.ui;

import java.util.Comparator;

/**
 * Sorts ForecastItem objects by timestamp, oldest first. Any other type throws ClassCastException.
 */
public final class ForecastTimeComparator implements Comparator {
    public static final ForecastTimeComparator INSTANCE = new ForecastTimeComparator();

    @Override
    public final int compare(Object obj1, Object obj2) {
        return Long.valueOf(((ForecastItem) obj1).timestamp).compareTo(Long.valueOf(((ForecastItem) obj2).timestamp));
    }
}
