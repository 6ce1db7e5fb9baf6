/*
 * Hosts the favourite-parking screen by setting its layout and placing a new
 * UserCollectionListFragment in ui_container.
 */
package com.hikvision.park.user.collection;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 我的-收藏列表的Activity
 */
public class UserCollectionListActivity extends BaseActivity {

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_collection_list);

        // Only on first creation; after a recreation the fragment manager brings back the earlier
        // fragment, so adding another would stack a duplicate.
        if (savedInstanceState == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    new UserCollectionListFragment(), R.id.ui_container);
        }
    }

    @Override
    protected void initListeners() {
    }
}
