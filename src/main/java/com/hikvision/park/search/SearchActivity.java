/*
 * Gets a city and an optional business type from the launching intent, starts location tracking,
 * and sends a suggestion request after every edit of the search box. Replies come back through the
 * suggestion listener and are copied into the destinations list, which the adapter renders in
 * place. A tap hands that row to onDestinationChosen, which either opens the parking result screen
 * or returns the place to the caller; in both cases the activity finishes. The suggestion search
 * and the location helper are released in onDestroy.
 */
package com.hikvision.park.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.cloud.api.SessionCache;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.common.bean.DestinationInfo;
import com.hikvision.park.common.third.map.LocationHelper;
import com.hikvision.park.search.result.SearchParkingResultActivity;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地搜索。按关键字经百度地点检索列出当前位置附近的地点，选中后：打开时带
 * business_type 的，进入 {@link SearchParkingResultActivity} 列出目的地附近的停车场；
 * 否则（地图页）把目的地作为结果返回。两种情况目的地都放在 location_search 下。
 */
public class SearchActivity extends BaseActivity {

    /**
     * Sent as the city of every suggestion request and passed on with the chosen destination. It
     * is filled from the intent, then the session cache, then the Beijing string, in that order.
     */
    private String locateCity;
    private int businessType;
    /**
     * Kept apart from businessType because getIntExtra's default of 0 can't be told from a real 0.
     * Only the presence of the extra decides the exit path.
     */
    private boolean hasBusinessType;

    /**
     * The adapter holds this same list, so it is always cleared and refilled in place and never
     * reassigned.
     */
    private final List<DestinationInfo> destinations = new ArrayList<>();
    private EditText searchEdit;
    private TextView noResultText;
    private RecyclerView destinationList;

    private SuggestionSearch suggestionSearch;
    private LocationHelper locationHelper;

    @Override
    protected void initView() {
        locateCity = getIntent().getStringExtra("locate_city");
        // Empty and null both fall through to the next source, so locateCity is never empty after
        // this block.
        if (TextUtils.isEmpty(locateCity)) {
            locateCity = SessionCache.getInstance(this).getLocateCity();
            if (TextUtils.isEmpty(locateCity)) {
                locateCity = getString(R.string.beijing);
            }
        }
        // Presence is checked on its own, so an intent carrying business_type 0 still takes the
        // parking-result path.
        hasBusinessType = getIntent().hasExtra("business_type");
        businessType = getIntent().getIntExtra("business_type", 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        searchEdit = (EditText) findViewById(R.id.search_et);
        noResultText = (TextView) findViewById(R.id.no_result_tv);
        destinationList = (RecyclerView) findViewById(R.id.destination_list_recycler_view);
        destinationList.setLayoutManager(new LinearLayoutManager(this));
        destinationList.addItemDecoration(new RecyclerViewDivider(this,
                LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.navigation_divider_line_color)));
        CommonAdapter<DestinationInfo> adapter = new CommonAdapter<DestinationInfo>(this,
                R.layout.search_destination_list_item_layout, destinations) {
            @Override
            protected void convert(ViewHolder holder, DestinationInfo destination, int position) {
                holder.setText(R.id.dest_name_tv, destination.getDestName());
                holder.setText(R.id.dest_addr_tv, destination.getAddress());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Adapter positions map one to one onto destinations, because the adapter renders
                // that list directly.
                onDestinationChosen(destinations.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        destinationList.setAdapter(adapter);

        // Must be paired with destroy() in onDestroy.
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult result) {
                // May receive null or an error result. showDestinations turns both into an empty
                // list.
                showDestinations(result);
            }
        });

        // 当前位置用于检索附近的地点
        locationHelper = new LocationHelper();
        locationHelper.init(this);
        // The first fix may not be ready yet, so search() checks getLatLng for null.
        locationHelper.start();
    }

    @Override
    protected void initListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only input is treated as empty and clears the list
                // instead of searching.
                search(s.toString().trim());
            }
        });
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void search(String keyword) {
        // No request is sent for empty input. The list and the no-result text are cleared
        // directly.
        if (TextUtils.isEmpty(keyword)) {
            destinations.clear();
            destinationList.getAdapter().notifyDataSetChanged();
            noResultText.setVisibility(View.GONE);
            return;
        }
        // The city always bounds the request. A location is added only when one is known.
        SuggestionSearchOption option = new SuggestionSearchOption().city(locateCity).keyword(keyword);
        LatLng latLng = locationHelper.getLatLng();
        // Before the first fix, the request is sent with city and keyword only.
        if (latLng != null) {
            option.location(latLng);
        }
        suggestionSearch.requestSuggestion(option);
    }

    /**
     * Places without a point are left out: parking is looked up around the chosen point.
     */
    private void showDestinations(SuggestionResult result) {
        destinations.clear();
        // Any error, null result or null suggestion list leaves destinations empty, which still
        // clears the rows shown before.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR
                && result.getAllSuggestions() != null) {
            for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
                if (info.getPt() == null) {
                    continue;
                }
                DestinationInfo destination = new DestinationInfo();
                destination.setDestName(info.getKey());
                destination.setAddress(info.getAddress());
                destination.setLatitude(String.valueOf(info.getPt().latitude));
                destination.setLongitude(String.valueOf(info.getPt().longitude));
                destinations.add(destination);
            }
        }
        destinationList.getAdapter().notifyDataSetChanged();
        // The box is read again at reply time, so a reply that arrives after the box was cleared
        // doesn't show "no result".
        boolean noResult = destinations.isEmpty()
                && !TextUtils.isEmpty(searchEdit.getText().toString().trim());
        noResultText.setVisibility(noResult ? View.VISIBLE : View.GONE);
    }

    private void onDestinationChosen(DestinationInfo destination) {
        Bundle bundle = new Bundle();
        // Both exit paths carry the destination under location_search and the city under
        // locate_city.
        bundle.putSerializable("location_search", destination);
        bundle.putString("locate_city", locateCity);
        // For example, opened with business_type 2: the bundle gains business_type 2 and goes into
        // the result screen's "bundle" extra. Opened without it, the bundle's entries are copied
        // straight into the result intent's extras.
        if (hasBusinessType) {
            bundle.putInt("business_type", businessType);
            Intent intent = new Intent(this, SearchParkingResultActivity.class);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else {
            // The caller reads location_search and locate_city as top-level extras, not nested
            // under "bundle".
            setResult(RESULT_OK, new Intent().putExtras(bundle));
        }
        // Runs on both paths, so this screen is never left on the back stack after a choice.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the suggestion search and stops location updates started in initData.
        suggestionSearch.destroy();
        locationHelper.stop();
    }
}
