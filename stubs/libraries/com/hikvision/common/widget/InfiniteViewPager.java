/*
 * Stand-in for the maker's common library (com.hikvision.common), which no registry serves:
 * a ViewPager for an InfinitePagerAdapter. It starts on the first page of the wrapped adapter
 * in the middle of the repeated pages, so that it can be swiped both ways.
 */
package com.hikvision.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hikvision.common.base.InfinitePagerAdapter;

public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter) {
            int realCount = ((InfinitePagerAdapter) adapter).getRealCount();
            if (realCount > 0) {
                setCurrentItem(adapter.getCount() / 2 / realCount * realCount, false);
            }
        }
    }
}
