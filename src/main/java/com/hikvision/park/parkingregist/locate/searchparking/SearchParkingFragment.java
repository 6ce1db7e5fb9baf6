/*
 * Searches parkings by name within a chosen city. The starting city comes from the arguments, then
 * the session cache, then a default string, and the presenter stores it as both the located and
 * the selected city. Each text change asks the presenter to search. The presenter debounces, then
 * answers through showSearchResults, which drops answers for outdated input. Tapping the city
 * label opens an index list. Choosing a city, or the located-city label, updates the presenter and
 * reruns the current search. Tapping a result opens ChooseBerthActivity for that parking.
 */
package com.hikvision.park.parkingregist.locate.searchparking;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.SessionCache;
import com.cloud.api.bean.ParkingInfo;
import com.hikvision.common.base.RecyclerViewAdapter;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.common.widget.ComposeTextView;
import com.hikvision.common.widget.MyTrackView;
import com.hikvision.common.widget.titlerecyclerview.StickyHeaderDecoration;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.parkingregist.locate.chooseberth.ChooseBerthActivity;
import com.hikvision.park.search.CityItemViewModel;
import com.hikvision.park.search.CityListStickyAdapter;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchParkingFragment extends BaseMvpFragment
        implements SearchParkingContract.SearchParkingView{

    private RecyclerView searchResultList;
    private AdvancedEditText searchEdit;
    private TextView citySetText;
    private RecyclerView cityList;
    private FrameLayout cityListLayout;
    /**
     * mode is 0 at start, 3 once the user opens the city index, and 2 after a city is chosen.
     * showCityList reveals the index only in mode 3, so a list that arrives after the user opened
     * it is still shown.
     */
    private int mode = 0;

    /**
     * This is the adapter's backing list. showSearchResults refills it in place and notifies, so
     * the adapter built in onCreateView sees the new data.
     */
    private List<ParkingInfo> parkingResults=new ArrayList<>();
    private String locateCity;



    @Override
    public boolean shouldRefresh() {
        return false;
    }

    @Override
    public SearchParkingPresenter createPresenter() {
        return new SearchParkingPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        // Example: an empty bundle, as sent from the choose screen, combined with an empty session
        // cache yields the beijing string resource. The result becomes both the located and the
        // selected city in the presenter.
        locateCity = bundle.getString("locate_city");
        if (TextUtils.isEmpty(locateCity)) {
            String lc = SessionCache.getInstance(getActivity()).getLocateCity();
            locateCity = TextUtils.isEmpty(lc) ? getString(R.string.beijing) : lc;
        }
        ((SearchParkingPresenter) presenter).initLocateCity(locateCity);
    }

    /**
     * pos -1 means the located-city label. Any other value indexes the presenter's city list.
     */
    private void selectCity(int pos) {

        ((SearchParkingPresenter) presenter).selectCity(pos);
        // Hiding the index does not reveal the result list. That happens in showSearchResults when
        // an answer for the current text arrives.
        cityListLayout.setVisibility(View.GONE);
        mode = 2;
        // The search reruns so that results match the new city. Empty text skips the rerun.
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            ((SearchParkingPresenter) presenter).searchParking(searchEdit.getText().toString(), "0,1");
        }
    }

    @Override
    public void hideSearchResults() {
        searchResultList.setVisibility(View.GONE);
    }

    @Override
    public void showLocateCity(String cityName) {
        citySetText.setText(cityName);
    }

    @Override
    public void showCityList(@NonNull List<CityItemViewModel> cityList) {
        this.cityList.setLayoutManager(new LinearLayoutManager(getActivity()));
        final CityListStickyAdapter adapter = new CityListStickyAdapter(cityList,
                R.layout.search_city_list_item_layout,
                R.layout.search_city_list_header_city_first_letter,
                7);
        this.cityList.setAdapter(adapter);
        StickyHeaderDecoration decor = new StickyHeaderDecoration(adapter);
        this.cityList.addItemDecoration(decor);
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewDataBinding binding, int position) {
                selectCity(position);
            }

            @Override
            public void onLongItemClick(ViewDataBinding binding, int position) {

            }
        });
        // An empty list, or a list that arrives while the index is not open, leaves the index
        // hidden.
        if (cityList.size() > 0 && mode == 3) {
            cityListLayout.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.GONE);
        } else {
            cityListLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearchResults(List<ParkingInfo> searchResults, String keyword) {
        // Example: the user types "ab" and then "abc". The late answer for "ab" does not equal the
        // input "abc" and is ignored, so it cannot overwrite newer results.
        if (!TextUtils.equals(searchEdit.getText().toString().trim(), keyword)) {
            return;
        }
        // The list may have been hidden by hideSearchResults or by opening the city index.
        if(searchResultList.getVisibility() == View.GONE) {
            searchResultList.setVisibility(View.VISIBLE);
        }
        this.parkingResults.clear();
        this.parkingResults.addAll(searchResults);
        searchResultList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_search_parking,container,false);
        searchResultList=view.findViewById(R.id.search_parking_recycler_view);
        searchResultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchResultList.addItemDecoration(new RecyclerViewDivider(getActivity(),
                0, 2,
                getResources().getColor(R.color.navigation_divider_line_color)));
        CommonAdapter<ParkingInfo> searchAdapter=new CommonAdapter<ParkingInfo>(getActivity(),R.layout.search_parking_list_item_layout,parkingResults) {
            @Override
            protected void convert(ViewHolder holder, ParkingInfo parkingInfo, int position) {

                ComposeTextView parkingNameTv=holder.getView(R.id.parking_name_tv);
                parkingNameTv.setMText(parkingInfo.getParkingName());
            }
        };


                searchAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent=new Intent(getActivity(), ChooseBerthActivity.class);
                Bundle bundle=new Bundle();
                // Unlike the choose screen, this starts the berth screen directly and keeps the
                // search screen open. The cast throws if ParkingInfo is not Serializable.
                bundle.putSerializable("parking_info", (Serializable) parkingResults.get(position));
                intent.putExtra("bundle",bundle);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        searchResultList.setAdapter(searchAdapter);

        cityList=view.findViewById(R.id.city_recycler_view);
        cityListLayout=view.findViewById(R.id.city_list_layout);

        MyTrackView track = view.findViewById(R.id.track_view);
        track.setTrackListener(new MyTrackView.OnTrackListener() {
            @Override
            public void getTrackLetter(String letter) {
                // The adapter is null until showCityList has run, so letters touched before then
                // are ignored. A negative position means no city starts with that letter, and
                // nothing scrolls.
                CityListStickyAdapter cityAdapter = (CityListStickyAdapter) cityList.getAdapter();
                if (cityAdapter != null) {
                    int pos = cityAdapter.getPositionForLetter(letter);
                    if (pos >= 0) {
                        cityList.scrollToPosition(pos);
                    }
                }
            }
        });

        TextView tv = view.findViewById(R.id.locate_city_tv);
        // Tapping the label passes -1, which selects the located city again.
        tv.setText(getString(R.string.locate_city_format, locateCity));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCity(-1);
            }
        });

        citySetText = view.findViewById(R.id.city_set_tv);
        citySetText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting mode 3 makes a city list that loads later also become visible.
                        mode = 3;
                        cityListLayout.setVisibility(View.VISIBLE);
                        searchResultList.setVisibility(View.GONE);
                    }
                }
        );

        TextView cancelTv = view.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the whole host activity.
                getActivity().finish();
            }
        });



        searchEdit = view.findViewById(R.id.search_et);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every change calls the presenter, including clearing the field. Empty text hides the
            // results at once, and other text is searched after the presenter's delay.
            @Override
            public void afterTextChanged(Editable s) {
               ((SearchParkingPresenter) presenter).searchParking(s.toString(), "0,1");
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The presenter returns early once cities are cached, so only the
        // first calls before a non-empty list arrives reach the network.
        setupToolbar();
        ((SearchParkingPresenter) presenter).loadCityList();
    }
}
