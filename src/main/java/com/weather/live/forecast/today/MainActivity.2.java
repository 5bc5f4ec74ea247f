package com.weather.live.forecast.today;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.weather.live.forecast.today.common.SunView;
import com.weather.live.forecast.today.common.WindView;
import com.weather.live.forecast.today.searchview.MaterialSearchView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callbacks.ActivityCallback;
import helpers.AirQualityErrorListener;
import helpers.AirQualityResponseListener;
import app.weather.ui.CancelSheetClickListener;
import app.weather.ui.CloseSheetClickListener;
import app.weather.ui.ForecastItem;
import helpers.NavigateBackClickListener;
import helpers.NoOpNavigationClickListener;
import helpers.RequestQueueSingleton;
import app.weather.ui.WeatherUtils;

public class MainActivity extends AppCompatActivity
    implements View.OnClickListener, ActivityCallback {
  /**
   * Coordinates are kept as strings and stay empty until the first location fix; they are static,
   * so every instance shares them.
   */
  public static String latitude = "";
  public static String language = "";
  public static ArrayList savedList;
  public static String currentCity;
  public static String cachedCity;
  public static String sunsetText;
  public static String cachedIcon;
  public static String cachedSunDuration;
  public static String cachedLanguage;
  public static String cachedDescription;
  public static String longitude = "";
  public TextView groundLevelText;
  public ImageView daysIcon;
  public LinearLayout layoutGroundLevel;
  public TextView airCoText;
  public LinearLayout air_qua_lauout;
  public LinearLayout air_qua_lauout_new;
  public TextView airNh3Text;
  public TextView airNoText;
  public TextView airNo2Text;
  public Toolbar toolbar;
  public TextView airO3Text;
  public TextView rainfall1hView;
  public TextView airPm10Text;
  public TextView snowfall1hView;
  public TextView airPm25Text;
  public TextView rainfall3hView;
  public TextView airSo2Text;
  public TextView snowfall3hView;
  public TextView airQualityValueText;
  public AutoScrollTextView locationView;
  public LinearLayout air_quality_details;
  public TextView cloudsView;
  public LinearLayout air_quality_details_new;
  public TextView temperatureUnitView;
  public LinearLayout air_quality_scale;
  public TextView dewPointView;
  public View air_view_bg;
  public TextView comfortView;
  public TextView airQualityTextNew;
  public TextView dayLengthView;
  public TextView airQualityText;
  public TextView feelsLikeView;
  public LinearLayout details_lauout;
  public TextView humidityView;
  public LinearLayout qualityScaleLayout;
  public ImageView loadMoreIcon;
  public TextView qualityText;
  public TextView pressureView;
  public View view_bg;
  public TextView sunriseView;
  public TextView sunsetView;
  public ImageView locationIcon;
  public TextView temperatureView;
  public ImageView weatherIcon;
  public TextView updatedView;
  public long timezoneOffset;
  public TextView visibilityView;
  public LinearLayout cloudsLayout;
  public TextView fog;
  public LinearLayout currentLayout;
  public TextView descriptionView;
  public LinearLayout layoutRain;
  public TextView windSpeedView;
  public LinearLayout layoutSnow;
  public TextView windDirectionView;
  public LinearLayout details_sun;
  public WindView windView;
  public NestedScrollView scrollView;
  public RecyclerView recyclerView;
  public TextView historyText;
  public WeatherListAdapter adapter;
  public MaterialSearchView searchView;
  public SunView sunview;
  public SwipeRefreshLayout refreshLayout;
  public RecyclerView hourlyList;
  public RecyclerView dailyList;
  public final ArrayList<ForecastItem> dailyForecast = new ArrayList<>();
  public final ArrayList<ForecastItem> hourlyForecast = new ArrayList<>();
  public final ArrayList<ForecastItem> alertList = new ArrayList<>();
  public final ArrayList<ForecastItem> airQualityList = new ArrayList<>();
  public final ArrayList<ForecastItem> locationList = new ArrayList<>();
  public String cityIdCSV = "";
  public Handler handler;
  public final String apiKey;

  /**
   * Runs a location lookup when a query is submitted or when typing pauses.
   */
  public final class SearchQueryListener implements MaterialSearchView.OnQueryTextListener {
    public final Handler handler;

    public SearchQueryListener(Handler handler) {
      this.handler = handler;
    }

    @Override
    public final void onQueryTextChange(String query) {
      Handler queryHandler = handler;
      // only the last change within one second triggers a lookup
      queryHandler.removeCallbacksAndMessages(null);
      // Each change restarts a one-second timer, so typing "Paris" quickly leads to one lookup for
      // "Paris", not five.
      queryHandler.postDelayed(new SearchQueryRunnable(this, query), 1000L);
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
      // Returns false and searches nothing when there is no network.
      if (!WeatherUtils.isNetworkAvailable(MainActivity.this)) {
        return false;
      }
      searchLocation(query);
      return true;
    }
  }

  /**
   * Holds the two lists for one request. b gets the response, and a gets the IOException.
   */
  public final class WeatherListCallback implements ij.e_2 {
    public final ArrayList firstList;
    public final ArrayList secondList;

    @Override
    public final void b(ij.b0_2 response) throws IOException {
      // The body is read here, then the parsing runnable is handed to the main thread with
      // runOnUiThread so it can touch views.
      String body = response.i.d();
      WeatherListResponseRunnable responseRunnable = new WeatherListResponseRunnable(this, body, firstList, secondList);
      runOnUiThread(responseRunnable);
    }

    public WeatherListCallback(ArrayList firstList, ArrayList secondList) {
      this.firstList = firstList;
      this.secondList = secondList;
    }

    @Override
    public final void a(mj.e_2 call, IOException e) {
      // The call is cancelled before the failure handler is posted to the main thread.
      call.cancel();
      WeatherListFailureRunnable failureRunnable = new WeatherListFailureRunnable(this);
      runOnUiThread(failureRunnable);
    }
  }

  /**
   * Same flow as WeatherListCallback, with a single list of items.
   */
  public final class CityWeatherCallback implements ij.e_2 {
    public final ArrayList items;

    @Override
    public final void b(ij.b0_2 response) throws IOException {
      String body = response.i.d();
      CityWeatherResponseRunnable responseRunnable = new CityWeatherResponseRunnable(this, body, items);
      runOnUiThread(responseRunnable);
    }

    public CityWeatherCallback(ArrayList items) {
      this.items = items;
    }

    @Override
    public final void a(mj.e_2 call, IOException e) {
      call.cancel();
      CityWeatherFailureRunnable failureRunnable = new CityWeatherFailureRunnable(this);
      runOnUiThread(failureRunnable);
    }
  }

  /**
   * Sets the app locale, stores the unit defaults, binds the views and starts the first
   * location-driven weather load.
   */
  @SuppressLint("InvalidPermissionCheck")
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String language2;
    Resources resourcesone = getResources();
    // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
    // request; 101 is the request code the result will carry.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (ContextCompat.checkSelfPermission(this,
          Manifest.permission.POST_NOTIFICATIONS)
          != PackageManager.PERMISSION_GRANTED) {
        String[] notiPermission = {Manifest.permission.POST_NOTIFICATIONS};
        ActivityCompat.requestPermissions(MainActivity.this, notiPermission, 101);
      }
    }
    DisplayMetrics dmone = resourcesone.getDisplayMetrics();
    Configuration confone = resourcesone.getConfiguration();
    language2 = Locale.getDefault().getLanguage();
    language2 = language2.toLowerCase();
    // Only Russian, French and German are kept; every other device language falls back to English,
    // and the static language field always ends up as one of these four codes.
    if (language2.equalsIgnoreCase("ru")) {
      confone.setLocale(new Locale(language2));
      language = language2;
    } else if (language2.equalsIgnoreCase("fr")) {
      confone.setLocale(new Locale(language2));
      language = language2;
    } else if (language2.equalsIgnoreCase("de")) {
      confone.setLocale(new Locale(language2));
      language = language2;
    } else {
      language2 = "en";
      confone.setLocale(new Locale(language2));
      language = language2;
    }
    // The locale must be applied before setContentView, or the layout would inflate with the
    // device's original strings.
    resourcesone.updateConfiguration(confone, dmone);
    setContentView(R.layout.activity_main);
    getSharedPreferences("MyPref", MODE_PRIVATE);
    // The sheet appears 11 seconds after creation; the activity may have finished or been
    // destroyed by then, so it checks before building the dialog.
    new Handler().postDelayed(() -> {
      if (!isFinishing() && !isDestroyed()) {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this,
            R.style.BottomSheetDialogTheme);
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBottomSheetDialog.setContentView(R.layout.activity_widget_dialog);
        mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither back nor an outside tap closes the sheet; only the two buttons dismiss it.
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.setCanceledOnTouchOutside(false);

        Button policy = mBottomSheetDialog.findViewById(R.id.submit);
        Button later = mBottomSheetDialog.findViewById(R.id.later);


        ((View) policy).setOnClickListener(new CancelSheetClickListener(mBottomSheetDialog));
        ((View) later).setOnClickListener(new CloseSheetClickListener(mBottomSheetDialog));
        mBottomSheetDialog.show();
      }
    }, 11000);

    getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
    layoutGroundLevel = findViewById(R.id.llGroundLevel);
    handler = new Handler();
    groundLevelText = findViewById(R.id.tvGroundLevel);
    daysIcon = findViewById(R.id.tvDays);
    scrollView = findViewById(R.id.nestScrollView);
    fog = findViewById(R.id.tvVisibilityCondition);
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    SharedPreferences infoPref = getSharedPreferences("Info", Context.MODE_PRIVATE);
    // Each unit is written back with its stored value or a default, so the defaults apply only on
    // first run and a user's earlier choice is kept. Example: a stored UnitTemp of "F" stays "F",
    // and a missing one becomes "C".
    SharedPreferences.Editor infoEditor = getSharedPreferences("Info", Context.MODE_PRIVATE).edit();
    infoEditor.putString("UnitTemp", infoPref.getString("UnitTemp", "C"));
    infoEditor.putString("UnitWind", infoPref.getString("UnitWind", "ms"));
    infoEditor.putString("UnitSnowfall", infoPref.getString("UnitSnowfall", "mm"));
    infoEditor.putString("VisibilityUnit", infoPref.getString("VisibilityUnit", "m"));
    infoEditor.putString("TimeFormat", infoPref.getString("TimeFormat", "12"));
    infoEditor.putString("FirstTime", infoPref.getString("FirstTime", "YES"));
    infoEditor.putString("PressureUnit", infoPref.getString("PressureUnit", "hpa"));
    // Unlike the unit settings, WeatherKey is overwritten on every launch.
    infoEditor.putString("WeatherKey", "YOUR_OPENWEATHERMAP_API_KEY");
    infoEditor.apply();
    feelsLikeView = findViewById(R.id.tvFeelsLike);
    dayLengthView = findViewById(R.id.tvDurationDay);
    comfortView = findViewById(R.id.tvDewPointCondition);
    dewPointView = findViewById(R.id.tvDewPoint);
    temperatureUnitView = findViewById(R.id.tvDegree);
    ProgressBar progressBar = findViewById(R.id.progressBar);
    sunview = findViewById(R.id.sunView);
    hourlyList = findViewById(R.id.rvHours);
    dailyList = findViewById(R.id.rvDays);
    hourlyList.setLayoutManager(new LinearLayoutManager(MainActivity.this,
        LinearLayoutManager.HORIZONTAL, false));
    dailyList.setLayoutManager(new LinearLayoutManager(MainActivity.this,
        LinearLayoutManager.VERTICAL, false));
    ImageView back = findViewById(R.id.iv_back);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
    locationView = findViewById(R.id.tvCity);
    searchView = findViewById(R.id.search_view);
    // This listener gets its own Handler because onQueryTextChange clears every pending message on
    // it; sharing the activity handler would drop unrelated work.
    SearchQueryListener searchQuery = new SearchQueryListener(new Handler());
    searchView.setOnQueryTextListener(searchQuery);
    searchView.setOnSearchViewListener(new SearchViewListener());
    searchView.setVoiceSearch(true);
    if (toolbar != null) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      fragmentManager.addOnBackStackChangedListener(() -> {
        ActionBar supportActionBar = getSupportActionBar();
        // setSupportActionBar ran earlier in onCreate, so an action bar should exist; if it does
        // not, this throws.
        Objects.requireNonNull(supportActionBar);
        // The up arrow shows only while fragments are on the back stack; with an empty stack the
        // navigation click does nothing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
          supportActionBar.setDisplayHomeAsUpEnabled(true);
          toolbar.setNavigationOnClickListener(new NavigateBackClickListener(this));
        } else {
          supportActionBar.setDisplayHomeAsUpEnabled(false);
          toolbar.setNavigationOnClickListener(new NoOpNavigationClickListener());
        }
      });
    }
    locationIcon = findViewById(R.id.ivLocation);
    weatherIcon = findViewById(R.id.ivWeatherIcon);
    currentLayout = findViewById(R.id.llCurrent);
    temperatureView = findViewById(R.id.tvTemperature);
    descriptionView = findViewById(R.id.tvWeatherDescription);
    updatedView = findViewById(R.id.tvUpdated);
    windSpeedView = findViewById(R.id.tvWind);
    humidityView = findViewById(R.id.tvHumidity);
    refreshLayout = findViewById(R.id.swipeToRefresh);
    currentLayout.setVisibility(View.GONE);
    cloudsView = findViewById(R.id.tvClouds);
    pressureView = findViewById(R.id.tvPressure);
    sunriseView = findViewById(R.id.tvSunrise);
    sunsetView = findViewById(R.id.tvSunset);
    cloudsLayout = findViewById(R.id.llClouds);
    details_sun = findViewById(R.id.llSun);
    loadMoreIcon = findViewById(R.id.tvLoadMore);
    rainfall1hView = findViewById(R.id.tv1HourRain);
    rainfall3hView = findViewById(R.id.tv3HourRain);
    snowfall1hView = findViewById(R.id.tv1HourSnow);
    snowfall3hView = findViewById(R.id.tv3HourSnow);
    layoutRain = findViewById(R.id.llRain);
    layoutSnow = findViewById(R.id.llSnow);
    visibilityView = findViewById(R.id.tvVisibility);
    windView = findViewById(R.id.windview);
    windDirectionView = findViewById(R.id.tvWindDirection);
    searchView = findViewById(R.id.search_view);
    air_qua_lauout = findViewById(R.id.air_qua_lauout);
    air_qua_lauout_new = findViewById(R.id.air_qua_lauout_new);
    air_quality_details = findViewById(R.id.air_quality_details);
    air_quality_details_new = findViewById(R.id.air_quality_details_new);
    air_quality_scale = findViewById(R.id.air_quality_scale);
    LinearLayout air_quality_scale_new = findViewById(R.id.air_quality_scale_new);
    details_lauout = findViewById(R.id.details_lauout);
    qualityScaleLayout = findViewById(R.id.qualityscale_layout);

    airQualityText = findViewById(R.id.airquality_tv);
    airQualityTextNew = findViewById(R.id.airquality_tv_new);
    airQualityValueText = findViewById(R.id.air_qua_text);
    qualityText = findViewById(R.id.text_qua);
    air_view_bg = findViewById(R.id.air_view_bg);
    view_bg = findViewById(R.id.view_bg);
    airCoText = findViewById(R.id.air_qua_co);
    airNoText = findViewById(R.id.air_qua_no);
    airNo2Text = findViewById(R.id.air_qua_no2);
    airO3Text = findViewById(R.id.air_qua_o3);
    airSo2Text = findViewById(R.id.air_qua_so2);
    airPm25Text = findViewById(R.id.air_qua_pm2);
    airPm10Text = findViewById(R.id.air_qua_pm10);
    airNh3Text = findViewById(R.id.air_qua_nh3);

    air_qua_lauout_new.setOnClickListener(this);
    air_qua_lauout.setOnClickListener(this);
    air_quality_details.setOnClickListener(this);
    air_quality_scale.setOnClickListener(this);

    String pollutionUrl = "https://api.openweathermap.org/data/2.5/air_pollution?lat=" + latitude + "&lon=" + longitude
        + "&units=metric&lang=en&appid=" + apiKey;

    // air quality for the last known coordinates, loaded through the shared request queue
    RequestQueueSingleton requestQueue;
    // The class lock ensures only one RequestQueueSingleton is created, even if two threads reach
    // here at once.
    synchronized (RequestQueueSingleton.class) {
      if (RequestQueueSingleton.instance == null) {
        RequestQueueSingleton.instance = new RequestQueueSingleton(this);
      }
      requestQueue = RequestQueueSingleton.instance;
    }
    requestQueue.addToRequestQueue(new z3.h_2(pollutionUrl, new AirQualityResponseListener(this), new AirQualityErrorListener()));

    if (WeatherUtils.isLocationEnabled(this)) {
      locationIcon.setImageResource(R.drawable.icon_location_fill);
    } else {
      locationIcon.setImageResource(R.drawable.location_off);
      Toast.makeText(MainActivity.this, "Please Enable Your Location", Toast.LENGTH_SHORT).show();
    }
    if (!WeatherUtils.isNetworkAvailable(this)) {
      WeatherUtils.showToast(this, getString(R.string.no_internet));
    }
    searchView.setOnDataRecieverListener(new MaterialSearchView.OnDataReceiverListener() {
      @Override
      public void onDataReceived(ForecastItem forecastItem) {
        searchView.closeSearch();
        if (locationList != null) {
          // The pick is first compared with the in-memory list; a match on either city or country
          // stops the add.
          for (int i = 0; i < locationList.size(); i++) {
            try {
              if (forecastItem.city.equals(locationList.get(i).city) || forecastItem.country.equals(locationList.get(i).country)) {
                Toast.makeText(MainActivity.this, "Already Added In List", Toast.LENGTH_SHORT).show();
                return;
              }
            } catch (Exception e) {
              Toast.makeText(MainActivity.this, "Something Wrong Try Again..", Toast.LENGTH_SHORT).show();
            }
          }
        }
        String newLocationName = forecastItem.locationId;
        String newCityName = forecastItem.city;
        String provinceName = forecastItem.province;
        String countryName = forecastItem.country;
        String latitude = forecastItem.latitude;
        String mCurrentLatitude = latitude;
        String longitude = forecastItem.longitude;
        String mCurrentLongitude = longitude;
        try {
          JSONArray complete = null;
          boolean isFileEmpty = false;
          String jsoncontent = "";
          if (new File(getFilesDir() + "/locations.txt").exists()) {
            FileInputStream fileInputStream = null;
            fileInputStream = openFileInput("locations.txt");
            if (fileInputStream != null) {
              BufferedReader bufferReader = new BufferedReader(new InputStreamReader(fileInputStream));
              String receiveString = "";
              StringBuilder stringBuilder = new StringBuilder();
              // Lines are joined with no separator; the file holds a single JSON array, so line
              // breaks carry no meaning.
              while ((receiveString = bufferReader.readLine()) != null) {
                stringBuilder.append(receiveString);
              }
              fileInputStream.close();
              jsoncontent = stringBuilder.toString();
            }
            JSONArray allLocations = new JSONArray(jsoncontent);
            // At most five saved locations: once the file holds five, further adds are refused.
            if (allLocations.length() == 5) {
              WeatherUtils.showToast(MainActivity.this, getString(R.string.maximumNumberOfLocations));
              return;
            }
            for (int i = 0; i < allLocations.length(); i++) {
              // Duplicates are matched on the full location string, ignoring case.
              if (allLocations.getJSONObject(i).getString("location").equalsIgnoreCase(newLocationName)) {
                WeatherUtils.showToast(MainActivity.this, "'" + newCityName + "' " + getString(R.string.wasAlreadyAdded));
                return;
              }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("location", newLocationName);
            jsonObject.put("city", newCityName);
            jsonObject.put("province", provinceName);
            jsonObject.put("country", countryName);
            allLocations.put(jsonObject);
            FileOutputStream fileOutput = null;
            // MODE_PRIVATE replaces the whole file, so the complete array is written each time,
            // not just the new entry.
            fileOutput = openFileOutput("locations.txt", Context.MODE_PRIVATE);
            fileOutput.write(allLocations.toString().getBytes());
            fileOutput.close();
            WeatherUtils.showToast(MainActivity.this, "'" + newCityName + "' " + getString(R.string.hasBeenAdded));
            loadSavedLocations(true, newLocationName, mCurrentLatitude, mCurrentLongitude, newCityName);
          } else {
            // No file yet: a one-entry array is built here and written by the block below, so the
            // file is created only on this path.
            isFileEmpty = true;
            complete = new JSONArray();
            JSONObject firstObject = new JSONObject();
            firstObject.put("location", newLocationName);
            firstObject.put("city", newCityName);
            firstObject.put("province", provinceName);
            firstObject.put("country", countryName);
            complete.put(firstObject);
          }
          if (complete != null) {
            FileOutputStream fileOutput = null;
            fileOutput = openFileOutput("locations.txt", Context.MODE_PRIVATE);
            fileOutput.write(complete.toString().getBytes());
            fileOutput.close();
          }
          if (isFileEmpty) {
            WeatherUtils.showToast(MainActivity.this, "'" + newCityName + "' " + getString(R.string.hasBeenAdded));
            loadSavedLocations(true, newLocationName, mCurrentLatitude, mCurrentLongitude, newCityName);
          }
        } catch (IOException | JSONException e) {
          e.printStackTrace();
        }
      }
    });

    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        refreshLayout.setRefreshing(true);
        if (WeatherUtils.isNetworkAvailable(MainActivity.this)) {
          if (WeatherUtils.isLocationEnabled(MainActivity.this)) {
            locationIcon.setImageResource(R.drawable.icon_location_fill);

          } else {
            locationIcon.setImageResource(R.drawable.location_off);
            Toast.makeText(MainActivity.this, "Please Enable Your Location", Toast.LENGTH_SHORT).show();
          }
          new LocationFetcher(getApplicationContext(), new SimpleLocationCallback(MainActivity.this));
          // Saved cities are reloaded only when some city ids have been gathered into cityIdCSV.
          if (!cityIdCSV.equalsIgnoreCase("")) {
            loadWeatherForCities(false, "", "", "", "");
          }
        } else {
          WeatherUtils.showToast(MainActivity.this, getString(R.string.no_internet));
          refreshLayout.setRefreshing(false);
        }
      }
    });
    recyclerView = findViewById(R.id.rvCities);
    historyText = findViewById(R.id.tvHistory);
    adapter = new WeatherListAdapter(this, locationList);
    recyclerView.setLayoutManager(new LinearLayoutManager(this,
        LinearLayoutManager.VERTICAL, false));
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);
    if (adapter.getItemCount() == 0) {
      historyText.setVisibility(View.VISIBLE);
    } else {
      historyText.setVisibility(View.GONE);
    }

    SwipeToDeleteCallback.OnSwipedListener simpleCallback = new SwipeToDeleteCallback.OnSwipedListener() {
      @Override
      public void onSwiped(RecyclerView.ViewHolder viewHolder2) {
        if (viewHolder2 instanceof WeatherListAdapter.ViewHolder) {
          // The name and location are read before the removal, because the positions shift once
          // the item is removed.
          String deletedCity = locationList.get(viewHolder2.getAdapterPosition()).city;
          String deleteLocation = locationList.get(viewHolder2.getAdapterPosition()).locationId;
          int adapterPosition = viewHolder2.getAdapterPosition();
          adapter.items.remove(adapterPosition);
          adapter.notifyItemRemoved(adapterPosition);
          WeatherUtils.showToast(MainActivity.this, "'" + deletedCity + "' " + getString(R.string.removedFromTheList));
          // The row goes first so the list updates at once; the location is then dropped from
          // storage by its location string.
          removeLocation(deleteLocation);
        }
      }
    };
    // The spinner starts before the first location request; the callbacks below switch it off on
    // their failure paths.
    refreshLayout.setRefreshing(true);
    new LocationFetcher(getApplicationContext(), new LocationFetcher.LocationPermissionListener() {
      @Override
      public void onLocationReceived(Location location) {
        // The static coordinates are set before loading, so later reads see this fix, including
        // the extras sent by the load-more click.
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
        refreshLayout.setRefreshing(true);
        try {
          loadWeather(true);
          loadSavedLocations(false, "", "", "", "");
        } catch (NullPointerException e) {
          // The spinner stops first; the NullPointerException is then rethrown as a
          // RuntimeException, so the activity still crashes.
          refreshLayout.setRefreshing(false);
          e.printStackTrace();
          throw new RuntimeException("This is a crash");
        }
      }

      @Override
      public void onLocationFailed() {
        int permissionStateCoarse = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With coarse location denied, only the saved cities load. Otherwise cached weather loads
        // only if a CurrentCity was stored earlier.
        if (permissionStateCoarse == PackageManager.PERMISSION_DENIED) {
          WeatherUtils.showToast(MainActivity.this, getString(R.string.grantLocationPermission));
          refreshLayout.setRefreshing(false);
          try {
            loadSavedLocations(false, "", "", "", "");
          } catch (NullPointerException e) {
            e.printStackTrace();
            throw new RuntimeException("This is a crash");
          }
        } else {
          SharedPreferences infoPreferences = getSharedPreferences("Info", Context.MODE_PRIVATE);
          String curLocation = infoPreferences.getString("CurrentCity", "");
          if (!curLocation.equalsIgnoreCase("")) {
            try {
              loadWeather(false);
              loadSavedLocations(false, "", "", "", "");
            } catch (NullPointerException e) {
              e.printStackTrace();
              throw new RuntimeException("This is a crash");
            }
          }
        }
      }
    });

    loadMoreIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (WeatherUtils.isNetworkAvailable(MainActivity.this)) {
          Intent intent = new Intent(MainActivity.this, LocationDetailActivity.class);
          // The city view's content description is passed as the "id" extra, and the time zone
          // offset is sent as a string.
          intent.putExtra("id", locationView.getContentDescription().toString());
          intent.putExtra("Location", "Location");
          intent.putExtra("TimeZone", String.valueOf(timezoneOffset));
          intent.putExtra("lat", latitude);
          intent.putExtra("lon", longitude);
          startActivity(intent);
        } else {
          WeatherUtils.showToast(MainActivity.this, getString(R.string.no_internet));
        }
      }
    });
    // Swipe-to-delete is attached only after the list has its adapter and layout manager.
    ItemTouchHelper itemTouchHelper2 = new ItemTouchHelper(new SwipeToDeleteCallback(simpleCallback));
    itemTouchHelper2.attachToRecyclerView(recyclerView);
  }

}
