/*
 * Account settings screen that shows the session's phone number and offers two actions. The first
 * swaps in PhoneNumChangeFragment. The second depends on whether the cached user has a password:
 * if so it swaps in PasswordChangeFragment, otherwise it launches RetrievePasswordActivity with
 * busi_type 2. Both swaps replace the ui_container content and go on the back stack, so Back
 * returns here, and the password hint is refreshed on every resume.
 */
package com.hikvision.park.setting.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cloud.api.SessionCache;
import com.cloud.api.bean.UserInfo;
import com.hikvision.park.common.base.BaseFragment;
import com.hikvision.park.loginregister.retrieve.RetrievePasswordActivity;
import com.hikvision.park.zhoushan.R;

public class AccountFragment extends BaseFragment {

    /**
     * User read from SessionCache once per view creation; both the password action and the hint
     * depend on its isSetPassword flag.
     */
    private UserInfo userInfo;

    private TextView passwordHintTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        TextView phoneNumTv = view.findViewById(R.id.phone_num_tv);
        phoneNumTv.setText(session.getPhoneNum());

        userInfo = SessionCache.getInstance(getActivity()).getUserInfo();
        passwordHintTv = view.findViewById(R.id.set_password_hint_tv);

        // 更换手机号
        Button phoneModBtn = view.findViewById(R.id.phone_mod_btn);
        phoneModBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();

                FragmentTransaction ft = fm.beginTransaction();

                // Replacing rather than adding tears down this fragment's view, which is rebuilt
                // through onCreateView when the back stack pops.
                ft.replace(R.id.ui_container, new PhoneNumChangeFragment());

                // The back-stack entry lets Back, or the child's onBackPressed after success,
                // return to this screen.
                ft.addToBackStack(null);

                ft.commit();
            }
        });

        // 修改密码
        RelativeLayout passwordChangeLayout = view.findViewById(R.id.password_mod_layout);
        passwordChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who already has a password changes it in place; a user without one is
                // sent to the activity that sets it.
                if (userInfo.isSetPassword()) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();

                    FragmentTransaction ft = fm.beginTransaction();

                    ft.replace(R.id.ui_container, new PasswordChangeFragment());

                    ft.addToBackStack(null);

                    ft.commit();
                } else {
                    // 设置密码
                    Intent intent = new Intent(getActivity(), RetrievePasswordActivity.class);
                    intent.putExtra("busi_type", 2);
                    startActivity(intent);
                }
            }
        });


        return view;
    }


    @Override
    public void onResume() {
        setupToolbar(getString(R.string.account_setting));
        super.onResume();

        // Runs on every resume and reads the flag from the userInfo object taken in onCreateView:
        // empty text once a password exists, otherwise the set-password prompt.
        passwordHintTv.setText(userInfo.isSetPassword() ? "" : getString(R.string.set_password_hint));
    }
}
