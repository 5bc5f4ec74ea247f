/*
 * Lets the user pick the location for a newly placed weather widget and, on Done, passes that
 * choice to DailyWeatherWidgetService. onCreate fixes the UI language and reads the widget id. It
 * sets a cancelled result first, then builds a row list whose first entry is the GPS option,
 * followed by saved locations from locations.txt. City rows and search results write the shared
 * fields cityID, cityName, isGPS and selectedCityIndex; the GPS row writes them only once
 * LocationFetcher reports back. Typed text is debounced through a Handler, submitted text goes to
 * searchCityAsync over OkHttp, and onDoneClick turns the fields into a service start.
 */
package com.weather.live.forecast.today.widgets

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weather.live.forecast.today.LocationFetcher
import com.weather.live.forecast.today.R
import com.weather.live.forecast.today.searchview.MaterialSearchView

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import app.weather.ui.ForecastItem
import app.weather.ui.WeatherUtils
import app.weather.ui.WidgetIdStore

import java.io.BufferedReader
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException

/**
 * The selection fields below live only in memory; nothing is restored from savedInstanceState, so
 * a recreated activity starts with no row chosen.
 */
class WidgetConfigActivity : AppCompatActivity() {

    /**
     * Id from the launching intent, or INVALID_APPWIDGET_ID when the extra is absent; it goes into
     * resultValue, the "configured-" preference key and the service intent.
     */
    var widgetId = 0
    lateinit var cancelButton: Button
    lateinit var doneButton: Button
    /**
     * Built once in onCreate with the widget id; returned as RESULT_CANCELED at start and as
     * RESULT_OK only from onDoneClick.
     */
    lateinit var resultValue: Intent
    lateinit var cityList: RecyclerView
    lateinit var adapter: CityListAdapter
    lateinit var searchView: MaterialSearchView
    /**
     * Rows the adapter shows, which is this same list: index 0 is the GPS option, then saved
     * locations, then search results added in this session.
     */
    val locations = ArrayList<ForecastItem>()
    /**
     * -1 means no row is marked and 0 means the GPS row; onBindViewHolder checks a radio button
     * only where this equals the position.
     */
    var selectedCityIndex = -1
    /**
     * Empty means nothing chosen, so Done refuses; "GPS" for the location option, otherwise the
     * chosen row's locationId.
     */
    var cityID = ""
    var isGPS = false
    /**
     * Set in onCreate to ru, fr, de or en, and sent as lang both in the search query and to the
     * service.
     */
    var language = ""
    var cityName = ""
    /**
     * Assigned only when the GPS row is tapped; onActivityResult and onRequestPermissionsResult
     * read it afterwards.
     */
    lateinit var locationFetcher: LocationFetcher

    /**
     * An empty query does nothing. Otherwise the progress and suggestion views are shown and the
     * request is enqueued. The local list here shadows the locations field, so search results go
     * into a fresh list rather than the rows on screen.
     */
    fun searchCityAsync(query: String) {
        if (!query.equals("", ignoreCase = true)) {
            val locations = ArrayList<ForecastItem>()
            searchView.progressView.visibility = View.VISIBLE
            searchView.suggestionList.visibility = View.VISIBLE
            // A new client is built for each query, with a 100 second connect timeout and a 300
            // second read timeout.
            val builder = OkHttpClient().newBuilder()
            builder.connectTimeout(100, TimeUnit.SECONDS)
            builder.readTimeout(300, TimeUnit.SECONDS)
            val okHttpClient: OkHttpClient = builder.build()
            val urlBuilder: HttpUrl.Builder =
                "https://secure.geonames.org/searchJSON".toHttpUrl()
                    .newBuilder()
            // Asks for names starting with the query, limited to the cities1000 set and to 16
            // rows; for example, "Par" with language "fr" sends name_startsWith=Par and lang=fr.
            urlBuilder.addQueryParameter("name_startsWith", query)
            urlBuilder.addQueryParameter("username", "YOUR_GEONAMES_USERNAME")
            urlBuilder.addQueryParameter("cities", "cities1000")
            urlBuilder.addQueryParameter("maxRows", "16")
            urlBuilder.addQueryParameter("lang", language)
            val url = urlBuilder.build()
            val request = Request.Builder().url(url).build()
            // enqueue returns at once; SearchCallback runs later on an OkHttp worker thread.
            okHttpClient.newCall(request).enqueue(SearchCallback(locations))
        }
    }

