/*
 * Acts as the share-management menu for a single lock taken from the "hik_lock" argument. Two
 * buttons swap in a ShareCodeFragment or a ShareInfoFragment within ui_container, passing only the
 * lock code. The other two start ShareSettingActivity or ShareByPhoneActivity, passing both the
 * code and the whole lock.
 */
package com.hikvision.park.adminlock.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import com.cloud.api.bean.HikLock;
import com.hikvision.park.adminlock.share.sharebyphone.ShareByPhoneActivity;
import com.hikvision.park.adminlock.share.sharecode.ShareCodeFragment;
import com.hikvision.park.adminlock.share.shareinfo.ShareInfoFragment;
import com.hikvision.park.adminlock.share.sharesetting.ShareSettingActivity;
import com.hikvision.park.common.base.BaseFragment;
import com.hikvision.park.common.base.BaseMvpFragment;
import com.hikvision.park.zhoushan.R;

/**
 * Description: 分享管理主页Fragment
 */
public class ShareHomepageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreate and never null afterwards, because a missing argument throws; onClick
     * depends on that.
     */
    private HikLock lock;

    @Override
    public void onClick(View v) {
        // Stays null for the two activity buttons and for unknown ids, which keeps the transaction
        // from being committed for them.
        BaseMvpFragment fragment = null;
        FragmentTransaction transaction = getActivity().
                getSupportFragmentManager().beginTransaction();
        // Every branch shares this bundle. lock_code is always present, and hik_lock is added only
        // for the two activity launches.
        Bundle bundle = new Bundle();
        bundle.putString("lock_code", lock.getLockCode());
        switch (v.getId()) {
            case R.id.share_btn: //创建分享
                ShareCodeFragment shareCodeFragment = new ShareCodeFragment();
                fragment = shareCodeFragment;
                fragment.setArguments(bundle);
                break;
            case R.id.share_info_btn:
                ShareInfoFragment shareInfoFragment = new ShareInfoFragment();
                fragment = shareInfoFragment;
                fragment.setArguments(bundle);
                break;
            case R.id.share_setting_btn:
                bundle.putSerializable("hik_lock", lock);
                Intent shareSettingIntent = new Intent(getActivity(), ShareSettingActivity.class);
                shareSettingIntent.putExtra("bundle", bundle);
                startActivity(shareSettingIntent);
                break;
            case R.id.share_by_phone_btn:
                bundle.putSerializable("hik_lock", lock);
                Intent shareByPhoneIntent = new Intent(getActivity(), ShareByPhoneActivity.class);
                shareByPhoneIntent.putExtra("bundle", bundle);
                startActivity(shareByPhoneIntent);
                break;
            default:
                break;
        }

        if (fragment != null) {
            // Using replace with addToBackStack means Back pops the sub-screen and brings this
            // menu fragment back into ui_container.
            transaction.replace(R.id.ui_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new RuntimeException("bundle is null！");
        }
        // The activity passes its "bundle" extra straight through, so the caller must have put a
        // serialized HikLock under "hik_lock".
        this.lock = (HikLock) bundle.getSerializable("hik_lock");
        if (lock == null) {
            throw new RuntimeException("lock is null！");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_share_homepage, container, false);
        Button shareBtn = (Button) rootView.findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(this);
        Button shareInfoBtn = (Button) rootView.findViewById(R.id.share_info_btn);
        shareInfoBtn.setOnClickListener(this);
        Button shareSettingBtn = (Button) rootView.findViewById(R.id.share_setting_btn);
        shareSettingBtn.setOnClickListener(this);
        Button shareByPhoneBtn = (Button) rootView.findViewById(R.id.share_by_phone_btn);
        shareByPhoneBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        // The toolbar title is set again on every resume, including when a pushed sub-screen is
        // popped back to this one.
        setupToolbar(getString(R.string.lock_share));
        super.onResume();
    }
}
