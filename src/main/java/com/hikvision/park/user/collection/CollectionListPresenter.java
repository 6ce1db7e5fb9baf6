/*
 * Keeps the user's favourite parks in one in-memory list and fills it from the cloud API, page by
 * page. Attaching a view triggers a full load. Further pages are keyed by the collection ID of the
 * last item held. A delete removes the item only after the server call succeeds. The same list
 * object is handed to the view through showCollections, and later appends and removals are
 * announced through notifyListChanged rather than by passing the list again.
 */
package com.hikvision.park.user.collection;

import com.cloud.api.bean.BaseBean;
import com.cloud.api.bean.Collection;
import com.cloud.api.response.ApiResult;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表Presenter
 */
public class CollectionListPresenter extends BasePresenter<CollectionListContract.CollectionListView> {

    private static final Integer PAGE_SIZE = 20;
    /**
     * Last more-pages flag returned by the server; loadNextPage treats only the value 1 as "more
     * available".
     */
    private Integer hasMore = 0;
    private List<Collection> collections = new ArrayList<>();

    /**
     * 列表item点击事件
     */
    public void onItemClick(int position) {
        // position indexes this presenter's list directly, so it must lie within 0..size-1 of the
        // list as it stands now.
        Collection collection = collections.get(position);
        if (collection.isDelete()) {
            // 停车场被删除的item被点击时，提示停车场被删除
            getView().showDeleteFailure();
        } else {
            // 打开停车场详情
            getView().openParkingDetail(collection.getParkId());
        }

    }

    @Override
    protected void attachView(CollectionListContract.CollectionListView view) {
        super.attachView(view);
        // Page 0 asks for a full reload, so every new view attachment starts from a fresh first
        // page.
        loadCollections(0);
    }

    /**
     * 加载收藏列表
     *
     * @param page 起始收藏ID，为0时重新加载整个列表
     */
    public void loadCollections(final Integer page) {
        addSubscription(cloudApi.getCollectionList(page, PAGE_SIZE)
                .subscribe(createSubscriber(new rx.functions.Action1<ApiResult<Collection>>() {
                            @Override
                            public void call(ApiResult<Collection> result) {
                                hasMore = result.getHasMore();
                                // With page 0 the held list is emptied and refilled, and
                                // showCollections rebuilds the view's adapter; for any other page
                                // the results are appended and only a refresh is requested.
                                if (page == 0) {
                                    if (collections.size() == 0) {
                                        collections.addAll(result.getList());
                                        getView().showCollections(collections);
                                    } else {
                                        collections.clear();
                                        collections.addAll(result.getList());
                                        getView().showCollections(collections);
                                    }
                                } else {
                                    collections.addAll(result.getList());
                                    getView().notifyListChanged();
                                }
                            }
                        }
                ))
        );
    }

    /**
     * 取消收藏、即删除收藏
     */
    public void deleteCollection(Integer position) {
        // The item is captured before the request, so removal targets that object even if
        // positions shift while the call is pending.
        final Collection collection = collections.get(position);
        addSubscription(cloudApi.deleteCollection(collection.getParkId())
                .subscribe(createSubscriber(new rx.functions.Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        collections.remove(collection);
                        getView().notifyListChanged();
                        getView().showDeleteSuccess();
                    }
                }))
        );
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        if (hasMore == 1) {
            // The next page starts after the last item held; for example, if that item has
            // collection ID 57, the request becomes loadCollections(57).
            loadCollections(collections.get(collections.size() - 1).getCollectionId());
        } else {
            getView().showNoMore();
        }
    }

}
