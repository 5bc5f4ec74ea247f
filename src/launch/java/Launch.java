/*
 * Boots one of the app's activities under Robolectric and reports what it ends up showing. The
 * test starts WeatherStandIn, grants location permissions, gives the same position to both
 * location providers and builds the intent. It then creates the activity with setup(). settle()
 * alternates main-looper idling with real sleeps so that network threads can post their results
 * back, and a second activity started by the first one replaces it. The final view tree is walked
 * by collectTexts and drawn into a 1080×2400 bitmap. NearestPlaceGeocoder, registered through
 * @Config, answers every Geocoder reverse lookup from WeatherStandIn.nearest.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import weatherstub.WeatherStandIn;

/**
 * Starts the app the way Android would, on Robolectric: the weather stand-in, the device position
 * from -Dlat and -Dlon, then the launcher activity of the manifest (or -Dactivity=<class> with
 * -Dextras=key=value,...). It lets the main looper and the network callbacks run while the screen
 * settles, prints the texts on screen and writes target/screen.png. The device's Geocoder names the
 * stand-in's nearest place. Not one of the tests: run it
 * with `mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false -Dlat=51.5 -Dlon=-0.12`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = Launch.NearestPlaceGeocoder.class)
public class Launch {

    /** The host's Geocoder: the address (locality, admin area, country) of the stand-in's nearest place. */
    @Implements(Geocoder.class)
    public static class NearestPlaceGeocoder {
        /**
         * Ignores maxResults and always returns exactly one address. Locality, admin area and
         * country come from the map keys "name", "adminName1" and "countryName", while the
         * coordinates echo the query instead of the place's own.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Map<String, Object> place = WeatherStandIn.nearest(latitude, longitude);
            Address address = new Address(Locale.getDefault());
            address.setLocality((String) place.get("name"));
            address.setAdminArea((String) place.get("adminName1"));
            address.setCountryName((String) place.get("countryName"));
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return List.of(address);
        }
    }

    @Test
    public void launch() throws Exception {
        // Started before anything else so it is already running when the activity's requests go
        // out.
        WeatherStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so ContextCompat permission checks in the app, such as those in
        // LocationCallback, see GRANTED and no request dialog is involved.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only -Dlat gates this block; -Dlon falls back to 0, so -Dlat=51.5 alone places the
        // device at 51.5, 0.
        if (System.getProperty("lat") != null) {
            LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            // GPS and network get the same position, so code that asks either provider sees it.
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = new Location(provider);
                location.setLatitude(Double.parseDouble(System.getProperty("lat")));
                location.setLongitude(Double.parseDouble(System.getProperty("lon", "0")));
                location.setTime(System.currentTimeMillis());
                shadowOf(manager).setProviderEnabled(provider, true);
                shadowOf(manager).simulateLocation(location);
            }
        }
        Intent intent;
        String activity = System.getProperty("activity");
        if (activity == null) {
            // Resolves the manifest's launcher activity; the class to build is read from this
            // intent's component below.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // A leading dot is taken relative to the package: with package p,
            // -Dactivity=.LocationDetailActivity becomes p.LocationDetailActivity.
            intent = new Intent().setClassName(app, activity.startsWith(".") ? app.getPackageName() + activity : activity);
            // Pairs are split on commas and then at the first '=', so values may contain '=' but
            // not ','. Entries without '=' are skipped, including the empty default. Example:
            // id=2643743,lat=51.5 gives string extras id "2643743" and lat "51.5".
            for (String pair : System.getProperty("extras", "").split(",")) {
                if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        // Loading by name lets any activity on the classpath be launched; asSubclass throws
        // ClassCastException if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible. Anything the activity posts
        // to the paused main looper waits for settle().
        Activity shown = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        // An activity that the first one starts (a detail screen, say) is shown in its place.
        Intent next = shadowOf(app).getNextStartedActivity();
        // Only the first activity started is followed, and an intent with no component is ignored.
        if (next != null && next.getComponent() != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
        }
        View root = shown.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + shown.getClass().getSimpleName() + ":");
        for (String text : texts) System.out.println("  " + text);
        // Exact 1080×2400 measure and layout give a fixed phone-sized frame whatever the
        // configured display is; the bitmap has the same size, so nothing is cropped.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
        Bitmap bitmap = Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888);
        // With @GraphicsMode NATIVE, draw() renders real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must exist there; under Maven
        // that is the module root.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /** Runs the main looper and its clock along with real time for -Dsettle seconds (default 8). */
    private static void settle() throws InterruptedException {
        // The deadline is in wall-clock time: -Dsettle=3 gives 3000 ms, about 30 rounds of 100 ms.
        long end = System.currentTimeMillis() + 1000L * Long.parseLong(System.getProperty("settle", "8"));
        while (System.currentTimeMillis() < end) {
            // In PAUSED looper mode nothing posted to the main thread runs by itself. idleFor
            // moves the simulated clock 100 ms forward and runs whatever fell due, and the real
            // sleep gives network threads time to deliver and post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE drops its whole subtree, so texts inside a GONE or INVISIBLE
        // container are never reported.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextView also matches subclasses such as Button and EditText. Empty texts are left out,
        // and the order is depth-first with each parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
