/*
 * Picker that slides up from below with a floor list beside a berth list. It starts on the berth
 * passed as "choose_berth" among the floors passed as "list". The berths field is the shared
 * backing list of the berth adapter: choosing a floor refills it from that floor's berths.
 * Choosing a berth moves the check flag, stamps the current floor id on the berth, reports it and
 * closes. selectedFloorPos ties the two lists together and stays -1 until onCreateView finds the
 * starting floor or falls back to the first one. Check flags live on the passed-in beans, and both
 * adapters redraw from them.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.Berth;
import com.cloud.api.bean.ParkingFloorInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 车位号选择Dialog
 */
public class ChooseBerthDialog extends AppCompatDialogFragment {
    private TranslateAnimation slideInAnimation;
    private CommonAdapter<Berth> berthAdapter;
    private CommonAdapter<ParkingFloorInfo> floorAdapter;
    private OnBerthSelectListener listener;
    private List<ParkingFloorInfo> floorList;
    private Berth selectedBerth;
    /**
     * Changed in place and never reassigned, because berthAdapter holds a reference to this exact
     * list.
     */
    private List<Berth> berths = new ArrayList<>();
    private LinearLayoutManager floorLayoutManager;
    private LinearLayoutManager berthLayoutManager;
    /**
     * -1 means no floor has been chosen yet; floor clicks are ignored in that state.
     */
    private int selectedFloorPos = -1;

    private void initAnimation() {
        // Moves from one full own height below to the final position over 500 ms, so the root
        // layout slides up into view.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideInAnimation.setDuration(500);
    }

