/*
 * Builds one plate card per color code for the binding pager, each styled with that color's
 * background and text color from PlateUtils. Each card's text view carries its list index as a
 * tag, and PlateBindingFragment uses that tag with findViewWithTag to write or clear plate text.
 */
package com.hikvision.park.user.vehicle.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.hikvision.common.widget.AutoScalingTextView;
import com.hikvision.park.common.helper.PlateUtils;
import com.hikvision.park.zhoushan.R;

import java.util.List;

public class PlateViewPagerAdapter extends PagerAdapter {

    /**
     * The same list the fragment stores, so indices agree on both sides.
     */
    private List<Integer> colors;

    public PlateViewPagerAdapter(List<Integer> colors) {
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View layout = (View) object;
        container.removeView(layout);
        if (object != null) {
            layout.setTag(null);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE makes the ViewPager rebuild every page whenever the data set changes.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.plate_text_view, null);
        AutoScalingTextView plateTextView = (AutoScalingTextView) layout.findViewById(R.id.plate_tv);
        int plateColor = colors.get(position);
        layout.setBackgroundResource(PlateUtils.getPlateBackground(plateColor));
        plateTextView.setTextColor(PlateUtils.getPlateTextColor(container.getResources(), plateColor));
        // Tagged with the boxed Integer index; findViewWithTag matches by equals, so the
        // fragment's computed index finds it.
        plateTextView.setTag(position);
        container.addView(layout);
        return layout;
    }


}
