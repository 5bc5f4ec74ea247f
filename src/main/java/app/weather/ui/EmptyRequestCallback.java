package app.weather.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Implements onErrorResponse() with no action, for callers that need no completion work.
 */
public final class EmptyRequestCallback implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
