/*
 * Callbacks the map sends back after bindView: click, double-click and long-click coordinates,
 * readiness, key-value status and restored state.
 */
package com.hikvision.park.common.third.map;

import android.os.Bundle;

public interface MapViewListener {

    void onStatus(String key, String value);

    void onMapDoubleClick(double latitude, double longitude);

    void onMapLongClick(double latitude, double longitude);

    void onMapClick(double latitude, double longitude);

    void onMapReady();

    void onRestoreState(Bundle bundle);
}
