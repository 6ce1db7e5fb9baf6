/*
 * Lets the user pick a berth from a list of parking floors through a vertical floor list, a
 * two-row horizontal berth grid for the chosen floor, and a zoomable floor picture. The floors and
 * an initial berth come from the arguments. The berth list is one shared list whose contents are
 * replaced on each floor switch, while the check flags live on the floor and berth objects
 * themselves. Selection can therefore span floors: switching floors does not clear the berth
 * check, and confirming finds the chosen berth's floor by object identity before returning it.
 */
package com.hikvision.park.bag.chooseberth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.bean.Berth;
import com.cloud.api.bean.ParkingFloorInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.hikvision.common.base.RecyclerViewDivider;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.widget.zoom.MatrixImageView;
import com.hikvision.park.zhoushan.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the floors, the berths of the chosen floor and the floor picture. Confirming returns the
 * chosen berth, stamped with the id of the floor holding it, as the activity result.
 */
public class ChooseBerthFragment extends BaseMvpFragment<ChooseBerthPresenter>
        implements ChooseBerthContract.ChooseBerthView {

    /**
     * Floor list from the arguments; its berth objects are marked and returned directly, so the
     * chosen berth is always one of these instances.
     */
    private List<ParkingFloorInfo> floors;
    /**
     * Berth passed in as the initial choice; onCreateView swaps it for the matching instance
     * inside floors, so the identity checks in the confirm handler can find it.
     */
    private Berth selectedBerth;
    /**
     * Floor whose berths are shown; null until onCreateView picks one.
     */
    private ParkingFloorInfo selectedFloor;
    private MatrixImageView floorImage; // 楼层图片
    private TextView noFloorPicTv; // 无楼层图片的提示
    private PipelineDraweeControllerBuilder floorImageController; //楼层图片控制器
    private TextView downloadFailedTv; //加载楼层图片失败

    /**
     * Index of the checked floor in floors; -1 means none is checked, and the floor click handler
     * skips unchecking in that case.
     */
    private int selectedFloorIndex = -1;

    private CommonAdapter<ParkingFloorInfo> floorAdapter;
    private CommonAdapter<Berth> berthAdapter;
    /**
     * Backing list of berthAdapter; it is cleared and refilled in place rather than reassigned.
     */
    private List<Berth> berths = new ArrayList<>();

    @Override
    public ChooseBerthPresenter createPresenter() {
        return new ChooseBerthPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // onCreateView needs both arguments: it reads floors.get(0) and that floor's first
            // berth, and it dereferences selectedBerth while matching.
            floors = (ArrayList<ParkingFloorInfo>) bundle.getSerializable("parking_floors_info");
            selectedBerth = (Berth) bundle.getSerializable("choose_berth");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_berth_for_bag, container, false);
        TextView autoHintTv = (TextView)view.findViewById(R.id.auto_hint_tv);
        // The auto-lifting-lock hint depends only on the first berth of the first floor, so floors
        // must be non-empty and that floor must hold a berth.
        autoHintTv.setVisibility(floors.get(0).getBerths().get(0).isAutoLiftingLock() ? View.VISIBLE : View.GONE);

        noFloorPicTv = (TextView)view.findViewById(R.id.no_floor_pic_tv);
        downloadFailedTv = (TextView) view.findViewById(R.id.download_floor_pic_failed_tv);
        floorImage = (MatrixImageView)view.findViewById(R.id.floor_img);
        floorImageController = Fresco.newDraweeControllerBuilder();
        // Passes the view's current controller to the builder so each build() can reuse it.
        floorImageController.setOldController(floorImage.getController());
        floorImageController.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // A null image info has no size to pass on, so the zoom view is left as it is.
                if (imageInfo == null || floorImageController == null) {
                    return;
                }
                // Passes the loaded image's width and height to the zoom view.
                floorImage.setImageSize(imageInfo.getWidth(), imageInfo.getHeight());
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                // A failed load hides the picture and shows the failure text; showFloorImage hides
                // that text again before the next load.
                floorImage.setVisibility(View.GONE);
                downloadFailedTv.setVisibility(View.VISIBLE);
            }
        });

        RecyclerView berthListRv = (RecyclerView)view.findViewById(R.id.berth_list_recycler_view);
        // Two spans with horizontal orientation lay the berths out in two rows that scroll
        // sideways.
        GridLayoutManager berthListLayoutManager = new GridLayoutManager(getContext(), 2,
                GridLayoutManager.HORIZONTAL, false);
        // Both lists are built before the initial selection is worked out, so the code below must
        // notify the adapters after changing their data.
        setupBerthList(berthListRv, berthListLayoutManager);

        RecyclerView floorListRv = (RecyclerView)view.findViewById(R.id.floor_rv);
        LinearLayoutManager floorListLayoutManager = new LinearLayoutManager(getActivity());
        setupFloorList(floorListRv, floorListLayoutManager);

        Button confirmBtn = (Button)view.findViewById(R.id.confirm);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the floor id from the floor that holds the chosen berth.
                ParkingFloorInfo berthFloor = selectedFloor;
                // After a floor switch the chosen berth may sit on a floor other than
                // selectedFloor, so every floor is searched by identity, with selectedFloor as the
                // fallback when none matches.
                for (ParkingFloorInfo floor : floors) {
                    for (Berth berth : floor.getBerths()) {
                        if (berth == selectedBerth) {
                            berthFloor = floor;
                        }
                    }
                }
                // The floor id is written into the berth object itself before that object is sent
                // back as the "berth" extra.
                selectedBerth.setFloorId(berthFloor.getFloorId());
                Intent data = new Intent();
                data.putExtra("berth", selectedBerth);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });

        // Matches the passed berth to a berth in floors by berth number. The first match marks
        // that berth and its floor, fills the berth list and scrolls both lists to them, and the
        // labelled break ends both loops.
        loop:
        for (int i = 0; i < floors.size(); i++) {
            ParkingFloorInfo parkingFloorInfo = floors.get(i);
            List<Berth> berths = parkingFloorInfo.getBerths();
            for (int j = 0; j < berths.size(); j++) {
                if (TextUtils.equals(selectedBerth.getBerthNo(), berths.get(j).getBerthNo())) {
                    berths.get(j).setCheck(true);
                    // Replaces the passed object with the list's own instance, so later check
                    // flags and identity comparisons act on the berth that is shown.
                    selectedBerth = berths.get(j);
                    // The lists are not laid out yet here, so both visible positions are
                    // NO_POSITION (-1) and scrollToItem takes its last branch; for example, j = 7
                    // gives scrollToPosition(7).
                    scrollToItem(berthListLayoutManager, berthListRv, j);

                    this.berths.clear();
                    this.berths.addAll(berths);

                    selectedFloorIndex = i;
                    parkingFloorInfo.setCheck(true);
                    selectedFloor = parkingFloorInfo;
                    scrollToItem(floorListLayoutManager, floorListRv, selectedFloorIndex);

                    break loop;
                }
            }
        }

        // No berth number matched, so the first berth of the first floor becomes the choice and
        // the passed berth object is dropped.
        if (selectedFloor == null) { // 默认选中第一层停车场第一个泊位
            selectedFloor = floors.get(0);
            selectedFloorIndex = 0;
            selectedFloor.setCheck(true);
            berths.clear();
            berths.addAll(selectedFloor.getBerths());
            selectedBerth = selectedFloor.getBerths().get(0);
            selectedBerth.setCheck(true);
        }

        // Check flags and berths changed after the adapters were set, so both lists redraw.
        floorAdapter.notifyDataSetChanged();
        berthAdapter.notifyDataSetChanged();

        // One of the two branches above always sets selectedFloor, so the chosen floor's picture
        // is always requested here.
        if (selectedFloor != null) {
            showFloorImage(selectedFloor.getFloorPicURL());
        }

        return view;
    }

    private void setupBerthList(RecyclerView berthListRv, GridLayoutManager berthListLayoutManager) {
        berthListRv.setLayoutManager(berthListLayoutManager);
        // 绘制分隔线
        RecyclerViewDivider dividerItemDecoration = new RecyclerViewDivider(getActivity(), 1, 0, 0);
        berthListRv.addItemDecoration(dividerItemDecoration);

        // On the first creation of the view, selectedFloor is still null at this point, so the
        // list starts with the first floor's berths, which the selection code later replaces.
        if (selectedFloor != null) {
            berths.addAll(selectedFloor.getBerths());
        } else {
            berths.addAll(floors.get(0).getBerths());
        }

        berthAdapter = new CommonAdapter<Berth>(getActivity(), R.layout.choose_berth_num_list_item_layout, berths) {
            @Override
            protected void convert(ViewHolder holder, Berth berth, int position) {
                TextView tv = (TextView)holder.getView(R.id.berth_num_tv);
                tv.setText(berth.getBerthNo());
                tv.setTextColor(getResources().getColor(berth.isCheck() ?
                        R.color.colorAccent : R.color.txt_black_color));
                holder.setBackgroundRes(R.id.root_layout, berth.isCheck() ?
                        R.drawable.bg_bag_or_book_selected : R.drawable.white_button_with_stroke_r5);

                // The lock icon shows only when the camera-monitor value is 1 and the berth has an
                // auto-lifting lock; the null check comes first so a missing value hides the icon
                // instead of being unboxed.
                holder.setVisible(R.id.can_auto_lock_img, berth.getHasCameraMonitor() != null
                        && berth.getHasCameraMonitor() == 1 && berth.isAutoLiftingLock());
            }
        };

        berthAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The old berth may belong to another floor; its flag is cleared on the object
                // itself, so it no longer shows as checked when that floor is reopened.
                selectedBerth.setCheck(false);
                selectedBerth = berths.get(position);
                selectedBerth.setCheck(true);
                berthAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        berthListRv.setAdapter(berthAdapter);
    }

    private void setupFloorList(RecyclerView floorListRv, LinearLayoutManager floorListLayoutManager) {
        floorListRv.setLayoutManager(floorListLayoutManager);
        RecyclerViewDivider dividerItemDecoration2 = new RecyclerViewDivider(getActivity(), 0, 0, 0);
        floorListRv.addItemDecoration(dividerItemDecoration2);

        floorAdapter = new CommonAdapter<ParkingFloorInfo>(getActivity(), R.layout.floor_name_list_item_layout, floors) {
            @Override
            protected void convert(ViewHolder holder, ParkingFloorInfo parkingFloorInfo, int position) {
                holder.setText(R.id.floor_name_tv, parkingFloorInfo.getFloorName());
                holder.setTextColor(R.id.floor_name_tv, getResources().getColor(
                        parkingFloorInfo.isCheck() ? R.color.colorAccent : R.color.shallow_black));
            }
        };

        floorAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Tapping the already checked floor does nothing, so its berth list and picture
                // are not reloaded.
                if (position == selectedFloorIndex) {
                    return;
                }
                if (selectedFloorIndex != -1) {
                    floors.get(selectedFloorIndex).setCheck(false);
                }
                floors.get(position).setCheck(true);
                selectedFloorIndex = position;
                floorAdapter.notifyDataSetChanged();

                selectedFloor = floors.get(selectedFloorIndex);

                showFloorImage(floors.get(position).getFloorPicURL());

                // Only the shown berths change; selectedBerth keeps its check even though it may
                // now be off screen, and confirming still returns it.
                berths.clear();
                berths.addAll(floors.get(selectedFloorIndex).getBerths());
                berthAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        floorListRv.setAdapter(floorAdapter);
    }

    /**
     * A null or empty URL shows the no-picture hint in place of the image; otherwise the shared
     * builder takes the new URL and a fresh controller is built for the view.
     */
    private void showFloorImage(String url) {
        downloadFailedTv.setVisibility(View.GONE);
        if (TextUtils.isEmpty(url)) {
            floorImage.setVisibility(View.GONE);
            noFloorPicTv.setVisibility(View.VISIBLE);
        } else {
            floorImageController.setUri(url);
            floorImage.setController(floorImageController.build());
            noFloorPicTv.setVisibility(View.GONE);
            floorImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 滑动到某个RecyclerView某个item
     */
    public void scrollToItem(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position){
        // Picks how to bring position into view: at or above the first visible item, or past the
        // last one, it jumps with scrollToPosition; when the item is visible, it scrolls by that
        // child's top offset. For example, with item 3 first visible, position 5 reads child 2.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        }else if (position <= lastItem ){
            // getChildAt counts from the first visible item, hence the index position - firstItem.
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        }else{
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onResume() {
        setToolbarTitle(getString(R.string.choose_berth_title));
        super.onResume();
    }

    /**
     * The picker works only from its arguments, so nothing is loaded here and false is returned.
     */
    @Override
    public boolean shouldRefresh() {
        return false;
    }
}
