/*
 * Timeout runnable for a daily-widget refresh. If the service is still marked as refreshing when
 * it runs, it hides the spinner and shows the refresh button again, then pushes those views to the
 * widget.
 */
package tasks;

import android.view.View;
import android.widget.RemoteViews;

import com.weather.live.forecast.today.R;
import com.weather.live.forecast.today.widgets.DailyWeatherWidgetService;

/**
 * Runs 15 s after a widget refresh starts: if no answer has been drawn by then, the spinner gives
 * way to the refresh button again.
 */
public final class RefreshTimeout implements Runnable {
    private final DailyWeatherWidgetService service;
    private final RemoteViews remoteViews;
    private final int appWidgetId;

    public RefreshTimeout(DailyWeatherWidgetService service, RemoteViews remoteViews, int appWidgetId) {
        this.service = service;
        this.remoteViews = remoteViews;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void run() {
        // When the flag is already cleared, the widget's current views are left untouched.
        if (service.refreshing) {
            remoteViews.setViewVisibility(R.id.progressBar, View.GONE);
            remoteViews.setViewVisibility(R.id.ivRefresh, View.VISIBLE);
            // The same RemoteViews instance given at refresh start is changed and pushed.
            service.pushWidgetUpdate(appWidgetId, remoteViews);
        }
    }
}
