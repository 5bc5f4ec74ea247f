/*
 * Builds the current-weather URL from the given parameters and sends it with OkHttp
 * asynchronously. It then moves the answer to the main thread through a Handler. Which render
 * method of the service receives the body depends on useLocation, with lat and lon passed on only
 * in the location case. On failure the spinner is swapped back for the refresh button.
 */
package tasks;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.weather.live.forecast.today.R;
import com.weather.live.forecast.today.widgets.DailyWeatherWidgetService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the current weather for one daily widget with the given query parameters and hands the
 * answer to the service on the main thread: by coordinates to renderWeatherWithLocation, by city
 * id to renderWeather. A failed request puts the refresh button back.
 */
public final class WeatherFetchTask implements Callback {
    private final DailyWeatherWidgetService service;
    private final int appWidgetId;
    private final ContentValues params;
    private final boolean useLocation;
    private final RemoteViews remoteViews;
    private final String lat;
    private final String lon;
    /**
     * Bound to the main looper so every service call and widget update below runs on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WeatherFetchTask(DailyWeatherWidgetService service, int appWidgetId, ContentValues params, boolean useLocation,
                            RemoteViews remoteViews, String lat, String lon) {
        this.service = service;
        this.appWidgetId = appWidgetId;
        this.params = params;
        this.useLocation = useLocation;
        this.remoteViews = remoteViews;
        this.lat = lat;
        this.lon = lon;
    }

    public void execute() {
        HttpUrl.Builder url = HttpUrl.get("https://api.openweathermap.org/data/2.5/weather").newBuilder();
        // Each ContentValues entry becomes one query parameter, encoded by the URL builder.
        for (String key : params.keySet()) {
            url.addQueryParameter(key, params.getAsString(key));
        }
        // enqueue returns at once; OkHttp calls onResponse or onFailure on its own thread.
        new OkHttpClient().newCall(new Request.Builder().url(url.build()).build()).enqueue(this);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read here, off the main thread, because string() does I/O; it is read
        // whatever the HTTP status.
        String body = response.body().string();
        handler.post(() -> {
            if (useLocation) {
                service.renderWeatherWithLocation(body, appWidgetId, useLocation, lat, lon);
            } else {
                service.renderWeather(body, appWidgetId, useLocation);
            }
        });
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Only the views given at construction are changed before being pushed to the widget.
        handler.post(() -> {
            remoteViews.setViewVisibility(R.id.progressBar, View.GONE);
            remoteViews.setViewVisibility(R.id.ivRefresh, View.VISIBLE);
            service.pushWidgetUpdate(appWidgetId, remoteViews);
        });
    }
}
