/*
 * Holds the located city, the selected city, the loaded cities and a debounce timestamp.
 * searchParking posts each request 500 ms later on a Handler. If keystrokes come faster than that,
 * it cancels the pending request, and the query uses selectedCity as it stands when the request
 * runs. loadCityList fetches once, derives a first letter and a header id for each city, and maps
 * the cities to view models for the sticky index. selectCity changes the selection and pushes the
 * name to the view.
 */
package com.hikvision.park.parkingregist.locate.searchparking;

import android.os.Handler;
import android.text.TextUtils;

import com.cloud.api.bean.CityInfo;
import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.response.ApiResult;
import com.hikvision.common.util.Cn2Spell;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.search.CityItemViewModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SearchParkingPresenter extends BasePresenter<SearchParkingContract.SearchParkingView>{

    private static final Logger logger = Logger.getLogger(SearchParkingPresenter.class);

    /**
     * A non-empty list means the cities are loaded. selectCity indexes it by the position the view
     * reports.
     */
    private List<CityInfo> cityList = new ArrayList<>();
    private String locateCity;
    /**
     * Set equal to locateCity by initLocateCity. attachView pushes whatever it holds at the moment
     * the view attaches.
     */
    private String selectedCity;

    private long lastSearchTime = 0;
    private final Handler handler = new Handler();



    public void selectCity(int position) {
        String targetCity = null;
        // Choosing the city that is already selected returns early without updating the view.
        // Example: if "A" is selected, tapping "A" again does nothing.
        if (position == -1) {
            if (TextUtils.equals(selectedCity, locateCity)) {

                return;
            }
            targetCity = locateCity;
        } else {
            if (TextUtils.equals(selectedCity, cityList.get(position).getCityName())) {
                return;
            }
            targetCity = cityList.get(position).getCityName();
        }
        selectedCity = targetCity;
        getView().showLocateCity(selectedCity);
    }

    @Override
    protected void attachView(SearchParkingContract.SearchParkingView view) {
        super.attachView(view);
        getView().showLocateCity(selectedCity);
    }

    public void initLocateCity(String city) {
        locateCity = city;
        selectedCity = locateCity;
    }

    public void searchParking(final String keyword,final String types) {
        // Clearing neither cancels a pending request nor resets lastSearchTime. A late answer is
        // still dropped by the view, because the empty input does not equal its keyword.
        if (TextUtils.isEmpty(keyword)) {
            getView().hideSearchResults();
            return;
        }
        final long currentTime = System.currentTimeMillis();
        // Example: a keystroke at t=0 posts a request for t=500. Another keystroke at t=300 is
        // under 500 ms later, so the first post is removed and a new one is set for t=800.
        if (currentTime - lastSearchTime < 500) {
            // Passing null removes every callback on this handler, and this method is the only one
            // that posts to it.
            handler.removeCallbacksAndMessages(null);
        }
        lastSearchTime = currentTime;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // selectedCity is read when the runnable runs, so a city chosen during the delay
                // is used.
                addSubscription(cloudApi.searchParking(selectedCity, keyword,
                        types, 10, 1).subscribe(subscribe(false, new rx.functions.Action1() {
                    public void onResult(ApiResult<ParkingInfo> result) {
                        // The keyword is passed back so that the view can discard answers for text
                        // it no longer shows.
                        getView().showSearchResults(result.getList(), keyword);
                    }

                    @Override
                    public void call(Object o) {
                        onResult((ApiResult) o);
                    }
                })));
            }
        }, 500);
    }

    public void loadCityList() {
        // An empty response leaves the list empty, so the next call fetches again.
        if (cityList.size() > 0) {
            logger.info("City list has loaded");
            return;
        }
        addSubscription(cloudApi.getCityList(0).subscribe(subscribe(false, new rx.functions.Action1() {
            public void onResult(ApiResult<CityInfo> result) {
                cityList.addAll(result.getList());
                if (cityList.size() > 0) {
                    for (CityInfo city : cityList) {
                        // The uppercase pinyin first letter is used both as the label and, as a
                        // char, as the header id. Example: a name starting with "H" gets "H" and
                        // header id 72, so all cities sharing a letter share one header.
                        String firstLetter = Cn2Spell.getPinYinFirstLetter(city.getCityName()).toUpperCase();
                        city.setFirstLetter(firstLetter);
                        city.setHeaderId(firstLetter.charAt(0));
                    }
                }
                List<CityItemViewModel> itemVmList = new ArrayList<>();
                for (CityInfo city : cityList) {
                    CityItemViewModel itemVm= new CityItemViewModel();
                    itemVm.cityName.set(city.getCityName());
                    itemVm.firstLetter.set(city.getFirstLetter());
                    itemVm.headerId.set(city.getHeaderId());
                    itemVmList.add(itemVm);
                }
                // The view models are built in the same order as cityList, which is the order the
                // view's positions refer to.
                getView().showCityList(itemVmList);
            }

            @Override
            public void call(Object o) {
                onResult((ApiResult) o);
            }
        })));
    }

}
