/*
 * Lets the user add a vehicle plate. A swipeable pager of plate cards picks the color, a custom
 * PlateKeyboard fills a PlateNumEditText, and the typed text is mirrored onto the current card.
 * shouldRefresh asks the presenter for the colors, which showPlateColors turns into the pager's
 * adapter; plateColors, currentPlateColor and the pager's current item are shared by the
 * listeners. The add button sends the number and color to PlateBindingPresenter.bindPlate, and
 * onBindSuccess either returns the PlateInfo as a result or goes back, depending on chooseMode.
 */
package com.hikvision.park.user.vehicle.binding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.cloud.api.bean.PlateInfo;
import com.hikvision.common.base.InfinitePagerAdapter;
import com.hikvision.common.util.DensityUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AutoScalingTextView;
import com.hikvision.common.widget.InfiniteViewPager;
import com.hikvision.common.widget.PlateNumEditText;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.helper.PlateKeyboard;
import com.hikvision.park.common.helper.PlateUtils;
import com.hikvision.park.zhoushan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加车辆
 */
public class PlateBindingFragment extends BaseMvpFragment
        implements PlateBindingContract.PlateBindingView {

    private PlateNumEditText plateNumEt;
    /**
     * Created lazily by showKeyboard, which onViewCreated calls right after the view exists;
     * onPageSelected still checks it for null.
     */
    private PlateKeyboard plateKeyboard;
    private TextView plateTypeNameTv;
    private InfiniteViewPager viewPager;

    //true -- 添加车辆成功后，finish当前Activity并返回车辆信息PlateInfo
    //false -- 普通的添加车辆页面,添加成功后，返回上一页
    private boolean chooseMode = false;
    //true-- 首次登录绑定车辆模式, 显示"跳过"item
    private boolean isFirstLogin = false;

    /**
     * Empty until showPlateColors runs. Any unguarded "% plateColors.size()" below divides by zero
     * while it is still empty.
     */
    List<Integer> plateColors = new ArrayList<>();

    //用户当前选择的车牌颜色
    private int currentPlateColor = 1;

    @Override
    public PlateBindingPresenter newPresenter() {
        return new PlateBindingPresenter();
    }


    /**
     * The toast text depends on whether deduction was opened for the plate; the screen is then
     * left through finishWithPlate.
     */
    @Override
    public void onBindSuccess(PlateInfo plateInfo, boolean isOpenDeduction) {
        ToastUtils.showShortToast(getActivity(),
                isOpenDeduction ? R.string.plate_bind_success_with_deduction_opening
                        : R.string.plate_bind_success ,true);
        finishWithPlate(plateInfo);
    }

    private void finishWithPlate(PlateInfo plateInfo) {
        // In choose mode the caller gets the bound PlateInfo back under "plate_info" with
        // RESULT_OK; otherwise the screen just goes back without a result.
        if (chooseMode) {
            Intent intent = new Intent();
            intent.putExtra("plate_info", plateInfo);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void showPlateColors(List<Integer> colors) {
        // Keeps the presenter's list as the source for every position-to-color lookup;
        // PlateViewPagerAdapter holds the same list.
        this.plateColors = colors;
        InfinitePagerAdapter adapter =
                new InfinitePagerAdapter(new PlateViewPagerAdapter(this.plateColors));
        viewPager.setAdapter(adapter);
    }

    /**
     * loadPlateColors answers synchronously through showPlateColors.
     */
    @Override
    public boolean shouldRefresh() {
        ((PlateBindingPresenter) presenter).loadPlateColors();
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            chooseMode = bundle.getBoolean("choose_mode", false);
            isFirstLogin = bundle.getBoolean("is_first_login", false);
        }
        // The options menu, which holds only the skip item, is enabled only when opened for a
        // first login.
        setHasOptionsMenu(isFirstLogin);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items already in the menu, so skip is the only entry.
        menu.clear();
        inflater.inflate(R.menu.skip, menu);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plate_binding, container, false);
        // Touches on empty space are consumed as well as hiding the keyboard.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击空白区域时，关闭键盘
                plateKeyboard.hide();
                return true;
            }
        });
        viewPager = (InfiniteViewPager) view.findViewById(R.id.viewpager);
        // Keeps two pages alive on each side of the current one, so the neighbor cards
        // clearAdjacentText looks up by tag are normally still attached.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(DensityUtils.dp2px(getResources(), 16.0F));
        // Forwards touches on the pager's parent to the pager, so swipes starting outside the
        // pager's own bounds still turn the cards.
        view.findViewById(R.id.viewpager_parent_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Maps the pager position onto the color list by modulo; for example, with colors
                // [1, 5, 2], position 4 gives index 1 and color 5, so the new-energy plate input
                // is shown.
                currentPlateColor = plateColors.get(position % plateColors.size());
                plateTypeNameTv.setText(
                        PlateUtils.getPlateName(getActivity(), currentPlateColor));
                // Switching cards discards the typed number, and the neighbor cards' text is wiped
                // too, so only the selected card shows a plate.
                plateNumEt.setText("");
                //清除当前显示item左右两边的车牌text
                clearAdjacentText();
                plateNumEt.showNewEnergyTypeEditText(currentPlateColor == 5);
                if (plateKeyboard != null) {
                    plateKeyboard.show(true, currentPlateColor);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        plateTypeNameTv = (TextView) view.findViewById(R.id.plate_type_name_tv);
        // Initial label before any swipe; currentPlateColor starts at 1, the first color
        // loadPlateColors supplies.
        plateTypeNameTv.setText(R.string.blue_plate);

        final Button addButton = (Button) view.findViewById(R.id.add_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the color from the pager's current item, not from currentPlateColor.
                int position = viewPager.getCurrentItem() % plateColors.size();
                int plateColor = plateColors.get(position);
                String plateColorString = PlateUtils.getPlateName(getActivity(), plateColor);
                // Counts the chosen color's display name as an analytics event before the bind
                // request is sent.
                AnalyticsUtils.onCountEvent(getActivity(), "plate_color",
                        plateColorString);
                ((PlateBindingPresenter) presenter).bindPlate(plateNumEt.getText().toString(), plateColor);
            }
        });

        plateNumEt = (PlateNumEditText) view.findViewById(R.id.plate_num_et);
        plateNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors each edit onto the current plate card before checking completeness.
                updatePlateText(s.toString());
                boolean isNewEnergyType = isNewEnergyType();
                // 新能源车牌8位，其余车牌7位
                if ((isNewEnergyType && s.length() == 8) ||
                        (!isNewEnergyType && s.length() == 7)) {
                    // A complete plate enables adding and closes the keyboard; any other length,
                    // shorter or longer, keeps the button disabled.
                    addButton.setEnabled(true);
                    plateKeyboard.hide();
                } else {
                    addButton.setEnabled(false);
                }
            }
        });
        plateNumEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //弹出车牌键盘
                showKeyboard(true);
                // Returns false so the edit text still processes the touch itself after the
                // keyboard is shown.
                return false;
            }
        });
        return view;
    }

    /**
     * Draws the number on the card tagged with the current color index, inserting a middle dot
     * after the first two characters, so "AB12345" becomes "AB·12345". Nothing happens before the
     * colors arrive or when that card's view is not found.
     */
    private void updatePlateText(String plateNum) {
        if (plateColors.isEmpty()) {
            return;
        }
        int position = viewPager.getCurrentItem() % plateColors.size();
        AutoScalingTextView autoScalingTextView = (AutoScalingTextView) viewPager.findViewWithTag(position);
        if (autoScalingTextView != null) {
            if (plateNum != null && plateNum.length() > 2) {
                StringBuilder sb = new StringBuilder(plateNum);
                sb.insert(2, "·");
                plateNum = sb.toString();
            }
            autoScalingTextView.setScalingText(plateNum);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Skip goes back without binding anything.
        if (menuItem.getItemId() == R.id.skip) {
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        setToolbarTitle(getString(R.string.add_vehicle));
        super.onResume();
        // In first-login mode the up arrow is hidden, leaving the skip item in the menu.
        if (isFirstLogin && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the keyboard as soon as the screen appears, which also creates plateKeyboard.
        showKeyboard(true);
    }

    private void showKeyboard(boolean show) {
        // Built once and bound to plateNumEt; disableSystemKeyboard runs only at that point.
        if (plateKeyboard == null) {
            plateKeyboard = new PlateKeyboard(getActivity(), plateNumEt);
            plateKeyboard.disableSystemKeyboard();
        }
        if (show) {
            plateKeyboard.show(false, currentPlateColor);
        } else {
            plateKeyboard.hide();
        }
    }

    //绿牌车
    private boolean isNewEnergyType() {
        // Before the colors load it falls back to currentPlateColor; afterwards it reads the color
        // under the pager's current item, with 5 taken as new-energy.
        if (plateColors.isEmpty()) {
            return currentPlateColor == 5;
        }
        return plateColors.get(viewPager.getCurrentItem() % plateColors.size())
                == 5;
    }

    //清除左侧和右侧的车牌text
    private void clearAdjacentText() {
        // Finds the cards on either side of the current one, wrapping at both ends; with three
        // colors, index 0 has neighbors 2 and 1, and index 2 has neighbors 1 and 0. Cards not
        // attached are skipped.
        int curPos = viewPager.getCurrentItem() % plateColors.size();
        int leftPos;
        int rightPos;
        if (curPos == 0) {
            leftPos = plateColors.size() - 1;
            rightPos = 1;
        } else if (curPos == plateColors.size() -1) {
            leftPos = curPos - 1;
            rightPos = 0;
        } else {
            leftPos = curPos - 1;
            rightPos = curPos + 1;
        }
        AutoScalingTextView autoScalingTextView = (AutoScalingTextView) viewPager.findViewWithTag(leftPos);
        if (autoScalingTextView != null) {
            autoScalingTextView.setScalingText("");
        }
        autoScalingTextView = (AutoScalingTextView) viewPager.findViewWithTag(rightPos);
        if (autoScalingTextView != null) {
            autoScalingTextView.setScalingText("");
        }
    }
}
