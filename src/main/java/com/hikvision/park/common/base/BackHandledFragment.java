/*
 * Binds a fragment to a host activity that implements BackHandledInterface. onCreate throws
 * ClassCastException when the host does not implement it. Each onStart re-registers this fragment
 * with the host through setSelectedFragment, so the host holds whichever such fragment started
 * last.
 */
package com.hikvision.park.common.base;

import android.os.Bundle;

/**
 * 处理Fragment返回事件基类
 */
public abstract class BackHandledFragment extends BaseFragment {

    private BackHandledInterface backHandledInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.backHandledInterface = (BackHandledInterface) getActivity();
        }
    }

    //告诉FragmentActivity，当前Fragment在栈顶
    @Override
    public void onStart() {
        super.onStart();
        backHandledInterface.setSelectedFragment(this);
    }
}
