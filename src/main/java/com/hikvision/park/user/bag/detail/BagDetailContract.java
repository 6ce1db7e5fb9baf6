/*
 * Declares the callback that hands the mixed parking and record items to the view.
 */
package com.hikvision.park.user.bag.detail;

import com.cloud.api.bean.BaseBean;

import java.util.List;

public class BagDetailContract {
    interface View{
        void showItems(List<BaseBean> items);
    }
}
