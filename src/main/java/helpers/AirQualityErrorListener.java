package helpers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed air-quality request leaves the panel as it was.
 */
public final class AirQualityErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
