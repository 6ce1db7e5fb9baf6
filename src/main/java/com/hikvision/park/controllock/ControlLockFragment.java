/*
 * Shows one lock, read from the "hik_lock" argument, and lets the user raise or lower it. onResume
 * asks the presenter to connect and onPause releases the lock. The presenter answers through the
 * show methods, which switch between the connecting layout and the connected layout. Type 1 locks
 * show alias, address and Bluetooth icons; other types show berth number, parking name and ZigBee
 * icons. Error hints carry a tappable part that retries the connection.
 */
package com.hikvision.park.controllock;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.cloud.api.bean.HikLock;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.common.dialog.ZigBeeLockStateCheckDialog;
import com.hikvision.park.common.lock.LockControl;
import com.hikvision.park.common.lock.zigbee.ZigbeeLockResult;
import com.hikvision.park.zhoushan.R;

public class ControlLockFragment extends BaseMvpFragment<ControlLockPresenter> implements ControlLockContract.View {

    /**
     * Set once in onCreate. onCreate throws when the arguments or the lock are missing, so every
     * later method can assume it is non-null.
     */
    private HikLock lock;

    private RelativeLayout connectLayout;
    private RelativeLayout connectSuccessLayout;

    private ImageView connectStateImg;
    private TextView connectStateHintTv;

    private ImageButton lockUpOrDownBtn;
    private TextView lockStateTv;

