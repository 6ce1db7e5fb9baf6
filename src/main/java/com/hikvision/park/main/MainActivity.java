/*
 * Hosts the app's bottom navigation as a FragmentTabHost with three tabs built from the parallel
 * arrays tabFragments, tabTitles and tabIcons, where one index describes one tab. Each tab's title
 * string is also its fragment tag, which is how the back key and the home button find the map
 * fragment. The back key first lets that fragment collapse an open detail view. Otherwise it must
 * be pressed twice within 1.5 seconds to close the activity.
 */
package com.hikvision.park.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTabHost;

import com.hikvision.park.main.home.HomeFragment;
import com.hikvision.park.main.map.MapNearbyFragment;
import com.hikvision.park.main.mine.MineFragment;
import com.hikvision.park.zhoushan.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页活动
 */
@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity {

    private FragmentTabHost tabHost;

    private LayoutInflater inflater;

    /**
     * Runs the task that clears backPressCount after a first back press.
     */
    private Timer exitTimer = new Timer();

    // 首页底部导航Fragment，注意顺序要和这一项以下定义的一样
    private Class[] tabFragments = {HomeFragment.class, MapNearbyFragment.class, MineFragment.class};

    /**
     * Tab titles, also used as fragment tags; index 1 must stay the map tab for the lookups in
     * onKeyDown and onOptionsItemSelected.
     */
    private int[] tabTitles = {R.string.home, R.string.map, R.string.mine};

    private int[] tabIcons = {R.layout.bottom_nav_menu_item_home_layout,
            R.layout.bottom_nav_menu_item_map_layout, R.layout.bottom_nav_menu_item_mine_layout};

    /**
     * Counts back presses in the current window; exitTimer resets it to 0 1,500 ms after a first
     * press.
     */
    private int backPressCount;

    private void initTabs() {
        inflater = LayoutInflater.from(this);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // R.id.tab_content is the container that the tab fragments are placed in.
        tabHost.setup(this, getSupportFragmentManager(), R.id.tab_content);
        int count = tabFragments.length;
        for (int i = 0; i < count; ++i) {
            View tabView = createTabView(i);
            // The tag given here is the tab title, which findFragmentByTag relies on later.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(tabTitles[i]))
                    .setIndicator(tabView);
            tabHost.addTab(tabSpec, tabFragments[i], null);
            tabView.setBackgroundColor(Color.WHITE);
        }
    }

    private View createTabView(int index) {
        return inflater.inflate(tabIcons[index], null);
    }

    public void selectTab(int index) {
        tabHost.setCurrentTab(index);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTabs();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The cast assumes the fragment tagged tabTitles[1] is a MapNearbyFragment; the result
            // is null when no fragment with that tag exists.
            MapNearbyFragment fragment = (MapNearbyFragment) getSupportFragmentManager()
                    .findFragmentByTag(getString(tabTitles[1]));
            if (fragment != null && fragment.collapseDetailIfShown()) {
                // 附近停车场时，按返回键先收起详情界面
                return true;
            }
            // For example, a first press makes the count 1, shows the toast and schedules the
            // reset. A second press within 1,500 ms makes it 2 and finishes. After 1,500 ms the
            // count is back to 0, and the next press shows the toast again.
            backPressCount++;
            if (backPressCount >= 2) {
                finish();
            } else {
                Toast.makeText(this, R.string.press_again, Toast.LENGTH_SHORT).show();
                exitTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        backPressCount = 0;
                    }
                }, 1500);
            }
            // The back key is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                MapNearbyFragment fragment = (MapNearbyFragment) getSupportFragmentManager()
                        .findFragmentByTag(getString(tabTitles[1]));
                if (fragment != null && fragment.collapseDetailIfShown()) {
                    // 附近停车场时，按返回键先收起详情界面
                }
                // The home item is always reported as handled, whether or not a detail view was
                // collapsed.
                return true;
            default:
                return false;
        }
    }
}
