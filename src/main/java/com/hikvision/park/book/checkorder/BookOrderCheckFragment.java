/*
 * Shows the result of a booking with a spinning image until the presenter reports the order state,
 * then a failed, success or still-processing state. The first refresh starts the order check. On
 * success, order info is loaded, a BookDetailCommonFragment is embedded in check mode, and
 * navigation appears. The navigation button routes from the LocationHelper's position, which is
 * started in onCreate and stopped in onDestroy, to the park coordinates read from the order.
 */
package com.hikvision.park.book.checkorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.mapapi.model.LatLng;
import com.cloud.api.bean.BookOrderInfo;
import com.cloud.api.bean.OrderState;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.navigation.NavigationHelper;
import com.hikvision.park.common.third.map.LocationHelper;
import com.hikvision.park.zhoushan.R;

import org.apache.log4j.Logger;

public class BookOrderCheckFragment extends BaseMvpFragment<CheckOrderPresenter>
        implements CheckOrderContract.CheckOrderView {

    private static final Logger LOGGER = Logger.getLogger(BookOrderCheckFragment.class);

    private String orderNo;

    private ImageView stateImage;

    private TextView stateText;

    private Button againButton;

    /**
     * The generic title is set only on the first resume, so later resumes do not overwrite a
     * result title.
     */
    private boolean isFirstResume = true;

    private String parkName;

    private String parkAddress;

    private ImageButton naviButton;

    /**
     * The park's coordinates, read from the order; they stay 0 until showOrderInfo runs.
     */
    private double longitude;

    private double latitude;

    private LocationHelper locationHelper;

    @Override
    public CheckOrderPresenter createPresenter() {
        return new CheckOrderPresenter();
    }

    @Override
    public void showOrderInfo(BookOrderInfo bookOrderInfo) {
        naviButton.setVisibility(View.VISIBLE);
        latitude = Double.valueOf(bookOrderInfo.getLatitude());
        longitude = Double.valueOf(bookOrderInfo.getLongitude());
        BookDetailCommonFragment f = new BookDetailCommonFragment();
        Bundle args = new Bundle();
        args.putSerializable("order", bookOrderInfo);
        args.putBoolean("is_from_order_check", true);
        f.setArguments(args);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.book_detail_common_fl, f);
        transaction.commit();
        naviButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPaid(OrderState orderState) {
        setToolbarTitle(getString(R.string.book_berth_failed));
        stateImage.clearAnimation();
        stateImage.setImageResource(R.drawable.ic_order_failed);
        stateText.setText(R.string.book_failed);
        againButton.setVisibility(View.VISIBLE);
        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void showUnpaid(OrderState orderState) {
        setToolbarTitle(getString(R.string.book_berth_success));
        stateImage.clearAnimation();
        stateImage.setImageResource(R.drawable.ic_order_success);
        stateText.setText(R.string.book_success);
        presenter.loadOrderInfo(orderNo);
    }

    @Override
    public void showTimeout(OrderState orderState) {
        setToolbarTitle(getString(R.string.book_berth_handler));
        stateImage.clearAnimation();
        stateImage.setImageResource(R.drawable.ic_order_handle);
        stateText.setText(getString(R.string.handle_book_wait));
    }

    /**
     * Starts the order check on the first resume and returns false, so it is not asked again.
     */
    @Override
    public boolean shouldRefresh() {
        presenter.startCheckOrder(orderNo);
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, the park name, address and order number stay null.
        if (bundle != null) {
            parkName = bundle.getString("park_name");
            orderNo = bundle.getString("order_no");
            parkAddress = bundle.getString("park_addr");
        }
        // Location starts at creation so a position may already be held when navigation is tapped.
        locationHelper = new LocationHelper();
        locationHelper.init(getContext());
        locationHelper.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_book_order_check, container, false);
        stateImage = root.findViewById(R.id.state_img);
        stateImage.setImageResource(R.drawable.loading_after_payment);
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.animation);
        stateImage.startAnimation(animation);
        TextView parkNameTv = root.findViewById(R.id.park_name_tv);
        parkNameTv.setText(parkName);
        TextView parkAddressTv = root.findViewById(R.id.park_addr_tv);
        parkAddressTv.setText(parkAddress);
        naviButton = root.findViewById(R.id.navi_img_btn);
        naviButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onCountEvent(getActivity(), "navigation", "预订支付结果导航入口");
                locationHelper.requestLocation();
                // Reads the position held right after the request; a null position logs an error
                // and skips navigation.
                LatLng latLng = locationHelper.getLatLng();
                if (latLng == null) {
                    LOGGER.error("Location provider latlng is null");
                    return;
                }
                NavigationHelper.navigate(getActivity(), getString(R.string.self_location),
                        latLng.latitude, latLng.longitude, parkName,
                        latitude, longitude);
            }
        });
        // Hidden until order info supplies the park coordinates.
        naviButton.setVisibility(View.GONE);
        againButton = root.findViewById(R.id.book_again_btn);
        stateText = root.findViewById(R.id.state_tv);
        stateText.setText(getString(R.string.handle_book));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            setToolbarTitle(getString(R.string.book_berth));
            isFirstResume = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check guards against onDestroy running without onCreate having set the helper.
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }
}
