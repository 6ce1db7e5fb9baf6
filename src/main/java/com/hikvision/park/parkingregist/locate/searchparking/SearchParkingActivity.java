/*
 * Hosts the parking-search screen: the intent's "bundle" extra becomes the arguments of a new
 * SearchParkingFragment. That fragment is added to the container only on a fresh start, so a
 * restored fragment is not duplicated.
 */
package com.hikvision.park.parkingregist.locate.searchparking;

import android.content.Intent;
import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/*搜索路段页面*/
public class SearchParkingActivity extends BaseActivity {

    private SearchParkingFragment searchFragment;

    @Override
    protected void initView() {
        Intent intent=getIntent();
        Bundle bundle=intent.getBundleExtra("bundle");
        searchFragment=new SearchParkingFragment();
        searchFragment.setArguments(bundle);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        setContentView(R.layout.activity_search_parking);

        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),searchFragment,R.id.ui_container);
        }

    }

}
