/*
 * Search-bar listener whose shown and closed callbacks both do nothing, for screens that only need
 * to supply one.
 */
package com.weather.live.forecast.today;

import com.weather.live.forecast.today.searchview.MaterialSearchView;

/**
 * Opening or closing the search bar needs no action on the main screen.
 */
public final class SearchViewListener implements MaterialSearchView.OpenCloseListener {
    @Override
    public void onSearchViewShown() {
    }

    @Override
    public void onSearchViewClosed() {
    }
}