    private void initBerthList(RecyclerView berthRv) {
        // 车位号
        berthLayoutManager = new LinearLayoutManager(getActivity());
        berthRv.setLayoutManager(berthLayoutManager);
        berthRv.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        berthAdapter = new CommonAdapter<Berth>(getActivity(), R.layout
                .dialog_choose_berth_num_list_item_layout, berths) {

            @Override
            protected void convert(ViewHolder holder, Berth berth, int pos) {
                TextView berthNumTv = holder.getView(R.id.berth_num_tv);
                berthNumTv.setText(berth.getBerthNo());
                // The auto-lock icon needs a non-null getHasCameraMonitor() equal to 1 and
                // isAutoLiftingLock(). The null check comes first so the Integer comparison never
                // unboxes null.
                boolean showAutoLiftingIcon = berth.getHasCameraMonitor() != null &&
                        berth.getHasCameraMonitor() == 1 && berth.isAutoLiftingLock();
                // A resource id of 0 clears the left drawable, so recycled rows do not keep a
                // stale icon.
                berthNumTv.setCompoundDrawablesWithIntrinsicBounds(showAutoLiftingIcon ?
                        R.drawable.ic_can_auto_lock : 0, 0, 0, 0);
                holder.setVisible(R.id.berth_check_img, berth.isCheck());
            }
        };
        berthAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // Unchecks the previously selected berth before checking the tapped one, so the
                // old row loses its check image on redraw.
                selectedBerth.setCheck(false);
                selectedBerth = berths.get(pos);
                selectedBerth.setCheck(true);
                berthAdapter.notifyDataSetChanged();
                // Without a listener the check mark still moves, but nothing is reported and the
                // dialog stays open.
                if (listener != null) {
                    // The floor id comes from the floor whose berths are listed, the one at
                    // selectedFloorPos in floorList.
                    selectedBerth.setFloorId(floorList.get(selectedFloorPos).getFloorId());
                    listener.onBerthSelected(selectedBerth);
                    dismiss();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
        berthRv.setAdapter(berthAdapter);
    }

    private void initFloorList(RecyclerView floorRv, final List<ParkingFloorInfo> floors) {
        // 只有一个楼层且楼层号为0时隐藏楼层列表
        if (floors.size() == 1 && floors.get(0).getFloorId().intValue() == 0) {
            floorRv.setVisibility(View.GONE);
        } else {
            floorRv.setVisibility(View.VISIBLE);
        }
        // 楼层
        floorLayoutManager = new LinearLayoutManager(getActivity());
        floorRv.setLayoutManager(floorLayoutManager);
        floorRv.addItemDecoration(new RecyclerViewDivider(getActivity(), 0, 0, 0));
        floorAdapter = new CommonAdapter<ParkingFloorInfo>(getActivity(), R.layout
                .choose_floor_list_item_layout, floors) {

            @Override
            protected void convert(ViewHolder holder, ParkingFloorInfo floor, int pos) {
                holder.setText(R.id.floor_name_tv, floor.getFloorName());
                holder.setBackgroundColor(R.id.floor_name_tv, floor.isCheck() ? Color.WHITE : getResources().getColor(R.color.gray_light));
            }
        };
        floorAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // Guards floors.get(-1) below before onCreateView has picked a starting floor.
                if (selectedFloorPos == -1) {
                    return;
                }

                // Moves the check from the old floor to the tapped one, then replaces the berth
                // contents. The selected berth keeps its own check flag even when its floor is no
                // longer shown.
                floors.get(selectedFloorPos).setCheck(false);
                floors.get(pos).setCheck(true);
                floorAdapter.notifyDataSetChanged();

                selectedFloorPos = pos;
                berths.clear();
                berths.addAll(floors.get(pos).getBerths());
                berthAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
        floorRv.setAdapter(floorAdapter);
    }

    /**
     * Brings position to the top of the list. A target at or above the first visible row, or below
     * the last, is reached with scrollToPosition. An on-screen target is scrolled by its row's top
     * offset. Example: first visible 2, last visible 8, position 5 reads child index 3 and scrolls
     * by its top.
     */
    public void scrollToItem(LinearLayoutManager layoutManager, RecyclerView recyclerView,
                             int position) {

        // Before the first layout pass no rows are attached and both calls return -1, so any
        // non-negative position falls through to the final scrollToPosition.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    public interface OnBerthSelectListener {

        void onBerthSelected(Berth berth);
    }

    public void setOnBerthSelectListener(OnBerthSelectListener listener) {
        this.listener = listener;
    }

    public ChooseBerthDialog() {
        setStyle(AppCompatDialogFragment.STYLE_NORMAL, R.style.FullWindowDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            throw new RuntimeException("Bundle is null");
        }
        // Unchecked casts. The caller must put an ArrayList of ParkingFloorInfo under "list" and a
        // Berth under "choose_berth".
        floorList = (ArrayList<ParkingFloorInfo>) args.getSerializable("list");
        selectedBerth = (Berth) args.getSerializable("choose_berth");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_choose_berth, container, false);
        TextView autoHintTv = view.findViewById(R.id.auto_hint_tv);
        // The hint depends only on the first berth of the first floor, so the first floor and its
        // berth list must be non-empty here.
        autoHintTv.setVisibility(floorList.get(0).getBerths().get(0).isAutoLiftingLock() ?
                View.VISIBLE : View.GONE);
        TextView cancelBtn = view.findViewById(R.id.cancel_tv_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initAnimation();
        LinearLayout rootLayout = view.findViewById(R.id.root_layout);
        rootLayout.startAnimation(slideInAnimation);
        rootLayout.setVisibility(View.VISIBLE);

        RecyclerView floorRv = view.findViewById(R.id.floor_rv);
        // Both lists and their adapters are set up before the loop below, which fills berths and
        // sets check flags behind them.
        initFloorList(floorRv, floorList);

        RecyclerView berthRv = view.findViewById(R.id.berth_rv);
        initBerthList(berthRv);

        // 选中指定楼层和车位
        for (int ix = 0; ix < floorList.size(); ix++) {
            ParkingFloorInfo floor = floorList.get(ix);
            // Floors are matched by the int value of their ids, and berths by berth number with
            // TextUtils.equals. After a match, selectedBerth is replaced by the list's own
            // instance, so the next berth click unchecks the row actually shown.
            if (selectedBerth.getFloorId().intValue() == floor.getFloorId().intValue()) {
                selectedFloorPos = ix;
                floor.setCheck(true);
                berths.clear();
                berths.addAll(floor.getBerths());

                // 将被选中的楼层置顶
                scrollToItem(floorLayoutManager, floorRv, ix);

                List<Berth> floorBerthList = floor.getBerths();
                for (int iy = 0; iy < floorBerthList.size(); iy++) {
                    // 选中车位
                    if (TextUtils.equals(selectedBerth.getBerthNo(), floorBerthList.get(iy)
                            .getBerthNo())) {
                        // 将被选中的车位置顶
                        floorBerthList.get(iy).setCheck(true);
                        selectedBerth = floorBerthList.get(iy);
                        scrollToItem(berthLayoutManager, berthRv, iy);
                        break;
                    }
                }
                break;
            }
        }
        // Fallback when no floor id matched. The first floor's berths are shown with that floor
        // checked, and selectedFloorPos becomes 0 so floor clicks work. selectedBerth remains the
        // passed-in object with no row checked.
        if (berths.isEmpty()) {
            berths.addAll(floorList.get(0).getBerths());
            floorList.get(0).setCheck(true);
            selectedFloorPos = 0;
        }
        if (floorAdapter != null) {
            floorAdapter.notifyDataSetChanged();
        }
        // Redraws both lists after the loop changed check flags and the berth contents behind the
        // adapters.
        berthAdapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
