/*
 * Shows a Windy weather map centred on coordinates from the launching intent. onCreate builds an
 * HTML page that loads the Leaflet and Windy scripts and fills in latitude, longitude and the app
 * language. It encodes the page as Base64 and loads it into a JavaScript-enabled WebView. A
 * WebViewClient opens a loading dialog when a page starts and closes it when the page finishes. On
 * a load error it also shows a no-internet toast and finishes the activity.
 */
package com.weather.live.forecast.today;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.weather.ui.LoadingDialog;
import app.weather.ui.WeatherUtils;

public class WebviewActivity extends AppCompatActivity {

    public WebView webView;
    public LoadingDialog progressDialog;
    /**
     * Replaced in onCreate by the intent's "lat" and "lon" extras, which are null when an extra is
     * missing, a case toCoordinate handles.
     */
    public String latitude = "", longitude = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        latitude = getIntent().getStringExtra("lat");
        longitude = getIntent().getStringExtra("lon");
        // Coordinates pass through toCoordinate, so only a parsed number or the JavaScript literal
        // null reaches the options object. The language value is inserted as is inside single
        // quotes.
        String html = "<html>\n" +
                "  <head>\n" +
                "    <script src=\"https://unpkg.com/leaflet@1.4.0/dist/leaflet.js\"></script>\n" +
                "    <script src=\"https://api4.windy.com/assets/libBoot.js\"></script>\n" +
                "  \t<style>\n" +
                "  \t\t#windy {\n" +
                "  \t\t\twidth: 100%;\n" +
                "  \t\t\theight: 100%;\n" +
                "  \t\t}\n" +
                "  \t</style>\n" +
                "  </head>\n" +
                "  <body style='margin:0;padding:0;'>\n" +
                "    <div id=\"windy\"></div>\n" +
                "\n" +
                "    <script>\n" +
                "\n" +
                "    const options = {\n" +
                "\n" +
                "                // Required: API key\n" +
                "                key: 'YOUR_WINDY_API_KEY',\n" +
                "\n" +
                "                // Put additional console output\n" +
                "                verbose: true,\n" +
                "\n" +
                "                // Optional: Initial state of the map\n" +
                "lat: "+toCoordinate(latitude)+",\n" +
                "lon: "+toCoordinate(longitude)+",\n" +
                "                zoom: 10,\n" +
                "        }\n" +
                "\n" +
                "    // Initialize Windy API\n" +
                "    windyInit( options, windyAPI => {\n" +
                "        // windyAPI is ready, and contain 'map', 'store',\n" +
                "        // 'picker' and other usefull stuff\n" +
                "\n" +
                "        const { map } = windyAPI\n" +
                "        // .map is instance of Leaflet map\n" +
                "\n" +
                "W.store.set('lang', '"+MainActivity.language+"')        \n" +
                "\n" +
                "    })\n" +
                "\n" +
                "    </script>\n" +
                "\n" +
                "  </body>\n" +
                "</html>";
        // Base64 keeps characters such as # and % in the page from being read as URL syntax by
        // loadData. getBytes uses the platform default charset, which is UTF-8 on Android.
        String encodedHtml = Base64.encodeToString(html.getBytes(),
                Base64.NO_PADDING);
        webView.loadData(encodedHtml, "text/html", "base64");
        webView.clearCache(true);
        webView.clearHistory();
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        try {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // A new LoadingDialog is made on every page start, replacing the reference to
                    // any earlier one.
                    progressDialog = new LoadingDialog(WebviewActivity.this);
                    progressDialog.setCancelable(true);
                    ProgressBar progressBar = new ProgressBar(WebviewActivity.this);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    progressDialog.addContentView(progressBar, layoutParams);
                    progressDialog.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // If onPageFinished arrives with no earlier onPageStarted, progressDialog is
                    // null, and the NullPointerException is caught and printed instead of
                    // crashing.
                    try {
                        progressDialog.hide();
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    try {
                        progressDialog.hide();
                        progressDialog.dismiss();
                        WeatherUtils.showToast(WebviewActivity.this, getString(R.string.no_internet));
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
           // Any exception while installing the client is rethrown unchecked from onCreate.
           throw new RuntimeException("This is a crash");        }
    }

    /**
     * Example: " 48.85 " is trimmed, parsed and printed as "48.85", and "12" prints as "12.0".
     * null or "abc" gives "null", so that map option becomes the JavaScript null.
     */
    private static String toCoordinate(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return Double.toString(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return "null";
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
