/*
 * Detail screen for one place. onCreate wires the views and calls loadDetails, which is also the
 * swipe-to-refresh action. Online, three requests run side by side: current weather (OkHttp) goes
 * to showWeather, the forecast (OkHttp) goes through ForecastCallback to ForecastParseTask, and
 * air pollution (Volley) goes to AirQualityCallback. Offline, the forecast cached under
 * "ResponseDetail" plus cityId is parsed at once. DailyAdapter reads the dayHoursN lists that
 * ForecastParseTask appends to, along with the dayNMaxTemp and dayNMinTemp fields, and
 * temperatures follow the "UnitTemp" preference.
 */
package com.weather.live.forecast.today;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.weather.ui.AirQualityCallback;
import app.weather.ui.CancelLoadingRunnable;
import app.weather.ui.EmptyRequestCallback;
import app.weather.ui.ForecastItem;
import app.weather.ui.HourlyBottomSheet;
import app.weather.ui.LoadingDialog;
import app.weather.ui.WeatherUtils;
import helpers.RequestQueueSingleton;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detail screen of one location, opened with its city id ("id") and coordinates ("lat",
 * "lon"): its current weather, the hourly strip and the coming days of its forecast, and its air
 * quality.
 */
public class LocationDetailActivity extends AppCompatActivity {

    /**
     * The forecast response goes to ForecastParseTask, a failure to LocationDetailErrorTask, both
     * on the UI thread.
     */
    public final class ForecastCallback implements Callback {
        /**
         * Holds the enclosing activity explicitly, so tasks given this callback can reach it as
         * owner.activity.
         */
        public final LocationDetailActivity activity = LocationDetailActivity.this;
        /**
         * Raw lists passed on unchanged to ForecastParseTask; each request gets new empty ones.
         */
        public final ArrayList forecastItems;
        public final ArrayList dayLabels;

        public ForecastCallback(ArrayList forecastItems, ArrayList dayLabels) {
            this.forecastItems = forecastItems;
            this.dayLabels = dayLabels;
        }

        @Override
        public final void onResponse(Call call, Response response) throws IOException {
            // string() blocks and can be read only once, so the body is read here on the OkHttp
            // thread and only the parse task touches views. Both posts go to the main queue in
            // order, so the dialog is cancelled after parsing has run.
            runOnUiThread(new ForecastParseTask(this, response.body().string(), forecastItems, dayLabels));
            runOnUiThread(new CancelLoadingRunnable(activity));
        }

        @Override
        public final void onFailure(Call call, IOException e) {
            // The error task is posted before CancelLoadingRunnable, so the message is handled
            // first and the dialog is closed after it.
            call.cancel();
            runOnUiThread(new LocationDetailErrorTask(this));
            runOnUiThread(new CancelLoadingRunnable(activity));
        }
    }

    /**
     * Hourly rows: time, icon, temperature in the chosen unit, clouds, humidity and wind.
     */
    public final class HourlyAdapter extends RecyclerView.Adapter<RowHolder> {
        public final ArrayList<ForecastItem> items;

        public HourlyAdapter(LocationDetailActivity activity, ArrayList<ForecastItem> items) {
            this.items = items;
        }

