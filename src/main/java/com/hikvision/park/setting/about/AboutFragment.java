package com.hikvision.park.setting.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hikvision.common.util.AppUtils;
import com.hikvision.common.util.SPUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.activity.CommonWebViewActivity;
import com.hikvision.park.common.base.BaseFragment;
import com.hikvision.park.common.helper.NoteUrlBuilder;
import com.hikvision.park.zhoushan.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class AboutFragment extends BaseFragment {

    /**
     * Background timer that clears logoTaps three seconds after the first tap of a burst; one is
     * created per view and cancelled when that view is destroyed.
     */
    private Timer tapTimer;
    /**
     * Taps counted in the current three-second window; it is read and written only while holding
     * the fragment's monitor, because the timer thread also resets it.
     */
    private int logoTaps;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        TextView appNameVersionTv = view.findViewById(R.id.app_name_version_tv);

        // The version resource is a format pattern filled with the version name, and the result is
        // appended directly to the app name.
        appNameVersionTv.setText(getString(com.hikvision.common.R.string.app_name)
                + String.format(getString(R.string.app_version), AppUtils.getVersionName
                (getActivity())));

        TextView copyrightTv = view.findViewById(R.id.copy_right_english_tv);

        // The year is read from the device calendar when the view is inflated, so the notice
        // follows the current year.
        copyrightTv.setText(String.format(getString(R.string.copy_right_notice_en),
                Calendar.getInstance().get(Calendar.YEAR)));

        Button serviceTermBtn = view.findViewById(R.id.service_term_btn);

        serviceTermBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onCountEvent(getActivity(), "set_service_policy", "关于");
                showAppServiceTerm();
            }
        });

        Button privacyPolicyBtn = view.findViewById(R.id.privacy_policy_btn);

        privacyPolicyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(getActivity(), "set_privacy_policy");
                openPrivacyPolicy();
            }
        });

        SimpleDraweeView appLogoSdv = (SimpleDraweeView) view.findViewById(R.id.app_logo_iv);

        // A new Timer is needed on every onCreateView because onDestroyView cancels the previous
        // one, and a cancelled Timer accepts no further tasks.
        tapTimer = new Timer();
        // 3 秒内连续点击应用图标 5 次开启调试模式，设置页显示调试设置入口
        appLogoSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (AboutFragment.this) {
                    // Only the first tap of a window schedules the reset, so the window runs from
                    // that tap. For example, taps at 0, 1, 2, 2.5 and 2.9 seconds reach five
                    // before the 3-second reset; taps at 0 and 3.1 seconds start a new count.
                    if (++logoTaps == 1) {
                        tapTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                synchronized (AboutFragment.this) {
                                    logoTaps = 0;
                                }
                            }
                        }, 3000);
                    }
                    // Fewer than five taps leave the counter running; the fifth tap, and any later
                    // tap inside the window, falls through.
                    if (logoTaps < 5) {
                        return;
                    }
                }
                // The preference write and the toast run outside the lock, since only the counter
                // is shared with the timer thread.
                SPUtils.put(getActivity(), "DEBUG_MODE", 1);
                ToastUtils.showShortToast(getActivity(), R.string.debug_mode_opened, false);
                // Disabling the logo blocks further taps, so this branch runs at most once per
                // view.
                v.setEnabled(false);
            }
        });

        // The logo is clickable only while the stored DEBUG_MODE value is not 1; when the key is
        // unset, the default of 0 keeps it enabled.
        appLogoSdv.setEnabled((Integer) SPUtils.get(getActivity(), "DEBUG_MODE", 0) != 1);

        return view;
    }

    /**
     * Opens the privacy policy page, passing its URL and title as the "web_url" and "web_title"
     * extras that CommonWebViewActivity receives.
     */
    private void openPrivacyPolicy() {
        Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
        intent.putExtra("web_url", NoteUrlBuilder.buildNoteUrl(99, 0));
        intent.putExtra("web_title", getString(R.string.privacy_policy));

        startActivity(intent);
    }

    /**
     * 显示服务条款
     */
    private void showAppServiceTerm() {
        // Same flow as openPrivacyPolicy; only the first buildNoteUrl argument and the title
        // differ.
        Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
        intent.putExtra("web_url", NoteUrlBuilder.buildNoteUrl(98, 0));
        intent.putExtra("web_title", getString(R.string.service_term));
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the timer thread and drops any pending reset; the next onCreateView
        // creates a fresh timer.
        tapTimer.cancel();
    }

    @Override
    public void onResume() {
        setupToolbar(getString(R.string.about));
        super.onResume();
    }


}
