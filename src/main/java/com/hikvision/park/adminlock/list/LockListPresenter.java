/*
 * Fetches the lock list and deletes locks through cloudApi for the attached LockListView. Each
 * request is registered with addSubscription, and its success callback hands the result to the
 * view. A successful delete shows a toast through onDeleteSuccess, then calls loadLocks so the
 * list no longer shows the removed lock.
 */
package com.hikvision.park.adminlock.list;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.HikLock;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Description: 车位锁列表presenter
 */
public class LockListPresenter extends BasePresenter<LockListContract.LockListView> {

    private static final Logger LOGGER = Logger.getLogger(LockListPresenter.class);

    /**
     * Holds the most recent list from loadLocks; it is replaced, not merged, on each load.
     */
    private List<HikLock> locks;

    @Override
    protected void attachView(LockListContract.LockListView mvpView) {
        super.attachView(mvpView);
    }

    public void deleteLock(String lockCode) {
        addSubscription(cloudApi.deleteLock(lockCode)
                .subscribe(this.<BaseBean>subscribe(new rx.functions.Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        getView().onDeleteSuccess();
                        loadLocks();
                    }
                })));
    }

    /**
     * 获取车位锁列表
     */
    public void loadLocks() {
        // The request always carries the fixed argument "1". Delete success and every reload end
        // here, passing the full new list to showLocks.
        addSubscription(cloudApi.getLockList(String.valueOf(1))
                .subscribe(this.<ApiResult<HikLock>>subscribe(new rx.functions.Action1<ApiResult<HikLock>>() {
                    @Override
                    public void call(ApiResult<HikLock> result) {
                        locks = result.getList();
                        getView().showLocks(locks);
                    }
                })));
    }
}
