/*
 * Checks destination search, the lot lists built for it, and the lot searches the backend answers,
 * under Robolectric against the test backend started before each test. The UI tests type a keyword
 * into SearchActivity, tap the first suggestion, and either follow the started Intent into
 * SearchParkingResultActivity or read the result SearchActivity returns, comparing the full list
 * of shown texts. The API tests call Backend.api() directly and reduce each ParkingInfo to a
 * park:distance:nearest:free:short string with namesOf. park() adds an ongoing record to the
 * shared State, which takes one free space from that lot.
 */
package com.hikvision.park.search;

import static com.hikvision.park.testing.Backend.api;
import static com.hikvision.park.testing.Backend.result;
import static com.hikvision.park.testing.Backend.texts;
import static com.hikvision.park.testing.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.ParkingInfo;
import com.hikvision.park.book.bookberth.BookOrderCreateActivity;
import com.hikvision.park.common.bean.DestinationInfo;
import com.hikvision.park.detail.ParkingDetailActivity;
import com.hikvision.park.parkingregist.locate.searchparking.SearchParkingActivity;
import com.hikvision.park.search.result.SearchParkingResultActivity;
import com.hikvision.park.testing.Backend;
import com.hikvision.park.zhoushan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import msp.MspServer;
import msp.State;

/**
 * Searching a destination and the parking near it, and the searches the backend answers for
 * the home and map tabs and for registering at a berth.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private MspServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    /** A car parked in the lot now: an ongoing record, which takes one free space. */
    private void park(int parkId) {
        State.Record record = new State.Record();
        // The id is derived from the current record count, so calls made one after another give
        // distinct ids as long as records are only ever added.
        record.uniqueId = "R-test-" + server.state().records.size();
        record.parkId = parkId;
        record.plateNo = "浙L99999";
        record.parkStartTime = "2024-05-02 08:00:00";
        server.state().records.add(record);
    }

    /**
     * Setting the text starts the suggestion lookup; the first suggestion is tapped once it
     * appears. The activity is returned so that callers can read what it started or returned.
     */
    private static SearchActivity typeInSearch(Intent intent, String keyword) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.search_et)).setText(keyword);
        RecyclerView places = activity.findViewById(R.id.destination_list_recycler_view);
        waitUntil(() -> places.getChildCount() > 0);
        places.getChildAt(0).performClick();
        return activity;
    }

    private static Activity showResult(Intent intent, String shown) {
        Activity activity = Robolectric.buildActivity(SearchParkingResultActivity.class, intent).setup().get();
        // The lots load asynchronously, so the wait is on a text that only the loaded list shows.
        waitUntil(() -> texts(activity).contains(shown));
        return activity;
    }

    @Test
    public void searchListsLotsNearTheDestinationNearestFirst() {
        Intent intent = new Intent(Backend.context(), SearchActivity.class)
                .putExtra("locate_city", "舟山市").putExtra("business_type", 0);
        SearchActivity search = typeInSearch(intent, "沈家门");
        Activity result = showResult(shadowOf(search).getNextStartedActivity(), "沈家门渔港停车场");
        // 定海解放路 lies beyond the 20 km around 沈家门渔港
        assertEquals(Arrays.asList("沈家门渔港", "1.5km", "沈家门渔港停车场", "舟山市普陀区沈家门滨港路",
                "10.8km", "临城新区地下停车场", "舟山市定海区临城海天大道"), texts(result));

        RecyclerView lots = result.findViewById(R.id.parking_list_recycler_view);
        lots.getChildAt(0).performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(ParkingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(103, detail.getIntExtra("park_id", 0));
    }

    /**
     * Builds the result screen's bundle directly, so that it can be tested without going through
     * SearchActivity; the coordinates are passed as strings.
     */
    private static Intent resultIntent(String name, String latitude, String longitude, int businessType) {
        DestinationInfo destination = new DestinationInfo();
        destination.setDestName(name);
        destination.setLatitude(latitude);
        destination.setLongitude(longitude);
        Bundle bundle = new Bundle();
        bundle.putSerializable("location_search", destination);
        bundle.putString("locate_city", "舟山市");
        bundle.putInt("business_type", businessType);
        return new Intent(Backend.context(), SearchParkingResultActivity.class).putExtra("bundle", bundle);
    }

    /** Booking lists bookable lots only and goes on to book; the map takes the destination back. */
    @Test
    public void businessTypeFiltersTheLotsAndPicksTheNextScreen() {
        // A car is parked in lot 102 before the booking list is read.
        park(102);
        // Business type 2 lists only bookable lots, with their bookable count, and tapping one
        // opens booking for that park.
        Activity booking = showResult(resultIntent("定海古城", "30.022", "122.112", 2), "临城新区地下停车场");
        assertEquals(Arrays.asList("定海古城", "9.7km", "临城新区地下停车场", "舟山市定海区临城海天大道", "可预约车位4个"),
                texts(booking));
        ((RecyclerView) booking.findViewById(R.id.parking_list_recycler_view)).getChildAt(0).performClick();
        Intent book = shadowOf(booking).getNextStartedActivity();
        assertEquals(BookOrderCreateActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(102, book.getBundleExtra("bundle").getInt("park_id"));

        // Business type 1 with a destination far from every lot shows the empty-list message.
        showResult(resultIntent("湖滨", "30.263", "120.173", 1), "附近暂无可包月的停车场");

        // Without a business_type extra, SearchActivity starts no screen; it returns the chosen
        // destination as its result and sets RESULT_OK.
        Intent fromMap = new Intent(Backend.context(), SearchActivity.class).putExtra("locate_city", "舟山市");
        ShadowActivity map = shadowOf(typeInSearch(fromMap, "古城"));
        assertNull(map.getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, map.getResultCode());
        DestinationInfo chosen = (DestinationInfo) map.getResultIntent().getSerializableExtra("location_search");
        assertEquals("定海古城", chosen.getDestName());
    }

    /** Registering at a berth searches roadside lots by keyword in the city picked from the list. */
    @Test
    public void keywordSearchInTheChosenCity() {
        Bundle bundle = new Bundle();
        bundle.putString("locate_city", "舟山市");
        Activity activity = Robolectric.buildActivity(SearchParkingActivity.class,
                new Intent(Backend.context(), SearchParkingActivity.class).putExtra("bundle", bundle)).setup().get();
        activity.findViewById(R.id.city_set_tv).performClick();
        RecyclerView cities = activity.findViewById(R.id.city_recycler_view);
        // The city list holds two cities, and the second is picked, which replaces the city label.
        waitUntil(() -> cities.getChildCount() == 2);
        cities.getChildAt(1).performClick();
        assertEquals("杭州市", ((TextView) activity.findViewById(R.id.city_set_tv)).getText().toString());
        ((EditText) activity.findViewById(R.id.search_et)).setText("定海");
        // After typing, 500 ms of clock is run so that any delayed search can go out before the
        // wait.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitUntil(() -> server.lastCall("v1/mobile/searchParkingListByKeyword") != null);
        // Searching in the picked city does not find the lot by that keyword.
        assertFalse(texts(activity).contains("定海解放路路侧停车"));

        // Tapping the located city switches the search back to it, and the same keyword now finds
        // the roadside lot; the request type sent is "0,1".
        activity.findViewById(R.id.locate_city_tv).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitUntil(() -> texts(activity).contains("定海解放路路侧停车"));
        assertEquals("0,1", server.lastCall("v1/mobile/searchParkingListByKeyword").text("requestType"));
    }

    /**
     * Fields the backend leaves unset print as "null", which is how the free-space results below
     * are compared.
     */
    private static List<String> namesOf(List<ParkingInfo> lots) {
        List<String> names = new ArrayList<>();
        for (ParkingInfo lot : lots) {
            names.add(lot.getParkId() + ":" + lot.getDistance() + ":" + lot.getIsNearest() + ":"
                    + lot.getLeftParkingSpaceNum() + ":" + lot.getIsShort());
        }
        return names;
    }

    /** What the home and map tabs and the berth registration read. */
    @Test
    public void nearbyLotsFreeSpacesAndKeywordSearch() {
        // One car parked in lot 103 and berth 1 of its first floor marked with status 1 together
        // bring its free count to 0.
        park(103);
        server.state().lot(103).floors.get(0).berths.get(1).berthStatus = 1;
        List<ParkingInfo> nearby = result(api().getNearbyParkingList("29.985", "122.207")).getList();
        // Sorted by distance (459, 10160, 10275); only the first is flagged nearest, and only 103
        // is marked short.
        assertEquals(Arrays.asList("102:459:1:5:0", "103:10160:0:0:1", "101:10275:0:4:0"), namesOf(nearby));

        // Lot 101 taken offline with one more car parked: its free count drops from 4 to 3, and
        // the unknown id 999 does not appear in the result.
        server.state().lot(101).isOnline = 0;
        park(101);
        List<ParkingInfo> live = result(api().getLeftParkingSpaceNum("101,103,999")).getList();
        assertEquals(Arrays.asList("101:null:null:3:0", "103:null:null:0:1"), namesOf(live));
        assertEquals(Integer.valueOf(0), live.get(0).getIsOnline());

        // A keyword search of roadside lots in the city returns a single lot, with its berths
        // included.
        List<ParkingInfo> roadside = result(api().searchParking("舟山市", "停车", "0,1", 10, 1)).getList();
        assertEquals(1, roadside.size());
        assertEquals("DH0101", roadside.get(0).getBerths().get(0).getBerthNo());
    }
}