        @Override
        public final RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_hourly_model, parent, false));
        }

        @Override
        public final void onBindViewHolder(RowHolder holder, int position) {
            ForecastItem item = items.get(position);
            // Read on every bind, so a changed TimeFormat shows on the next rebind. Only "12"
            // (case ignored) selects the 12-hour pattern, and anything else, including unset,
            // gives 24-hour: 14:05 shows as "02:05 PM" or "14:05".
            String pattern = getSharedPreferences("Info", MODE_PRIVATE).getString("TimeFormat", "").equalsIgnoreCase("12") ? "hh:mm a" : "HH:mm";
            ((TextView) holder.itemView.findViewById(R.id.tvTime)).setText(WeatherUtils.formatTimestamp(Long.parseLong(item.timestamp), Long.parseLong(item.timezone), pattern));
            ((TextView) holder.itemView.findViewById(R.id.tvTemp)).setText(displayTemperature(item.temperature));
            ((TextView) holder.itemView.findViewById(R.id.tvWind)).setText(item.windSpeed + " m/s");
            holder.bind(item);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }
    }

    /**
     * Daily rows, one per coming day with its high and low; tapping a row opens that day's hours.
     */
    public final class DailyAdapter extends RecyclerView.Adapter<RowHolder> {
        public final ArrayList<ForecastItem> items;

        public DailyAdapter(LocationDetailActivity activity, ArrayList<ForecastItem> items) {
            this.items = items;
        }

        @Override
        public final RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.upcoming_days_model, parent, false));
        }

        @Override
        public final void onBindViewHolder(final RowHolder holder, int position) {
            ForecastItem item = items.get(position);
            // Both values are parsed from the stored strings; a null or non-numeric one throws
            // NumberFormatException while the row binds.
            long timestamp = Long.parseLong(item.timestamp);
            long offset = Long.parseLong(item.timezone);
            ((TextView) holder.itemView.findViewById(R.id.tvDay)).setText(WeatherUtils.formatTimestamp(timestamp, offset, "EEE"));
            ((TextView) holder.itemView.findViewById(R.id.tvDate)).setText(WeatherUtils.formatTimestamp(timestamp, offset, "MM/d"));
            // Row N shows the high and low of dayN; rows past 5 have none.
            int[] maxTemps = {day0MaxTemp, day1MaxTemp, day2MaxTemp, day3MaxTemp, day4MaxTemp, day5MaxTemp};
            // The arrays are rebuilt on each bind from the current field values, so a row shows
            // whatever has been written by the time it binds.
            int[] minTemps = {day0MinTemp, day1MinTemp, day2MinTemp, day3MinTemp, day4MinTemp, day5MinTemp};
            // Unlike displayTemperature, nothing is converted here: the unit only picks the letter
            // printed after the stored number.
            String unit = getSharedPreferences("Info", MODE_PRIVATE).getString("UnitTemp", "").equalsIgnoreCase("F") ? "F" : "C";
            if (position < maxTemps.length) {
                ((TextView) holder.itemView.findViewById(R.id.tvTempUp)).setText(maxTemps[position] + "\u00B0" + unit);
                ((TextView) holder.itemView.findViewById(R.id.tvTempDown)).setText(minTemps[position] + "\u00B0" + unit);
            }
            holder.bind(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built at click time, so the sheet gets the hour lists as they are then,
                    // including any refresh since the bind.
                    ArrayList<ForecastItem>[] days = new ArrayList[]{dayHours0, dayHours1, dayHours2, dayHours3, dayHours4, dayHours5};
                    // The position is read at click time because the row may have moved since
                    // binding. While the row is being removed it is -1 (NO_POSITION), which falls
                    // through to an empty list.
                    int row = holder.getAdapterPosition();
                    HourlyBottomSheet sheet = new HourlyBottomSheet(LocationDetailActivity.this, row >= 0 && row < days.length ? days[row] : new ArrayList<ForecastItem>());
                    sheet.setCanceledOnTouchOutside(true);
                    sheet.show();
                }
            });
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }
    }

    /**
     * The views both row layouts share: icon, clouds and humidity.
     */
    public static final class RowHolder extends RecyclerView.ViewHolder {
        public RowHolder(View itemView) {
            super(itemView);
        }

        public final void bind(ForecastItem item) {
            // Both row layouts must contain views with the ids ivWeatherIcon, tvClouds and
            // tvHumidity.
            WeatherUtils.setWeatherIcon(item.icon, itemView.findViewById(R.id.ivWeatherIcon));
            ((TextView) itemView.findViewById(R.id.tvClouds)).setText(item.clouds + "%");
            ((TextView) itemView.findViewById(R.id.tvHumidity)).setText(item.humidity + "%");
        }
    }

    /**
     * The midday entries of the coming days, shown by the daily list.
     */
    public static ArrayList<ForecastItem> cachedDays = new ArrayList<>();
    /**
     * Date labels ("EEE, MMM d") of the following six days.
     */
    public static String day1Label, day2Label, day3Label, day4Label, day5Label, day6Label;
    /**
     * One list of hours per daily row: dayHours0 is row 0 (tomorrow), dayHours1 to dayHours5 the
     * rows after it.
     */
    public final ArrayList<ForecastItem> dayHours0 = new ArrayList<>(), dayHours1 = new ArrayList<>(), dayHours2 = new ArrayList<>(),
            dayHours3 = new ArrayList<>(), dayHours4 = new ArrayList<>(), dayHours5 = new ArrayList<>();
    /**
     * Highs and lows in whole degrees for daily rows 0 to 5, read by DailyAdapter as pair N for
     * row N; they stay 0 until set.
     */
    public int day0MaxTemp, day0MinTemp, day1MaxTemp, day1MinTemp, day2MaxTemp, day2MinTemp, day3MaxTemp, day3MinTemp,
            day4MaxTemp, day4MinTemp, day5MaxTemp, day5MinTemp;
    /**
     * Replaced in onCreate by the "id" extra, which then goes into both OkHttp requests and the
     * offline cache key.
     */
    public String cityId = "";
    public SwipeRefreshLayout swipeRefresh;
    public LoadingDialog progressDialog;
    public View loadMoreText;
    public RecyclerView hoursRecycler, daysRecycler;
    public TextView locationText, temperatureText, descriptionText;
    public ImageView weatherIcon;
    public TextView airQualityIndexText, airQualityNewText, airQualityCoText, airQualityNoText, airQualityNo2Text, airQualityO3Text,
            so2Text, pm2Text, pm10Text, airQualityNh3Text, airQualityText, qualityText;
    public View airViewBackground, viewBackground;

    /**
     * The date daysAhead days from now in the zone given by the offset, as in "Mon, Jan 5".
     */
    public static String getDayLabel(int daysAhead, long offsetSeconds) {
        // Delegates to UpComingDayActivity, so both screens format day labels the same way.
        return UpComingDayActivity.formatDayLabel(daysAhead, offsetSeconds);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_location_detail);
        cityId = getIntent().getStringExtra("id");
        swipeRefresh = findViewById(R.id.swipeToRefresh);
        loadMoreText = findViewById(R.id.tvLoadMore);
        hoursRecycler = findViewById(R.id.rvHours);
        daysRecycler = findViewById(R.id.rvDays);
        hoursRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        daysRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        locationText = findViewById(R.id.tvCity);
        // The sender's place name shows until the current weather names the place.
        locationText.setText(getIntent().getStringExtra("CityName"));
        temperatureText = findViewById(R.id.tvTemperature);
        descriptionText = findViewById(R.id.tvWeatherDescription);
        weatherIcon = findViewById(R.id.ivWeatherIcon);
        airQualityText = findViewById(R.id.airquality_tv);
        airQualityNewText = findViewById(R.id.airquality_tv_new);
        airQualityIndexText = findViewById(R.id.air_qua_text);
        qualityText = findViewById(R.id.text_qua);
        airViewBackground = findViewById(R.id.air_view_bg);
        viewBackground = findViewById(R.id.view_bg);
        airQualityCoText = findViewById(R.id.air_qua_co);
        airQualityNoText = findViewById(R.id.air_qua_no);
        airQualityNo2Text = findViewById(R.id.air_qua_no2);
        airQualityO3Text = findViewById(R.id.air_qua_o3);
        so2Text = findViewById(R.id.air_qua_so2);
        pm2Text = findViewById(R.id.air_qua_pm2);
        pm10Text = findViewById(R.id.air_qua_pm10);
        airQualityNh3Text = findViewById(R.id.air_qua_nh3);
        // A pull reruns loadDetails with the same cityId and extras.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetails();
            }
        });
        progressDialog = new LoadingDialog(this);
        // The dialog has no layout of its own, so a bare ProgressBar is its whole content.
        progressDialog.setContentView(new ProgressBar(this));
        // The pull spinner is switched on for the first load as though the user had pulled.
        swipeRefresh.setRefreshing(true);
        loadDetails();
    }

    /**
     * Requests the current weather and the forecast of cityId, and the air quality at the
     * "lat"/"lon" extras, with the loading dialog shown until the forecast is in or has failed;
     * offline, shows the forecast cached for cityId at once.
     */
    public final void loadDetails() {
        // ForecastParseTask appends to the day lists, so they start empty for each response.
        dayHours0.clear();
        dayHours1.clear();
        dayHours2.clear();
        dayHours3.clear();
        dayHours4.clear();
        dayHours5.clear();
        // Offline, nothing is requested: current weather and air quality keep their current views,
        // and only the cached forecast is parsed.
        if (!WeatherUtils.isNetworkAvailable(this)) {
            // The key is per city: id 2643743 reads "ResponseDetail2643743" from the "Info"
            // preferences.
            String cached = getSharedPreferences("Info", MODE_PRIVATE).getString("ResponseDetail" + cityId, "");
            if (cached.isEmpty()) {
                WeatherUtils.showToast(this, getString(R.string.no_internet));
                // With no cache, no callback will run, so the spinner has to be stopped here.
                swipeRefresh.setRefreshing(false);
            } else {
                ForecastCallback offlineCallback = new ForecastCallback(new ArrayList<>(), new ArrayList<>());
                // Run directly instead of posted, because loadDetails is called from onCreate and
                // onRefresh on the UI thread. The callback only supplies new lists and the
                // activity reference.
                new ForecastParseTask(offlineCallback, cached, offlineCallback.forecastItems, offlineCallback.dayLabels).run();
            }
            return;
        }
        // Dismissed by CancelLoadingRunnable once the forecast succeeds or fails; the
        // current-weather and air-quality requests have no effect on it.
        progressDialog.show();
        // A new client is built on every load, allowing up to 100 s to connect and 300 s per read.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(100L, TimeUnit.SECONDS).readTimeout(300L, TimeUnit.SECONDS).build();
        // The calls run concurrently and their order of arrival is not fixed; showWeather and the
        // forecast parse write to different views.
        client.newCall(request("weather")).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the network thread; only the finished string crosses to the UI thread.
                final String body = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showWeather(body);
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // After a failure, the previous values stay on screen, or the "CityName" extra if
                // nothing has loaded yet.
                call.cancel();
            }
        });
        client.newCall(request("forecast")).enqueue(new ForecastCallback(new ArrayList<>(), new ArrayList<>()));

        // Unlike the two OkHttp requests, this one uses the "lat" and "lon" extras instead of
        // cityId and always asks for metric units in English.
        String pollutionUrl = "https://api.openweathermap.org/data/2.5/air_pollution?lat=" + getIntent().getStringExtra("lat")
                + "&lon=" + getIntent().getStringExtra("lon") + "&units=metric&lang=en&appid=YOUR_OPENWEATHERMAP_API_KEY";
        // Creates the process-wide queue lazily, once, under the class lock.
        synchronized (RequestQueueSingleton.class) {
            if (RequestQueueSingleton.instance == null) {
                RequestQueueSingleton.instance = new RequestQueueSingleton(this);
            }
        }
        // AirQualityCallback receives this activity to fill the air-quality views, and errors go
        // to EmptyRequestCallback.
        RequestQueueSingleton.instance.addToRequestQueue(new JsonObjectRequest(Request.Method.GET, pollutionUrl, null, new AirQualityCallback(this), new EmptyRequestCallback()));
    }

    private okhttp3.Request request(String endpoint) {
        // HttpUrl.Builder encodes each query value. For example, request("forecast") with id
        // 2643743 yields …/data/2.5/forecast?id=2643743&units=metric&APPID=…&lang=… in that order.
        HttpUrl.Builder url = HttpUrl.parse("https://api.openweathermap.org/data/2.5/" + endpoint).newBuilder();
        url.addQueryParameter("id", cityId);
        url.addQueryParameter("units", "metric");
        url.addQueryParameter("APPID", "YOUR_OPENWEATHERMAP_API_KEY");
        // Taken from UpComingDayActivity's static field, so it follows whatever that screen last
        // set.
        url.addQueryParameter("lang", UpComingDayActivity.language);
        return new okhttp3.Request.Builder().url(url.build()).build();
    }

    /**
     * Shows the place, temperature, description and icon of a current-weather response.
     */
    public final void showWeather(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // Only the first element of the "weather" array supplies the description and icon.
            JSONObject weather = json.getJSONArray("weather").getJSONObject(0);
            locationText.setText(json.getString("name"));
            temperatureText.setText(displayTemperature(json.getJSONObject("main").getString("temp")));
            descriptionText.setText(WeatherUtils.capitalizeWords(weather.getString("description")));
            WeatherUtils.setWeatherIcon(weather.getString("icon"), weatherIcon);
        } catch (JSONException e) {
            WeatherUtils.showToast(this, getString(R.string.internalServerError));
        }
    }

    /**
     * A Celsius temperature as whole degrees in the unit chosen in the "Info" preferences.
     */
    public final String displayTemperature(String celsius) {
        SharedPreferences prefs = getSharedPreferences("Info", MODE_PRIVATE);
        // Same test as DailyAdapter: "F" in either case means Fahrenheit, and anything else,
        // including unset, means Celsius.
        if (prefs.getString("UnitTemp", "").equalsIgnoreCase("F")) {
            // Both branches round to the nearest whole degree with halves going up: "21.5" gives
            // "22°C" and "-0.5" gives "0°C". A null or non-numeric input throws
            // NumberFormatException.
            return Math.round(WeatherUtils.celsiusToFahrenheit(Float.parseFloat(celsius))) + "\u00B0F";
        }
        return Math.round(Double.parseDouble(celsius)) + "\u00B0C";
    }
}
