/*
 * Declares the callbacks the favourite-parking presenter uses to drive its screen: replacing or
 * refreshing the list, opening a park's detail, marking the list's end and reporting delete
 * results.
 */
package com.hikvision.park.user.collection;

import com.cloud.api.bean.Collection;

import java.util.List;

/**
 * 收藏列表的View接口
 */
public class CollectionListContract {

    interface CollectionListView {

        void notifyListChanged();

        void openParkingDetail(Integer parkId);

        void showCollections(List<Collection> collections);

        void showNoMore();

        void showDeleteSuccess();

        void showDeleteFailure();
    }

}
