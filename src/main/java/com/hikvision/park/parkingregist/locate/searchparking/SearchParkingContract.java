/*
 * Callbacks the search presenter drives: hide results, show the chosen city, fill the city index,
 * and show results tagged with the keyword they answer.
 */
package com.hikvision.park.parkingregist.locate.searchparking;

import com.cloud.api.bean.ParkingInfo;
import com.hikvision.park.search.CityItemViewModel;

import java.util.List;

public class SearchParkingContract {
    interface SearchParkingView {

        void hideSearchResults();

        void showLocateCity(String cityName);

        void showCityList(List<CityItemViewModel> cityList);

        void showSearchResults(List<ParkingInfo> searchResults, final String keyword);

    }
}