    private ImageView lockStateBackgroundImg;
    private ImageView lockOnlineStateImg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new RuntimeException("bundle is null!");
        }
        lock = (HikLock) bundle.getSerializable("hik_lock");
        if (lock == null) {
            throw new RuntimeException("Lock is null!");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_control_lock, container, false);

        TextView lockAliasTv = (TextView) v.findViewById(R.id.lock_alias_or_berth_number_tv);
        // Type 1 shows the lock alias; any other type shows the berth number. The address line
        // below follows the same rule.
        lockAliasTv.setText(lock.getLockType() == 1 ? lock.getLockAlias() : lock.getBerthNo());

        TextView lockAddrTv = (TextView) v.findViewById(R.id.lock_address_or_parking_name_tv);
        lockAddrTv.setText(lock.getLockType() == 1 ? lock.getLockAddr() : lock.getParkingName());

        connectLayout = (RelativeLayout) v.findViewById(R.id.lock_connect_layout);
        connectSuccessLayout = (RelativeLayout) v.findViewById(R.id.lock_connect_success_layout);

        connectStateImg = (ImageView) v.findViewById(R.id.connect_state_img);
        connectStateHintTv = (TextView) v.findViewById(R.id.connect_state_hint_tv);

        lockUpOrDownBtn = (ImageButton) v.findViewById(R.id.lock_up_or_down_btn);
        lockStateTv = (TextView) v.findViewById(R.id.lock_state_tv);
        lockStateBackgroundImg = (ImageView) v.findViewById(R.id.lock_state_background_img);

        lockOnlineStateImg = (ImageView) v.findViewById(R.id.lock_online_state_img);
        // Starts with the offline icon; only showLockState switches it to the online one.
        lockOnlineStateImg.setImageResource(lock.getLockType() == 1 ?
                R.drawable.ic_bt_lock_offline : R.drawable.ic_zigbee_lock_offline);

        return v;
    }

    @Override
    public ControlLockPresenter newPresenter() {
        return new ControlLockPresenter();
    }

    @Override
    public void showConnecting() {
        connectLayout.setVisibility(View.VISIBLE);
        connectSuccessLayout.setVisibility(View.GONE);
        connectStateImg.setImageResource(R.drawable.ic_loading);
        connectStateHintTv.setText(getString(R.string.lock_connecting));
    }

    @Override
    public void showConnectError(@StringRes int msgResId) {
        connectLayout.setVisibility(View.VISIBLE);
        connectSuccessLayout.setVisibility(View.GONE);
        connectStateImg.setImageResource(R.drawable.ic_failed);
        setHintText(getString(msgResId));
        // A failed connect puts the online icon back to offline, undoing an earlier successful
        // showLockState.
        lockOnlineStateImg.setImageResource(lock.getLockType() == 1 ?
                R.drawable.ic_bt_lock_offline : R.drawable.ic_zigbee_lock_offline);
    }

    @Override
    public void showLockStateCheck(HikLock lock, int operateType) {
        // The dialog is built from the fragment's own lock field; the lock parameter is not read.
        ZigBeeLockStateCheckDialog dialog = new ZigBeeLockStateCheckDialog(getContext(), this.lock, operateType);
        dialog.setListener(new ZigBeeLockStateCheckDialog.StateCallback() {
            @Override
            public void onStateReady(ZigbeeLockResult result) {
                // A successful check is displayed through the same path as a direct lock result; a
                // failed one shows its error resource with the retry link.
                if (result.isSuccess()) {
                    showLockState(result);

                } else {
                    showConnectError(result.getErrorResId());
                }
            }
        });
        dialog.show();
    }

    @Override
    public void showLockState(final LockControl.LockResult result) {

        lockOnlineStateImg.setImageResource(lock.getLockType() == 1 ?
                R.drawable.ic_bt_lock_online : R.drawable.ic_zigbee_lock_online);
        connectLayout.setVisibility(View.GONE);
        connectSuccessLayout.setVisibility(View.VISIBLE);
        // The locked (up) state shows the text for going from up to down, so the button offers the
        // opposite of the current state.
        if (result.isLocked()) {
            lockUpOrDownBtn.setImageResource(R.drawable.ic_lock_up_btn);
            lockStateTv.setText(getString(R.string.lock_state_from_up_to_down));
            lockStateBackgroundImg.setImageResource(R.drawable.ic_lock_up_state);
        } else {
            lockUpOrDownBtn.setImageResource(R.drawable.ic_lock_down_btn);
            lockStateTv.setText(getString(R.string.lock_state_from_down_to_up));
            lockStateBackgroundImg.setImageResource(R.drawable.ic_lock_down_state);
        }

        // The listener is replaced on every call and captures this result. For example, if the
        // lock is up, isLocked is true, the tap calls operateLock(false), and the presenter lowers
        // the lock.
        lockUpOrDownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.operateLock(!result.isLocked());
            }
        });
    }

    @Override
    public void showBluetoothClosed() {
        ToastUtils.showShortToast(getActivity(), R.string.open_bt, false);
    }

    @Override
    public void showLockOffline() {
        showOfflineState();
    }

    @Override
    public void showLockUnreachable() {
        showOfflineState();
    }

    private void showOfflineState() {
        connectLayout.setVisibility(View.VISIBLE);
        connectSuccessLayout.setVisibility(View.GONE);
        connectStateImg.setImageResource(R.drawable.ic_failed);
        // Bluetooth locks get the time-out message and other types the ZigBee error. Both messages
        // go through setHintText, so they get the retry link.
        setHintText(getString(lock.getLockType() == 1 ?
                R.string.connect_bt_lock_time_out : R.string.zigbee_connect_error));
        lockOnlineStateImg.setImageResource(lock.getLockType() == 1 ?
                R.drawable.ic_bt_lock_offline : R.drawable.ic_zigbee_lock_offline);
    }

    /**
     * Shows the hint; the part after the comma is a link that connects to the lock again.
     *
     * @param hint
     */
    private void setHintText(String hint) {
        SpannableStringBuilder builder = new SpannableStringBuilder(hint);
        // Finds the full-width comma and adds one so the comma stays in the black part. If there
        // is no such comma, indexOf gives -1, idx becomes 0, and the whole hint is the
        // accent-coloured link. For "A，B", idx is 2: black covers 0 to 2 and the link covers 2 to
        // 3.
        int idx = hint.indexOf("\uff0c") + 1;
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black_color)),
                0, idx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)),
                idx, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A tap passes hasClickBtn as true, so if Bluetooth is off the presenter also shows the
        // open-Bluetooth toast.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                presenter.connectLock(lock, lock.getLockType(), true);
            }
        }, idx, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        connectStateHintTv.setText(builder);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        connectStateHintTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean shouldRefresh() {
        // Builds the presenter's lock and operator. connectLock, operateLock and disconnect all
        // read these, so this must have run before the connect in onResume. It returns false.
        presenter.initLockOperator(lock);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.parking_lock));

        // hasClickBtn is false for this automatic connect, so a disabled Bluetooth shows only the
        // offline state and no toast.
        presenter.connectLock(lock, lock.getLockType(), false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the operator on every pause; the next onResume connects again from scratch.
        presenter.disconnect();
    }
}
