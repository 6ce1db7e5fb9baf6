/*
 * Stand-in for youth banner 1.4 (com.youth.banner), which no registry serves: the page
 * animations Banner.setBannerAnimation takes. Only Default is used: pages slide as a plain
 * ViewPager slides them.
 */
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> Default =
            DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // The ViewPager's own sliding.
        }
    }
}
