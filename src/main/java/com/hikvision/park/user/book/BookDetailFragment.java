/*
 * Loads one booking through BookOrderDetailPresenter and fills the screen in showOrderDetail: park
 * name and address, state label, booked duration and price, and start and end time. shouldRefresh
 * starts each load with the orderNo read in onCreate, and the presenter answers through the view
 * methods of BookOrderDetailContract. The state in the latest answer picks the lower part. It is
 * either the embedded BookDetailCommonFragment or the plate and berth rows, and a booking that
 * stops being valid loses its embedded fragment on the next answer. The stored order names the
 * destination when the navigation button's check leads to showDistance.
 */
package com.hikvision.park.user.book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cloud.api.bean.BookOrderInfo;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.DateUtils;
import com.hikvision.common.util.TimeTransUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.book.checkorder.BookDetailCommonFragment;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.navigation.NavigationHelper;
import com.hikvision.park.zhoushan.R;

/**
 * 预订详情: one booking, named by the "order_no" argument, opened from My bookings or from the
 * home ticker (BookDetailActivity). A valid booking embeds BookDetailCommonFragment, which shows
 * its berth, plate and countdown and offers cancelling; any other booking shows its plate and
 * berth here. The navigation button leads from the user's position to the park.
 */
public class BookDetailFragment extends BaseMvpFragment<BookOrderDetailPresenter>
        implements BookOrderDetailContract.BookOrderDetailView {

    /**
     * Booking number taken from the "order_no" argument. It stays null when the fragment has no
     * arguments and is passed unchanged to every load.
     */
    private String orderNo;

    /**
     * The order last shown; null until the first answer.
     */
    private BookOrderInfo orderInfo;

    private TextView parkNameTv;

    private TextView parkAddrTv;

    private ImageButton naviButton;

    private TextView orderStateTv;

    private View finishedInfoLayout;

    private TextView plateNoTv;

    private TextView berthNoTv;

    private TextView packageTv;

    private TextView startTimeTv;

    private TextView endTimeTv;

    @Override
    public BookOrderDetailPresenter createPresenter() {
        return new BookOrderDetailPresenter();
    }

    /**
     * Loads the order and returns true, so it is loaded again on returning after a stop: a booking
     * may have ended or been cancelled meanwhile.
     */
    @Override
    public boolean shouldRefresh() {
        presenter.loadOrder(orderNo);
        return true;
    }

    @Override
    public void showOrderDetail(BookOrderInfo orderInfo) {
        // Kept so showDistance can name the destination after this order's park.
        this.orderInfo = orderInfo;
        parkNameTv.setText(orderInfo.getParkingName());
        parkAddrTv.setText(orderInfo.getParkingAddr());
        // Shown on every answer, whatever the state, so a finished booking can still be navigated
        // to.
        naviButton.setVisibility(View.VISIBLE);
        showOrderState(orderInfo.getOrderState());
        // Start and end are millisecond time stamps; the booked time is their difference.
        long startTime = Long.valueOf(orderInfo.getStartTime());
        long endTime = Long.valueOf(orderInfo.getEndTime());
        // The duration is cut to whole seconds before formatting. For example, times 7,200,000 ms
        // apart give 7200 seconds for transSecondsToHm. The price arrives in fen and fen2yuan
        // converts it for the yuan label.
        packageTv.setText(getString(R.string.book_package_format,
                TimeTransUtils.transSecondsToHm(getResources(), (int) ((endTime - startTime) / 1000)),
                getString(R.string.yuan, AmountUtils.fen2yuan(orderInfo.getPrice()))));
        startTimeTv.setText(getString(R.string.book_start_time_format,
                DateUtils.timeStampToStr(startTime)));
        endTimeTv.setText(getString(R.string.book_end_time_format,
                DateUtils.timeStampToStr(endTime)));

        // The embedded fragment is found through the child manager by its container id, so the
        // check sees one added by an earlier answer.
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment commonFragment = fragmentManager.findFragmentById(R.id.book_detail_common_fl);
        // getOrderState is an Integer, so null is tested before comparing. A null state goes to
        // the finished branch, like any value other than 1.
        if (orderInfo.getOrderState() != null && orderInfo.getOrderState() == 1) {
            finishedInfoLayout.setVisibility(View.GONE);
            // The embedded fragment reloads the order itself, so it is added only once.
            if (commonFragment == null) {
                BookDetailCommonFragment fragment = new BookDetailCommonFragment();
                Bundle args = new Bundle();
                // The embedded fragment receives the order object itself, not just its number.
                args.putSerializable("order", orderInfo);
                args.putBoolean("is_from_order_check", false);
                fragment.setArguments(args);
                // When its countdown ends or it finds the order no longer valid (cancelled), the
                // order is loaded again to show its new state here.
                fragment.setOnFinishCallback(new BookDetailCommonFragment.OnFinishCallback() {
                    @Override
                    public void onFinish2() {
                        // The reload answers through showOrderDetail again. If the state is no
                        // longer 1, the else branch removes this embedded fragment and shows the
                        // plate and berth rows.
                        presenter.retryLoadOrder();
                    }
                });
                fragmentManager.beginTransaction().add(R.id.book_detail_common_fl, fragment)
                        .commit();
            }
        } else {
            // Only a booking that was valid when last shown has an embedded fragment here.
            // Removing it drops the countdown and cancel controls from a booking that has ended or
            // been cancelled.
            if (commonFragment != null) {
                fragmentManager.beginTransaction().remove(commonFragment).commit();
            }
            finishedInfoLayout.setVisibility(View.VISIBLE);
            plateNoTv.setText(orderInfo.getPlateNo());
            // A booking without a lock object shows the no_lock_berth text in place of a berth
            // number.
            berthNoTv.setText(getString(R.string.berth_number, orderInfo.getLock() == null
                    ? getString(R.string.no_lock_berth) : orderInfo.getLock().getBerthNo()));
        }
    }

    /**
     * Same labels as the rows of My bookings: 1 valid, 2 finished, 3 and 5 refunding, 4 and 6
     * refunded; any other value hides the label.
     */
    private void showOrderState(Integer orderState) {
        int textId;
        // Only the valid state changes the colour to orange_red; every other shown label keeps
        // shallow_black.
        int colorId = R.color.shallow_black;
        // A null state and an unknown code both hide the label and return before it is made
        // visible again.
        if (orderState == null) {
            orderStateTv.setVisibility(View.GONE);
            return;
        } else if (orderState == 1) {
            textId = R.string.book_valid;
            colorId = R.color.orange_red;
        } else if (orderState == 2) {
            textId = R.string.book_finish;
        } else if (orderState == 3 || orderState == 5) {
            textId = R.string.cancel_refunding;
        } else if (orderState == 4 || orderState == 6) {
            textId = R.string.refund_success;
        } else {
            orderStateTv.setVisibility(View.GONE);
            return;
        }
        orderStateTv.setVisibility(View.VISIBLE);
        orderStateTv.setText(textId);
        orderStateTv.setTextColor(getResources().getColor(colorId));
    }

    /**
     * The presenter gives the user's position as Dir and the park's as Src; navigation runs from
     * the first to the second.
     */
    @Override
    public void showDistance(double longitudeDir, double latitudeDir, double longitudeSrc,
                             double latitudeSrc) {
        // orderInfo is set in showOrderDetail, and the button that leads here stays hidden until
        // that first answer.
        NavigationHelper.navigate(getActivity(), getString(R.string.self_location),
                latitudeDir, longitudeDir, orderInfo.getParkingName(), latitudeSrc, longitudeSrc);
    }

    @Override
    public void showInvalidLocation() {
        ToastUtils.showShortToast(getActivity(), R.string.park_location_invalid, false);
    }

    @Override
    public void showLocationUnavailable() {
        ToastUtils.showShortToast(getActivity(), R.string.location_unavailable, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read once, before the view is built, so orderNo is in place for every
        // later load.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderNo = bundle.getString("order_no");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_book_detail, container, false);
        parkNameTv = (TextView) root.findViewById(R.id.park_name_tv);
        parkAddrTv = (TextView) root.findViewById(R.id.park_addr_tv);
        naviButton = (ImageButton) root.findViewById(R.id.navi_img_btn);
        naviButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts an event for navigation opened from this screen before any location work
                // starts.
                AnalyticsUtils.onCountEvent(getActivity(), "navigation", "预订详情导航入口");
                // The click only asks the presenter; the route itself is started from
                // showDistance.
                presenter.checkDistance();
            }
        });
        // Hidden until the order, with the park's coordinates, has arrived.
        naviButton.setVisibility(View.GONE);
        orderStateTv = (TextView) root.findViewById(R.id.order_state_tv);
        finishedInfoLayout = root.findViewById(R.id.finished_info_layout);
        plateNoTv = (TextView) root.findViewById(R.id.order_plate_no_tv);
        berthNoTv = (TextView) root.findViewById(R.id.order_berth_no_tv);
        packageTv = (TextView) root.findViewById(R.id.package_tv);
        startTimeTv = (TextView) root.findViewById(R.id.start_time_tv);
        endTimeTv = (TextView) root.findViewById(R.id.end_time_tv);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume rather than once, so the title comes back whenever this fragment is
        // shown again, as after Back from a screen above it.
        setToolbarTitle(getString(R.string.book_detail));
    }
}
