/*
 * Search overlay that starts hidden. A menu item opens it, and closeSearch hides it again and
 * clears it. Typing reports each change to the query listener. The caller answers with
 * setSuggestions, which fills the list shown under the field. Tapping a row passes the matching
 * ForecastItem to the data listener; the voice button starts the system speech recognizer, whose
 * result goes to the hosting activity.
 */
package com.weather.live.forecast.today.searchview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.weather.live.forecast.today.R;

import java.util.ArrayList;

import app.weather.ui.ForecastItem;

/**
 * A search bar laid over the toolbar, opened by its menu item: a text field, a progress spinner,
 * a voice button and the list of places found. Picking a place hands it to the data listener.
 */
public class MaterialSearchView extends FrameLayout {
    /** Request code of the voice search; the activity's onActivityResult receives the result. */
    private static final int REQUEST_VOICE = 1;

    /**
     * Set only by the menu item and cleared only by closeSearch; closeSearch uses it to act once
     * per opening.
     */
    public boolean isSearchOpen;
    public final ProgressBar progressView;
    /** The list of places found, shown over the screen under the search bar. */
    public final ListView suggestionList;
    private final EditText searchText;
    private final View voiceButton;
    /**
     * Kept in the same order as the adapter's rows, so a clicked row position is also the index of
     * its item here.
     */
    private final ArrayList<ForecastItem> suggestions = new ArrayList<>();
    private final ArrayAdapter<String> suggestionAdapter;
    private OnQueryTextListener queryTextListener;
    private OpenCloseListener openCloseListener;
    private OnDataReceiverListener dataReceiverListener;

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        void onQueryTextChange(String newText);
    }

    public interface OpenCloseListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    public interface OnDataReceiverListener {
        void onDataReceived(ForecastItem forecastItem);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.material_search_view, this, true);
        progressView = findViewById(R.id.searchProgress);
        suggestionList = findViewById(R.id.suggestionList);
        searchText = findViewById(R.id.searchText);
        voiceButton = findViewById(R.id.searchVoice);
        suggestionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setOnItemClickListener((parent, view, position, id) -> {
            if (dataReceiverListener != null) {
                // The lookup relies on setSuggestions having filled both lists together.
                dataReceiverListener.onDataReceived(suggestions.get(position));
            }
        });
        findViewById(R.id.searchBack).setOnClickListener(v -> closeSearch());
        // The context must be an Activity, because the speech result is delivered to that
        // activity's onActivityResult.
        voiceButton.setOnClickListener(v -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_VOICE);
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryTextListener != null) {
                    // Fires for every change, including setQuery and the clearing in closeSearch,
                    // which reports "".
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A submit the listener does not take (it returns false) closes the search.
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (queryTextListener == null || !queryTextListener.onQueryTextSubmit(searchText.getText().toString())) {
                closeSearch();
            }
            // Returning true consumes the editor action whether or not the search closed.
            return true;
        });
        // Hidden until the menu item opens it.
        setVisibility(GONE);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSearchViewListener(OpenCloseListener listener) {
        openCloseListener = listener;
    }

    public void setOnDataRecieverListener(OnDataReceiverListener listener) {
        dataReceiverListener = listener;
    }

    /** Shows the voice button when asked and when the device has a speech recognizer. */
    public void setVoiceSearch(boolean voiceSearch) {
        // Asks the package manager whether any activity handles the speech intent, so the button
        // is never shown where tapping it would find no recognizer.
        boolean hasRecognizer = !getContext().getPackageManager()
                .queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
        voiceButton.setVisibility(voiceSearch && hasRecognizer ? VISIBLE : GONE);
    }

    /** The menu item opens the search. */
    public void setMenuItem(MenuItem menuItem) {
        // Opening shows the view, focuses the field and raises the keyboard before telling the
        // open/close listener; returning true consumes the menu click.
        menuItem.setOnMenuItemClickListener(item -> {
            setVisibility(VISIBLE);
            isSearchOpen = true;
            searchText.requestFocus();
            inputMethodManager().showSoftInput(searchText, 0);
            if (openCloseListener != null) {
                openCloseListener.onSearchViewShown();
            }
            return true;
        });
    }

    /** Puts the text in the search field, which then searches as typed text does. */
    public void setQuery(String query) {
        searchText.setText(query);
    }

    public void setSuggestions(ArrayList<ForecastItem> items) {
        // The items are copied, so later changes to the caller's list do not reach the rows.
        suggestions.clear();
        suggestions.addAll(items);
        suggestionAdapter.clear();
        for (ForecastItem item : items) {
            // Each row reads "city, province, country".
            suggestionAdapter.add(item.city + ", " + item.province + ", " + item.country);
        }
        // An empty result hides the list instead of showing an empty one.
        suggestionList.setVisibility(items.isEmpty() ? GONE : VISIBLE);
    }

    public void closeSearch() {
        // Returns early when already closed, so the text is not cleared again and
        // onSearchViewClosed fires only once.
        if (!isSearchOpen) {
            return;
        }
        // Clearing the field fires onQueryTextChange with "" while the search is still marked
        // open.
        searchText.setText(null);
        suggestionList.setVisibility(GONE);
        inputMethodManager().hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        setVisibility(GONE);
        isSearchOpen = false;
        if (openCloseListener != null) {
            openCloseListener.onSearchViewClosed();
        }
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
