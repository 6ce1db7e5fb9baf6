/*
 * Callbacks through which the berth presenter hands the located city and coordinates to its view.
 */
package com.hikvision.park.parkingregist.locate.chooseberth;

import com.baidu.mapapi.model.LatLng;

public class ChooseBerthContract {

    interface ChooseBerthView{
        void onLatLngLoaded(LatLng latLng);

        void onCityLoaded(String city);
    }
}