    /**
     * Handles request code 1235 only while the fetcher's activity reference is still alive. OK
     * asks the fetcher again; any other result goes to onLocationUnavailable, which clears a GPS
     * selection that is still pending.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1235 && locationFetcher.activityRef.get() != null) {
            if (resultCode == RESULT_OK) locationFetcher.fetchLocation() else {
                val locationManager: LocationManager =
                    ((locationFetcher.activityRef.get() as Activity)
                        .getSystemService(LOCATION_SERVICE)) as LocationManager
                // the result is not used
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                locationFetcher.listener.onLocationUnavailable()
            }
        }
    }

    /**
     * With search open, the first back press only closes it; otherwise the activity finishes with
     * whatever result is set, which is cancelled unless Done succeeded.
     */
    override fun onBackPressed() {
        if (searchView.isSearchOpen) searchView.closeSearch() else {
            finish()
            super.onBackPressed()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val resources = resources
        val dm = resources.displayMetrics
        val conf = resources.configuration
        // Only ru, fr and de are kept; any other device language, such as "es", falls back to the
        // en locale with language "en".
        val currentLanguage: String = Locale.getDefault().language.lowercase()
        if (currentLanguage.equals("ru", ignoreCase = true)) {
            val locale: Locale = Locale(currentLanguage)
            conf.setLocale(locale)
            language = currentLanguage
        } else if (currentLanguage.equals("fr", ignoreCase = true)) {
            val locale: Locale = Locale(currentLanguage)
            conf.setLocale(locale)
            language = currentLanguage
        } else if (currentLanguage.equals("de", ignoreCase = true)) {
            val locale: Locale = Locale(currentLanguage)
            conf.setLocale(locale)
            language = currentLanguage
        } else {
            val locale: Locale = Locale("en")
            conf.setLocale(locale)
            language = "en"
        }
        // Runs before setContentView so that the layout's strings resolve in the chosen locale.
        resources.updateConfiguration(conf, dm)
        setContentView(R.layout.activity_widget_config)
        widgetId = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )
        // Setting RESULT_CANCELED first means that any exit other than a successful Done reports
        // the widget as not configured.
        resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        setResult(RESULT_CANCELED, resultValue)
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) finish()
        val ctx: Context = applicationContext
        val mgr: AppWidgetManager = AppWidgetManager.getInstance(ctx)
        // These ids are handed to the adapter so a tap can be rejected when another widget already
        // uses that city or GPS.
        val existingIds = mgr.getAppWidgetIds(ComponentName(ctx, DailyWeatherWidgetProvider::class.java))
        // When exactly three widgets of this provider exist, a toast is shown and the activity
        // finishes.
        if (existingIds.size == 3) {
            WeatherUtils.showToast(this, getString(R.string.youCannotAdd))
            finish()
        }
        cityList = findViewById(R.id.rvCities)
        searchView = findViewById(R.id.search_view)
        cancelButton = findViewById(R.id.btnCancel)
        doneButton = findViewById(R.id.btnDone)
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onCancelClick(v)
            }
        })
        // One Handler, created on the thread running onCreate, is shared by all text changes so
        // each change can cancel the search still waiting.
        searchView.setOnQueryTextListener(SearchQueryListener(Handler()))
        searchView.setOnSearchViewListener(SearchViewListener())
        searchView.setVoiceSearch(true)
        // locations.txt is read whole as a JSON array, with its lines joined without separators. A
        // missing file throws an IOException and lands in the first catch.
        try {
            val stream: FileInputStream? = openFileInput("locations.txt")
            var savedJson = ""
            if (stream != null) {
                val bufferedReader = BufferedReader(InputStreamReader(stream))
                val stringBuilder = StringBuilder()
                var line: String? = null
                while (bufferedReader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
                stream.close()
                savedJson = stringBuilder.toString()
            }
            // Cleared so the list is rebuilt from scratch each time onCreate runs.
            locations.clear()
            
            // Add current location option
            val firstForecastItem = ForecastItem()
            firstForecastItem.locationId = ""
            firstForecastItem.city = getString(R.string.useGps)
            firstForecastItem.province = getString(R.string.locationService)
            firstForecastItem.country = ""
            locations.add(firstForecastItem)
            
            // Add saved locations
            val savedLocations = JSONArray(savedJson)
            var i = 0
            while (i < savedLocations.length()) {
                val locationId = savedLocations.getJSONObject(i).getString("location")
                val cityName = savedLocations.getJSONObject(i).getString("city")
                val provinceName = savedLocations.getJSONObject(i).getString("province")
                val countryName = savedLocations.getJSONObject(i).getString("country")
                
                val forecastItem = ForecastItem()
                forecastItem.country = countryName
                forecastItem.province = provinceName
                forecastItem.locationId = locationId
                forecastItem.city = cityName
                locations.add(forecastItem)
                i++
            }
            // The adapter is attached here only after all saved entries were parsed; each catch
            // attaches its own.
            cityList.layoutManager = LinearLayoutManager(this)
            cityList.adapter = CityListAdapter(this, locations, existingIds).also { adapter = it }
        } catch (e: IOException) {
            e.printStackTrace()
            // Fallback: add only current location option
            locations.clear()
            val firstForecastItem = ForecastItem()
            firstForecastItem.locationId = ""
            firstForecastItem.city = getString(R.string.useGps)
            firstForecastItem.province = getString(R.string.locationService)
            firstForecastItem.country = ""
            locations.add(firstForecastItem)
            cityList.layoutManager = LinearLayoutManager(this)
            cityList.adapter = CityListAdapter(this, locations, existingIds).also { adapter = it }
            adapter.notifyDataSetChanged()
        } catch (jsonException: JSONException) {
            jsonException.printStackTrace()
            // Fallback: add only current location option
            locations.clear()
            val firstForecastItem = ForecastItem()
            firstForecastItem.locationId = ""
            firstForecastItem.city = getString(R.string.useGps)
            firstForecastItem.province = getString(R.string.locationService)
            firstForecastItem.country = ""
            locations.add(firstForecastItem)
            cityList.layoutManager = LinearLayoutManager(this)
            cityList.adapter = CityListAdapter(this, locations, existingIds).also { adapter = it }
            adapter.notifyDataSetChanged()
        }
        
        // Handles a picked search result. The duplicate check compares locationId, ignoring case,
        // against every row, including the GPS row whose id is empty.
        searchView.setOnDataRecieverListener(object : MaterialSearchView.OnDataReceiverListener {
            override fun onDataReceived(forecastItem: ForecastItem?) {
                searchView.closeSearch()
                var alreadyAdded = false
                for (element in locations) {
                    if (element.locationId.equals(forecastItem!!.locationId, ignoreCase = true)) {
                        alreadyAdded = true
                        break
                    }
                }
                if (alreadyAdded) WeatherUtils.showToast(
                    this@WidgetConfigActivity,
                    "'" + forecastItem!!.city + "' " + getString(R.string.wasAlreadyAdded)
                ) else {
                    // A new copy of the item is appended and selected right away, without the
                    // checks against other widgets that a row tap makes.
                    val singleForecastItem = ForecastItem()
                    singleForecastItem.locationId = forecastItem!!.locationId
                    singleForecastItem.city = forecastItem.city
                    singleForecastItem.province = forecastItem.province
                    singleForecastItem.country = forecastItem.country
                    locations.add(singleForecastItem)
                    // With the GPS row and two saved cities, the new item lands at index 3, which
                    // becomes the selection.
                    selectedCityIndex = locations.size - 1
                    isGPS = false
                    cityID = forecastItem.locationId!!
                    cityName = forecastItem.city!!
                    adapter.notifyDataSetChanged()
                }
            }

        })
        doneButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onDoneClick(v)
            }
        })
    }

    /**
     * Refuses while cityID is empty. For the GPS row it rechecks location services and clears the
     * selection if they are off. It then requires a network before storing and returning anything.
     */
    fun onDoneClick(view: View) {
        if (cityID.equals("", ignoreCase = true)) WeatherUtils.showToast(
            this,
            getString(R.string.pleaseChoose)
        ) else {
            // Index 0 is the GPS row; with location off, all selection fields are reset so the
            // user must pick again.
            if (selectedCityIndex == 0) {
                if (!WeatherUtils.isLocationEnabled(this@WidgetConfigActivity)) {
                    WeatherUtils.showToast(this, getString(R.string.pleaseEnableLocation))
                    isGPS = false
                    cityID = ""
                    selectedCityIndex = -1
                    adapter.notifyDataSetChanged()
                    return
                }
            }
            // Without a network, nothing is stored and the activity stays open with the result
            // still cancelled.
            if (WeatherUtils.isNetworkAvailable(this@WidgetConfigActivity)) {
                val context: Context = applicationContext
                val prefs: SharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context)
                // commit() writes synchronously, so "configured-<id>" is stored as "true" before
                // the service is started.
                prefs.edit()
                    .putString("configured-$widgetId", true.toString()).commit()
                setResult(RESULT_OK, resultValue)
                val serviceIntent = Intent(
                    this@WidgetConfigActivity,
                    DailyWeatherWidgetService::class.java
                )
                serviceIntent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(
                        widgetId
                    )
                )
                // The service receives the widget id array, a fresh-data flag, and the chosen city
                // id, GPS flag, language and city name.
                serviceIntent.putExtra("com.weather.live.forecast.today.fetchFreshClientRaw", true)
                serviceIntent.putExtra("CityId", cityID)
                serviceIntent.putExtra("GPS", isGPS)
                serviceIntent.putExtra("lang", language)
                serviceIntent.putExtra("CityName", cityName)
                startService(serviceIntent)
                finish()
            } else WeatherUtils.showToast(this, getString(R.string.no_internet))
        }
    }

    /**
     * Handles request code 1236 only while the fetcher's activity is alive. Access counts as
     * granted only if the results array is non-empty and every entry is PERMISSION_GRANTED; an
     * empty array counts as denied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (locationFetcher.activityRef.get() != null && requestCode == 1236) {
            var isGranted = false
            if (grantResults.size != 0) {
                isGranted = true
                for (grantResult in grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false
                        break
                    }
                }
            }
            if (isGranted) locationFetcher.fetchLocation() else {
                locationFetcher.listener.onLocationUnavailable()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menus, menu)
        // The add menu item is handed to the search view; onOptionsItemSelected returns true for
        // it so the activity takes no further action.
        searchView.setMenuItem(menu.findItem(R.id.add))
        return true
    }

    fun onCancelClick(view: View) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == R.id.add) true else super.onOptionsItemSelected(item)
    }

    /**
     * Holds the same list object as locations, so appending there and calling notifyDataSetChanged
     * shows the new row. existingIds is used to reject choices taken by other widgets.
     */
    inner class CityListAdapter(
        private val context: Context,
        private val citiesList: ArrayList<ForecastItem>,
        private val existingIds: IntArray?
    ) : RecyclerView.Adapter<CityListAdapter.CityViewHolder>() {

        override fun getItemCount(): Int {
            return citiesList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
            return CityViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.rv_radiobutton_item,
                    parent, false
                ),
                context,
                citiesList
            )
        }

        override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
            val tvCity = holder.cityName
            tvCity.text = citiesList[position].city
            val tvState = holder.state
            // Row 0 joins province and country without a separator because its country is empty;
            // other rows read "province, country".
            if (position == 0) tvState.text =
                citiesList[position].province + citiesList[position].country else tvState.text =
                citiesList[position].province + ", " + citiesList[position].country
            // Each selection change calls notifyDataSetChanged, so every row is rebound and only
            // one radio button stays checked.
            val isSelected = selectedCityIndex == position
            holder.checkbox.isChecked = isSelected
        }

        // inner class for view

        inner class CityViewHolder(
            itemView: View,
            private val context: Context,
            private val cities: ArrayList<ForecastItem>
        ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

            val checkbox: RadioButton
            val cityName: TextView
            val state: TextView

            /**
             * The row and its radio button share one click handler, so either tap selects the row.
             */
            init {
                checkbox = itemView.findViewById(R.id.rbCheck)
                itemView.setOnClickListener(this)
                checkbox.setOnClickListener(this)
                cityName = itemView.findViewById(R.id.tvCity)
                state = itemView.findViewById(R.id.tvState)
            }

            /**
             * Row 0 starts a location request. Any other row is rejected if another widget already
             * stores its city id; otherwise it is selected at once.
             */
            override fun onClick(v: View?) {
                if (adapterPosition == 0) {
                   val prefs: SharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context)
                    // GPS is refused if any existing widget's GPS preference parses to true; a
                    // missing value defaults to "false".
                    if (existingIds != null) for (id in existingIds) {
                        val followsGps = prefs
                            .getString(WidgetIdStore.prefKey(id, "GPS"), false.toString())
                            .toBoolean()
                        if (followsGps) {
                            WeatherUtils.showToast(
                                context,
                                getString(R.string.thisLocationWasAlready)
                            )
                            return
                        }
                    }
                    // The row is marked now, but cityID stays unset until onLocationReceived runs. Until
                    // then Done still asks the user to choose.
                    selectedCityIndex = adapterPosition
                    WeatherUtils.showToast(context, getString(R.string.initialize))
                    // Each GPS tap creates a new LocationFetcher whose listener changes the shared
                    // selection fields.
                    locationFetcher = LocationFetcher(
                        applicationContext,
                        object : LocationFetcher.Listener {
                            override fun onLocationUnavailable() {
                                // A city picked since the GPS tap keeps its selection.
                                if (selectedCityIndex != 0) return
                                isGPS = false
                                cityID = ""
                                selectedCityIndex = -1
                                this@CityListAdapter.notifyDataSetChanged()
                                val message = getString(R.string.grantLocationPermission)
                                WeatherUtils.showToast(context, message)
                            }

                            override fun onLocationReceived(location: Location?) {
                                // The result is applied 700 ms later and only if the GPS row is
                                // still selected. The Location itself is not stored; cityID
                                // becomes "GPS".
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {
                                        // A city picked since the GPS tap keeps its selection.
                                        if (selectedCityIndex != 0) return
                                        isGPS = true
                                        cityID = "GPS"
                                        selectedCityIndex = adapterPosition
                                        this@CityListAdapter.notifyDataSetChanged()
                                    }
                                }, 700)
                            }

                        })
                    return
                }
                val prefs: SharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context)
                // A city is refused when any existing widget's stored city_id equals this row's
                // locationId, ignoring case.
                if (existingIds != null) for (existingId in existingIds) {
                    val city = prefs.getString(WidgetIdStore.prefKey(existingId, "city_id"), null)
                    if (null != city && city.equals(cities[adapterPosition].locationId, ignoreCase = true)) {
                        WeatherUtils.showToast(context, getString(R.string.thisLocationWasAlready))
                        return
                    }
                }
                // A plain city row clears the GPS flag and takes its id and name straight from the
                // list.
                isGPS = false
                cityID = cities[adapterPosition].locationId!!
                this@WidgetConfigActivity.cityName = cities[adapterPosition].city!!
                selectedCityIndex = adapterPosition
                this@CityListAdapter.notifyDataSetChanged()
            }

        }

    }

    /**
     * Each change cancels everything pending on the shared handler and posts one SearchRunnable
     * after 1000 ms. Typing "Lon" quickly therefore runs only for "Lon".
     */
    inner class SearchQueryListener(private val handler: Handler) :
        MaterialSearchView.OnQueryTextListener {
        @JvmField val activity = this@WidgetConfigActivity
        override fun onQueryTextChange(text: String) {
            handler.removeCallbacksAndMessages(null)
            val delayToStop = 1000
            handler.postDelayed(SearchRunnable(this, text), delayToStop.toLong())
        }

        /**
         * Submitted text is searched at once when a network is available; with no network it
         * returns false and nothing is sent.
         */
        override fun onQueryTextSubmit(text: String): Boolean {
            if (WeatherUtils.isNetworkAvailable(this@WidgetConfigActivity)) {
                searchCityAsync(text)
                return true
            }
            return false
        }

    }

    /**
     * Both open and close events are ignored.
     */
    class SearchViewListener : MaterialSearchView.OpenCloseListener {
        override fun onSearchViewShown() {
        }

        override fun onSearchViewClosed() {
        }
    }

    /**
     * onResponse runs on an OkHttp worker thread: the body is read there, then GeoNamesParser gets
     * the text and list and runs on the UI thread.
     */
    inner class SearchCallback(val locations: ArrayList<ForecastItem>?) : Callback {
        @JvmField val activity = this@WidgetConfigActivity
        override fun onResponse(call: Call, response: Response) {
            val data = response.body!!.string()
            val parser = GeoNamesParser(this, data, locations)
            runOnUiThread(parser)
        }

        /**
         * On a network failure the call is cancelled and SearchErrorRunnable is posted to the UI
         * thread.
         */
        override fun onFailure(call: Call, e: IOException) {
            call.cancel()
            val errorRunnable: Runnable = SearchErrorRunnable(this)
            runOnUiThread(errorRunnable)
        }
    }

}
