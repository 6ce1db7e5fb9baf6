/*
 * ListFragment base that caches the host activity, application and user session in onCreate for
 * subclasses. onDestroyView hands the fragment to the app component's watch. Unlike BaseFragment,
 * it reports no analytics and offers no toolbar or back handling.
 */
package com.hikvision.park.common.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.hikvision.park.common.GlobalApplication;
import com.hikvision.park.common.helper.UserSession;

public abstract class BaseListFragment extends ListFragment {

    protected UserSession session;
    protected FragmentActivity activity;
    protected GlobalApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (GlobalApplication) getActivity().getApplication();
        activity = getActivity();
        session = UserSession.getInstance(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GlobalApplication.getAppComponent().watch(this);
    }
}
