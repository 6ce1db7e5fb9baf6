/*
 * Shows the feature guide as swipeable pages built from two parallel string arrays, with the enter
 * button shown only on the last page. initData builds the pager and initListeners wires it, so
 * initListeners must run after initData. Skip, enter and Back all go through closeGuide, which
 * records the current version name and then finishes.
 */
package com.hikvision.park.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hikvision.common.util.AppUtils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.zhoushan.R;

/**
 * 新功能引导页。SplashActivity 在本地记录的版本名（APP_VERSION_NAME）与当前版本不同时打开本页；
 * 离开本页时记下当前版本名，同一版本不再显示。
 */
public class GuideActivity extends BaseActivity {

    private ViewPager guideViewPager;
    private Button enterBtn;

    /**
     * Left empty because initData sets the layout and looks up the views.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        // contents is indexed by the same position as titles, so it needs at least as many
        // entries; the page count comes from titles alone.
        final String[] titles = getResources().getStringArray(R.array.guide_titles);
        final String[] contents = getResources().getStringArray(R.array.guide_contents);
        guideViewPager = (ViewPager) findViewById(R.id.guide_view_pager);
        guideViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = LayoutInflater.from(GuideActivity.this)
                        .inflate(R.layout.guide_page_item, container, false);
                ((TextView) page.findViewById(R.id.guide_title_tv)).setText(titles[position]);
                ((TextView) page.findViewById(R.id.guide_content_tv)).setText(contents[position]);
                // Each page view is added to the container and returned as its own key. That is
                // why isViewFromObject compares by identity and destroyItem removes the key as a
                // view.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        enterBtn = (Button) findViewById(R.id.enter_btn);
    }

    @Override
    protected void initListeners() {
        guideViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateEnterButton(position);
            }
        });
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGuide();
            }
        });
        findViewById(R.id.skip_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGuide();
            }
        });
        // onPageSelected does not fire for the page shown first, so the state is set once here.
        // With three titles the button is invisible at position 0 and visible only at position 2.
        updateEnterButton(guideViewPager.getCurrentItem());
    }

    /**
     * 只在最后一页显示"立即体验"
     */
    private void updateEnterButton(int position) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
        // between pages.
        enterBtn.setVisibility(position == guideViewPager.getAdapter().getCount() - 1
                ? View.VISIBLE : View.INVISIBLE);
    }

    private void closeGuide() {
        SPUtils.put(this, "APP_VERSION_NAME", AppUtils.getVersionName(this));
        finish();
    }

    @Override
    public void onBackPressed() {
        closeGuide();
    }
}
