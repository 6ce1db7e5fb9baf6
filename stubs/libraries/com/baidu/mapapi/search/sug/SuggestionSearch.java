package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.NamedPlaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu Search SDK's SuggestionSearch. requestSuggestion answers, on the main
 * thread after the call returns, with the named places (NamedPlaces) whose name or address holds
 * the keyword: only those of the option's city when citylimit is set, and, when the option gives
 * a location, only those within 100 km of it, nearest first (haversine distance). No match gives
 * RESULT_NOT_FOUND. No network.
 */
public class SuggestionSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Returns whether the search was started. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.keyword == null || option.city == null) {
            throw new IllegalArgumentException("option, keyword or city can not be null");
        }
        if (destroyed) {
            return false;
        }
        final LatLng location = option.location;
        List<NamedPlaces.Place> places = new ArrayList<>();
        for (NamedPlaces.Place place : NamedPlaces.all()) {
            if (!place.name.contains(option.keyword)
                    && !place.formattedAddress().contains(option.keyword)) {
                continue;
            }
            if (option.cityLimit && !place.city.startsWith(option.city)
                    && !option.city.startsWith(place.city)) {
                continue;
            }
            if (location != null
                    && NamedPlaces.distance(location, place.location) > NamedPlaces.MAX_DISTANCE_METRES) {
                continue;
            }
            places.add(place);
        }
        if (location != null) {
            Collections.sort(places, new Comparator<NamedPlaces.Place>() {
                @Override
                public int compare(NamedPlaces.Place a, NamedPlaces.Place b) {
                    return Double.compare(NamedPlaces.distance(location, a.location),
                            NamedPlaces.distance(location, b.location));
                }
            });
        }
        List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>();
        for (NamedPlaces.Place place : places) {
            suggestions.add(new SuggestionResult.SuggestionInfo(place.name, place.city,
                    place.district, place.formattedAddress(), place.location));
        }
        final SuggestionResult result = new SuggestionResult(suggestions);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
